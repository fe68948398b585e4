/*
 * Endless image carousel. The adapter reports Integer.MAX_VALUE pages, and calculatePosition maps
 * each page index onto the image list, so swiping never reaches an end. initWHPercentage sizes the
 * pager from the screen width, initImgData installs the list and a fresh adapter, and
 * initIndicatorView builds one dot per image, jumps far from page 0 and queues the first advance.
 * MyHandler moves one page per message. The page-change listener re-queues that message whenever
 * scrolling goes idle and removes it while a scroll is under way, so an automatic advance and a
 * manual swipe both restart the interval.
 */
package com.renvenia.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Endless image banner. Call initWHPercentage, then initImgData, then initIndicatorView;
 * initImgData throws if initWHPercentage was skipped, and initIndicatorView does nothing while no
 * images have been given. With more than one image it advances one page every TIME_SPACE ms.
 */
public class ImgBannerView extends RelativeLayout {

    private Context                 mContext;
    /**
     * Zero until initWHPercentage runs; initImgData uses that zero to detect the wrong call order.
     */
    private int                     mVpHeight = 0;
    private ViewPager               vp_imgBanner;
    private LinearLayout            ll_imgBanner;
    /**
     * Shared by the adapter, the indicator dots and the click handler; every page index is reduced
     * modulo its size before use.
     */
    private List<String>            mImgPaths;
    private int                     mImgIndicatorWH           = 10;    //宽高(dp)
    private int                     mImgIndicatorSpace        = 10;    //间隔(dp)
    private int                     mDefImgID                 = -1;    //banner默认图片
    private int                     mDefIndicatorImgID        = -1;    //默认指示器状态图片
    private int                     mSelectedIndicatorImgID   = -1;    //选中指示器状态图片
    private final int               HANDLER_WHAT              = 101;   //自动轮播消息标识
    private final long              TIME_SPACE                = 5000;  //自动轮播时间间隔
    /**
     * Created only by initIndicatorView with more than one image; clearMsg and startImgBanner do
     * nothing while it is null.
     */
    private Handler                 mHandler;
    private ImgBannerClickInter     mInter;

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the banner
     * reachable; once the view is collected, messages are ignored.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ImgBannerView> weakReference;

        public MyHandler(ImgBannerView bannerView) {
            this.weakReference = new WeakReference<>(bannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            // Moves one page forward. With the huge page count the index never runs out, and the
            // scroll-idle callback queues the next message.
            weakReference.get().vp_imgBanner.setCurrentItem(weakReference.get().vp_imgBanner.getCurrentItem() + 1);
        }
    }

    public interface ImgBannerClickInter {
        void bannerClickListener(String url, int position);
    }

    public ImgBannerView(Context context) {
        this(context, null);
    }

