/*
 * First step of picking local photos: lists the device albums and hands the chosen one to
 * PhotoAlbumInfoActivity, passing along the selection limit and the paths already picked.
 * ELPhotoAlbumUtils loads the albums and delivers them through the GetAlbumList callback, which
 * refills mPhotoAlbumList for the adapter. When the album screen returns a selection, this
 * activity relays it unchanged to its own caller and closes, so the caller receives
 * SELECTED_IMAGE_PATH from this screen.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;
import com.renvenia.onlive.module.mine.selectPicture.utils.ELPhotoAlbumUtils;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_photoalbum)
public class PhotoAlbumActivity extends ELBaseActivity {
    @ViewInject(R.id.lv_photoAlbum)
    private ListView lv_photoAlbum;
    /**
     * Confirm label; this screen only updates its text, colour and clickability.
     */
    @ViewInject(R.id.tv_expand)
    private TextView tv_commit;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private SuperAdapter<PhotoAlbumObj> mPhotoAlbumAdapter;
    private ArrayList<PhotoAlbumObj> mPhotoAlbumList = new ArrayList<>();
    private ELPhotoAlbumUtils mLKPhotoAlbumUtils;

    /**
     * Paths picked so far, copied from the caller; passed on to the album screen and not changed
     * here.
     */
    private ArrayList<String> mCurrentPhotoPaths = new ArrayList<>();
    /**
     * Maximum number of photos the caller allows, 1 when the extra is absent.
     */
    private int mPhotoTotalNum;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tv_title.setText("相册");
        mPhotoTotalNum = getIntent().getIntExtra("PHOTO_TOTAL_NUM", 1);
        ArrayList<String> temp = getIntent().getStringArrayListExtra("CURRENT_PHOTO_LIST");
        if (temp != null && temp.size() > 0) {
            mCurrentPhotoPaths.addAll(temp);
        }
        setCommitInfo();
        mPhotoAlbumAdapter = new SuperAdapter<PhotoAlbumObj>(PhotoAlbumActivity.this, mPhotoAlbumList, R.layout.item_photoalbum) {
            @Override
            public void convert(ViewHolder holder, PhotoAlbumObj photoAlbumObj, int i) {
                holder.setText(R.id.tv_photoAlbumName, photoAlbumObj.bucketName);
                holder.setText(R.id.tv_photoAlbumNum, photoAlbumObj.count + "");
                final ImageView iv_headImage = holder.getImageView(R.id.iv_photoAlbum);
                // The first image of an album serves as its cover; an album with no images gets no
                // load call.
                if (photoAlbumObj.imageList != null && photoAlbumObj.imageList.size() > 0) {
                    String headImagePath = "file://" + photoAlbumObj.imageList.get(0).imagePath;
                    LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).load(headImagePath).into(iv_headImage);
                }
            }
        };
        lv_photoAlbum.setAdapter(mPhotoAlbumAdapter);

        mLKPhotoAlbumUtils = ELPhotoAlbumUtils.getHelper();
        mLKPhotoAlbumUtils.init(this);
        // The listener is set before execute so the loaded albums reach this adapter; each
        // delivery replaces the whole list.
        mLKPhotoAlbumUtils.setGetAlbumList(new ELPhotoAlbumUtils.GetAlbumList() {
            @Override
            public void getAlbumList(ArrayList<PhotoAlbumObj> albumList) {
                mPhotoAlbumList.clear();
                mPhotoAlbumList.addAll(albumList);
                mPhotoAlbumAdapter.notifyDataSetChanged();
            }
        });

        mLKPhotoAlbumUtils.execute(false);
    }

    @MethodInject(type = AdapterView.OnItemClickListener.class, value = R.id.lv_photoAlbum)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the album, the limit and the current selection; the same request code is matched
        // in onActivityResult.
        PhotoAlbumObj obj = mPhotoAlbumList.get(position);
        Intent mIntent = new Intent(PhotoAlbumActivity.this, PhotoAlbumInfoActivity.class);
        mIntent.putExtra("PHOTO_ALBUM_OBJ", obj);
        mIntent.putExtra("PHOTO_TOTAL_NUM", mPhotoTotalNum);
        mIntent.putExtra("CURRENT_PHOTO_LIST", mCurrentPhotoPaths);
        startActivityForResult(mIntent, 0x2710);
    }

    @MethodInject(R.id.ll_back)
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data for this request code is forwarded as RESULT_OK whatever its own
        // result code; with no data, RESULT_OK still closes this screen but sets no result.
        if (data != null) {
            if (requestCode == 0x2710) {
                ArrayList<String> selectedImagePaths = data.getStringArrayListExtra("SELECTED_IMAGE_PATH");
                Intent intent = new Intent();
                intent.putExtra("SELECTED_IMAGE_PATH", selectedImagePaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void setCommitInfo() {
        // With nothing picked the label is grey and not clickable; the count is shown against a
        // fixed 9, e.g. "(2/9)确定".
        if (mCurrentPhotoPaths.size() == 0) {
            tv_commit.setTextColor(getResources().getColor(R.color.color_949494));
            tv_commit.setClickable(false);
        } else {
            tv_commit.setTextColor(getResources().getColor(R.color.color_333333));
            tv_commit.setClickable(true);
        }
        tv_commit.setText("(" + mCurrentPhotoPaths.size() + "/9)确定");
    }
}
