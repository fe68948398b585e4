/*
 * Shows a full-screen, swipeable gallery of photos under a black status bar. initView reads three
 * intent extras: an explicit path list (CURRENT_PHOTO_LIST), a start page (PHOTO_INDEX) and an
 * album object whose image paths are copied into dataList. The explicit list is used whenever it
 * is non-empty, otherwise the album paths are. The inner adapter inflates one zoomable image page
 * per path, picks how to load it from the path's form, and finishes the activity on a confirmed
 * single tap.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.TouchImageView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumInfoObj;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_photo_show)
public class PhotoShowActivity extends ELBaseActivity {

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    // 数据源
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Filled from the intent in initView; when non-empty it takes priority over dataList.
     */
    private ArrayList<String> mCurrentPhotoPaths = new ArrayList<String>();

    /**
     * Starting page for the pager; defaults to 0 when the extra is absent.
     */
    private int index;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Paints the status bar with color_000000 by overlaying a view of that color.
        changeStatusBarByColor(PhotoShowActivity.this, getResources().getColor(R.color.color_000000));
        mCurrentPhotoPaths = getIntent().getStringArrayListExtra("CURRENT_PHOTO_LIST");
        index = getIntent().getIntExtra("PHOTO_INDEX", 0);
        PhotoAlbumObj photoAlvumObj = (PhotoAlbumObj) getIntent().getSerializableExtra("PHOTO_ALBUM_OBJ");
        if (photoAlvumObj != null) {
            ArrayList<PhotoAlbumInfoObj> list = photoAlvumObj.imageList;
            if (list != null && list.size() > 0) {
                dataList.clear();
                // Copies each imagePath in album order, so page positions follow the album's image
                // order.
                for (int j = 0; j < list.size(); j++) {
                    String url = list.get(j).imagePath;
                    dataList.add(url);
                }
            }
        }
        ViewPagerAdapter adapter;
        // Example: with 3 current paths and an album of 5 images the pager shows 3 pages; with a
        // missing or empty list it shows the 5 album paths.
        if (mCurrentPhotoPaths != null && mCurrentPhotoPaths.size() > 0) {
            adapter = new ViewPagerAdapter(mCurrentPhotoPaths);
        } else {
            adapter = new ViewPagerAdapter(dataList);
        }
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index to the first or last page.
        viewPager.setCurrentItem(index);
    }

    /**
     * 改变状态栏的颜色
     *
     * @param activity
     * @param color
     */
    public static void changeStatusBarByColor(Activity activity, int color) {
        // Translucent status bars need API 19 or later; on older devices the bar is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View mTopView = createStatusView(activity, color);

            // 添加 mTopView 到状态栏
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Added to the decor view so it sits at the top edge, beneath the now translucent
            // status bar.
            decorView.addView(mTopView);

            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 预留出系统 View 的空间.
            mChildView.setFitsSystemWindows(true);
            // Keeps the child's content inside the padding that fitsSystemWindows reserves for the
            // status bar.
            mChildView.setClipToPadding(true);
        }
    }

    private static View createStatusView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        // Full width and exactly the status bar's height, so the colored view covers only the bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight
        );
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * viewpager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<String> mDataList;

        /**
         * Keeps the given list reference, so the page count follows that list.
         */
        public ViewPagerAdapter(List<String> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the inflated root views returned by instantiateItem, so an
            // identity check is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = mDataList.get(position);
            View view = LayoutInflater.from(PhotoShowActivity.this).inflate(R.layout.item_photo_shower, null);
            TouchImageView iv_show = view.findViewById(R.id.iv_show);
            if (path.contains("storage" )) {
                LKImage.load()
                        .placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load("file://" + path)
                        .into(iv_show);
            } else if (path.startsWith("http")) {
                LKImage.load()
                        .placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load(path)
                        .into(iv_show);
            } else {
                // Any other path is treated as relative and appended to a fixed remote host
                // prefix.
                LKImage.load()
                        .placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load("https://images.example" + path)
                        .into(iv_show);
            }
            // The page is attached here before returning, since the pager matches it by identity
            // against the returned object.
            container.addView(view);
            // 点击退出
            iv_show.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Only a confirmed single tap closes the viewer; both double-tap callbacks
                    // return false.
                    finish();//finish当前activity
                    return false;
                }
            });
            return view;
        }

        /**
         * Removes the page view that instantiateItem added to the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

    }
}
