/*
 * Second step of picking photos: shows one album's images in a grid and lets the user toggle them
 * up to the allowed total. The album, the limit and the paths already picked arrive as extras.
 * Images whose path is already picked are marked before the adapter is built, and each toggle
 * updates the item flag, the shared path list and the confirm label together. Confirming returns
 * the path list as SELECTED_IMAGE_PATH, which PhotoAlbumActivity relays to its caller; tapping an
 * image opens PhotoShowActivity at that position with the same state.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumInfoObj;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;
import com.renvenia.onlive.module.mine.selectPicture.listener.PhotoAddDeleteListener;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_photoalbuminfo)
public class PhotoAlbumInfoActivity extends ELBaseActivity implements PhotoAddDeleteListener {
    @ViewInject(R.id.gv_photoAlbum)
    private GridView gv_photoAlbum;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.tv_describeTitle)
    private TextView tv_title;

    private PhotoAlbumObj mPhotoAlbumObj;
    private SuperAdapter<PhotoAlbumInfoObj> mPhotoAlbumAdapter;

    /**
     * Selected paths in pick order, received from the previous screen; the confirm button returns
     * this whole list, so it can hold images from other albums.
     */
    private ArrayList<String> mCurrentPhotoPaths;
    private int mPhotoTotalNum;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mCurrentPhotoPaths = getIntent().getStringArrayListExtra("CURRENT_PHOTO_LIST");
        mPhotoTotalNum = getIntent().getIntExtra("PHOTO_TOTAL_NUM", 1);
        mPhotoAlbumObj = (PhotoAlbumObj) getIntent().getSerializableExtra("PHOTO_ALBUM_OBJ");
        setCommitInfo();

        if (mPhotoAlbumObj != null) {
            if (!TextUtils.isEmpty(mPhotoAlbumObj.bucketName)) {
                tv_title.setText(mPhotoAlbumObj.bucketName);
                tv_title.setVisibility(View.VISIBLE);
            }
            // Marks each album image whose path is already picked by comparing every selected path
            // with every image; paths from other albums match nothing and stay in the list.
            for (int i = 0; i < mCurrentPhotoPaths.size(); i++) {
                String currentPath = mCurrentPhotoPaths.get(i);
                for (int j = 0; j < mPhotoAlbumObj.imageList.size(); j++) {
                    PhotoAlbumInfoObj obj = mPhotoAlbumObj.imageList.get(j);
                    if (currentPath.equals(obj.imagePath)) {
                        obj.isSelected = true;
                    }
                }
            }
            mPhotoAlbumAdapter = new SuperAdapter<PhotoAlbumInfoObj>(PhotoAlbumInfoActivity.this, mPhotoAlbumObj.imageList, R.layout.item_photoalbuminfo) {
                @Override
                public void convert(ViewHolder holder, final PhotoAlbumInfoObj photoAlbumInfoObj, int i) {
                    final ImageView iv_photoAlbumInfo = holder.getImageView(R.id.iv_photoAlbum);
                    final ImageView iv_option = holder.getImageView(R.id.iv_option);
                    final LinearLayout ll_option = holder.getView(R.id.ll_option);
                    String imagePath = "file://" + photoAlbumInfoObj.imagePath;
                    LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).load(imagePath).into(iv_photoAlbumInfo);
                    if (photoAlbumInfoObj.isSelected) {
                        iv_option.setImageResource(R.mipmap.icon_login_selected);
                    } else {
                        iv_option.setImageResource(R.mipmap.icon_login_select);
                    }
                    ll_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deselecting removes the path by value; selecting is allowed only
                            // while the count is below the limit, e.g. with a limit of 3 and 3
                            // picked the toast appears and nothing changes.
                            if (photoAlbumInfoObj.isSelected) {
                                photoAlbumInfoObj.isSelected = false;
                                iv_option.setImageResource(R.mipmap.icon_login_select);
                                mCurrentPhotoPaths.remove(photoAlbumInfoObj.imagePath);
                                photoDelete(photoAlbumInfoObj.imagePath);
                            } else {
                                if (mPhotoTotalNum > mCurrentPhotoPaths.size()) {
                                    photoAlbumInfoObj.isSelected = true;
                                    iv_option.setImageResource(R.mipmap.icon_login_selected);
                                    mCurrentPhotoPaths.add(photoAlbumInfoObj.imagePath);
                                    photoAdd(photoAlbumInfoObj.imagePath);
                                } else {
                                    LKToastUtil.showToastShort("数量已达上限");
                                }
                            }
                            // The label is refreshed after either branch, including the rejected
                            // one.
                            setCommitInfo();
                        }
                    });
                }
            };
            gv_photoAlbum.setAdapter(mPhotoAlbumAdapter);
        }
    }

    @MethodInject(type = AdapterView.OnItemClickListener.class, value = R.id.gv_photoAlbum)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview gets the whole album plus the tapped position, the limit and the current
        // selection, under request code 100.
        if (mPhotoAlbumObj != null) {
            Intent intent = new Intent(PhotoAlbumInfoActivity.this, PhotoShowActivity.class);
            intent.putExtra("PHOTO_ALBUM_OBJ", mPhotoAlbumObj);
            intent.putExtra("PHOTO_TOTAL_NUM", mPhotoTotalNum);
            intent.putExtra("PHOTO_INDEX", position);
            intent.putStringArrayListExtra("CURRENT_PHOTO_LIST", mCurrentPhotoPaths);
            startActivityForResult(intent, 100);
        }
    }

    @MethodInject({R.id.ll_back, R.id.tv_commit})
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_commit) {
            // With nothing picked, a confirm tap does nothing, on top of the button being made
            // unclickable.
            if (mCurrentPhotoPaths != null && mCurrentPhotoPaths.size() > 0) {
                LogOperate.e(mCurrentPhotoPaths.size() + "");
                Intent intent = new Intent();
                intent.putExtra("SELECTED_IMAGE_PATH", mCurrentPhotoPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void photoAdd(String imagePath) {
        setCommitInfo();
    }

    @Override
    public void photoDelete(String imagePath) {
        setCommitInfo();
    }

    private void setCommitInfo() {
        if (mCurrentPhotoPaths.size() == 0) {
            tv_commit.setTextColor(getResources().getColor(R.color.color_949494));
            tv_commit.setClickable(false);
        } else {
            tv_commit.setTextColor(getResources().getColor(R.color.color_333333));
            tv_commit.setClickable(true);
        }
        // The label shows the picked count over the limit, e.g. "(2/3)确定".
        tv_commit.setText("(" + mCurrentPhotoPaths.size() + "/" + mPhotoTotalNum + ")确定");
    }
}