    public ImgBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_banner_img, null);
        this.addView(rootView);
        vp_imgBanner = rootView.findViewById(R.id.vp_ibv_imgBanner);
        ll_imgBanner = rootView.findViewById(R.id.ll_ibv_imgBanner);
    }

    /**
     * 初始化banner宽高 根据比例
     *
     * @param totalWidthPercentage  宽占比
     * @param totalHeightPercentage 高占比
     * @param defImageID            banner占位图
     * @return
     */
    public ImgBannerView initWHPercentage(int totalWidthPercentage, int totalHeightPercentage, int defImageID) {
        // Only positive resource IDs replace the placeholder; otherwise mDefImgID stays -1 and
        // pages load without one.
        if (defImageID > 0) mDefImgID = defImageID;

        // Ratios below 1 are raised to 1, which also keeps the division below from dividing by
        // zero.
        if (totalWidthPercentage < 1) totalWidthPercentage = 1;
        if (totalHeightPercentage < 1) totalHeightPercentage = 1;

        int totalWidth = LKScreenUtil.getScreenWidth();
        // Height follows the ratio applied to the full screen width. For example, a 1080 px screen
        // with 16:9 gives 1080*9/16 = 607 px after integer division.
        mVpHeight = totalWidth * totalHeightPercentage / totalWidthPercentage;

        ViewGroup.LayoutParams params = vp_imgBanner.getLayoutParams();
        params.width = totalWidth;
        params.height = mVpHeight;

        vp_imgBanner.setLayoutParams(params);

        return this;
    }

    /**
     * 初始化轮播图数据
     *
     * @param list   img url
     * @param inter  点击监听
     */
    public ImgBannerView initImgData(List<String> list, ImgBannerClickInter inter) {
        if (mVpHeight == 0) throw new IllegalStateException("initImgData()必须再函数initWHPercentage()之后调用");

        if (list == null) throw new IllegalStateException("Banner数据源为null");

        //-----数据不足处理
        if (list.size() == 0) {
            // An empty list hides the whole banner and returns without replacing the adapter or
            // the stored list.
            this.setVisibility(GONE);
            return this;
        }

        //----初始化数据
        this.setVisibility(VISIBLE);
        this.mImgPaths = list;
        this.mInter = inter;

        vp_imgBanner.setAdapter(null);
        ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter();
        // A new adapter is installed on each call, so pages are rebuilt from the new list.
        vp_imgBanner.setAdapter(imgPagerAdapter);

        return this;
    }

    /**
     * 初始化指示器
     *
     * @param indicatorImg           默认指示器状态图片
     * @param selectedIndicatorImgID 选中指示器状态图片
     * @param IndicatorImgWH         宽高(dp)
     * @param indicatorSpace         指示点间隔(dp)
     */
    @SuppressLint("NewApi")
    public ImgBannerView initIndicatorView(int indicatorImg, int selectedIndicatorImgID, int IndicatorImgWH, int indicatorSpace) {
        //无需要位移指示器(仅一张图)
        if (mImgPaths == null || mImgPaths.size() == 1) {
            // No data (only an empty list given) or a single image gets no indicator and no
            // auto-advance; a single image's adapter count is 1.
            ll_imgBanner.removeAllViews();
            return this;
        }

        if (vp_imgBanner.getAdapter() == null) {
            throw new IllegalStateException("initPostionView()必须再函数initImgData()之后调用");
        }

        // Both dot images must be positive resource IDs; size and spacing keep their 10 dp
        // defaults when the given values are not positive.
        if (indicatorImg < 1 || selectedIndicatorImgID < 1) {
            throw new IllegalStateException("无效的指示器状态图片");
        }

        this.mDefIndicatorImgID = indicatorImg;
        this.mSelectedIndicatorImgID = selectedIndicatorImgID;

        if (IndicatorImgWH > 0) {
            this.mImgIndicatorWH = IndicatorImgWH;
        }

        if (indicatorSpace > 0) {
            this.mImgIndicatorSpace = indicatorSpace;
        }

        ll_imgBanner.removeAllViews();

        ImageView ivPostion;
        // One params object is shared by all dots: each is WH by WH dp, with the spacing as its
        // start margin, the first dot included.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LKScreenUtil.dp2px(mImgIndicatorWH), LKScreenUtil.dp2px(mImgIndicatorWH));
        params.setMarginStart(LKScreenUtil.dp2px(mImgIndicatorSpace));

        // Starting at size*100 leaves room to swipe backwards from the first image; with 3 images,
        // page 300 maps to image 0.
        vp_imgBanner.setCurrentItem(mImgPaths.size() * 100); //指定到少能轮播的长度
        int position = calculatePosition(vp_imgBanner.getCurrentItem());

        //初始化指示点准备图标
        for (int i = 0; i < mImgPaths.size(); i++) {
            ivPostion = new ImageView(mContext);
            ivPostion.setLayoutParams(params);
            if (position == i) {
                ivPostion.setImageResource(selectedIndicatorImgID);
            } else {
                ivPostion.setImageResource(indicatorImg);
            }
            ll_imgBanner.addView(ivPostion);
        }

        initPageChangeListener();

        // Any pending advance from an earlier setup is removed before the new handler replaces the
        // old one.
        clearMsg();
        mHandler = new MyHandler(this);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
        return this;
    }

    /**
     * 清空
     */
    public void clearMsg() {
        // Removes only queued advances; the listener queues a new one the next time a scroll goes
        // idle.
        if (mHandler != null) mHandler.removeMessages(HANDLER_WHAT);
    }

    /**
     * 开始自动轮播
     */
    public void startImgBanner() {
        // Meant to pair with clearMsg; after messages were removed, this queues one advance
        // TIME_SPACE ms later.
        if (mHandler != null) mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
    }

    /**
     * 轮播图监听器 控制自动轮播
     */
    private void initPageChangeListener() {
        // Every page change, automatic advances included, animates over 800 ms through the
        // replaced scroller.
        setAutoScrollDurationTime(800);
        // A second initIndicatorView replaces the listener instead of adding another beside it.
        vp_imgBanner.clearOnPageChangeListeners();
        vp_imgBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override//通过改变指示点的背景来改变控件的状态
            public void onPageSelected(int position) {
                initIndicatorViewState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // IDLE follows both automatic and manual scrolls, so each settled page waits a
                // full TIME_SPACE; removing the message during a drag keeps the timer from jumping
                // a page right after a swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //1.需要自动播放 2.需要发送一个消息，在5秒后，切换position
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
                } else {
                    //移除handler
                    mHandler.removeMessages(HANDLER_WHAT);
                }
            }
        });
    }

    /**
     * 切换指示器视图
     *
     * @param position
     */
    private void initIndicatorViewState(int position) {
        // Marks the dot at position modulo size; page 301 with 3 images selects index 1.
        int newPosition = calculatePosition(position);
        for (int i = 0; i < mImgPaths.size(); i++) {
            ImageView indicator = (ImageView) ll_imgBanner.getChildAt(i);
            if (newPosition == i) {
                indicator.setImageResource(mSelectedIndicatorImgID);
            } else {
                indicator.setImageResource(mDefIndicatorImgID);
            }
        }
    }

    /**
     * 计算得到当前位置 在0到size-1之内
     *
     * @param position
     * @return
     */
    private int calculatePosition(int position) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted into range:
        // -1 with 3 images gives -1 + 3 = 2.
        int value = position % mImgPaths.size();
        return value >= 0 ? value : value + mImgPaths.size();
    }

    /**
     * 通过反射改变viewpager的切换效果
     * 设置切换时间
     *
     * @param durationTime
     */
    public void setAutoScrollDurationTime(final int durationTime) {
        //通过反射
        try {
            // Replaces ViewPager's private scroller by reflection and reuses its private
            // interpolator, so only the duration differs. Any failure, such as a missing field, is
            // logged, and the default scroll speed stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);//设置可访问
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");//interpolator 差值器
            sInterpolator.setAccessible(true);


            Scroller scroller = new Scroller(vp_imgBanner.getContext(), (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Ignores the duration ViewPager computes and always uses durationTime.
                    super.startScroll(startX, startY, dx, dy, durationTime);//这里改变时间
                }
            };

            field.set(vp_imgBanner, scroller);//这里是vp.mScroller = scroller;
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single image gets one real page; otherwise the count is effectively endless, and
            // calculatePosition maps each index back into the list.
            return mImgPaths.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public RelativeLayout instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh. The list entry is appended to a fixed host prefix for
            // loading, and an overlay view with a selector background sits on top to show press
            // feedback and take clicks.
            int newPosition = calculatePosition(position);
            String imgUrl = "https://app.example" + mImgPaths.get(newPosition);
            RelativeLayout bannerLayout = new RelativeLayout(mContext);
            ImageView bannerImage = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerLayout.setLayoutParams(params);
            View viewEvent = new View(mContext);
            viewEvent.setLayoutParams(params);
            viewEvent.setBackgroundResource(R.drawable.selector_image_bg);

            bannerImage.setLayoutParams(params);
            bannerImage.setImageResource(mDefImgID);
            // With a placeholder ID the loader shows it until the image arrives; without one it
            // loads with no placeholder.
            if (mDefImgID > 0) {
                LKImage.load().load(imgUrl).placeHolder(mDefImgID).into(bannerImage);
            } else {
                LKImage.load().load(imgUrl).into(bannerImage);
            }
            bannerLayout.addView(bannerImage);
            bannerLayout.addView(viewEvent);
            container.addView(bannerLayout); //记得添加到容器中

            // The click handler gets the list index, not the page index, so callbacks receive
            // positions 0 to size-1.
            initClickListener(viewEvent, newPosition);
            return bannerLayout;
        }

        private void initClickListener(View viewEvent, final int position) {
            viewEvent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported string is the raw list entry, without the host prefix used for
                    // loading.
                    if (mInter != null)
                        mInter.bannerClickListener(mImgPaths.get(position), position);
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The returned layout serves as both the page view and its key, matching
            // isViewFromObject, so removing it here takes the page out of the container.
            container.removeView((View) object);
        }
    }

}
