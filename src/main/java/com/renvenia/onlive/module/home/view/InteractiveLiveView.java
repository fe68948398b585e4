/*
 * Builds the interactive-live section: a fixed title, a "more" link, and one inflated row per
 * LiveInfoObj. Each row has a 16:9 cover, avatar, title, name, viewer count and an optional
 * countdown. initData rebuilds the rows on each call and stores the EventInter that row, avatar
 * and "more" clicks report to. Each countdown row starts an LKTimeTextView tick handler, which
 * initTimeView records in mHandlers so that clearHandlers can stop all of them at once.
 */
package com.renvenia.onlive.module.home.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;

import java.util.ArrayList;
import java.util.List;

public class InteractiveLiveView extends LinearLayout {
    private Context mContext;
    private LinearLayout v_dataView;
    private int mVideoWidth,mVideoHeight; //视频宽高
    /**
     * Tick handlers of every countdown started since the last clearHandlers. initData adds to this
     * list without emptying it.
     */
    private List<Handler> mHandlers = new ArrayList<>();
    private EventInter mEventInter;

    public InteractiveLiveView(Context context) {
        this(context,null);
    }

    public InteractiveLiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InteractiveLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Cover size is the screen width minus 30dp, at 16:9. On a 1080 px screen where 30dp is 90
        // px, the width is 990 and the height is 990 * 9 / 16 = 556 after integer division.
        mVideoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
        mVideoHeight = (mVideoWidth * 9) / 16;
        View mRootView = View.inflate(mContext, R.layout.view_commonclassify,null);
        TextView tv_titleDes = mRootView.findViewById(R.id.tv_titleDes);
        v_dataView = mRootView.findViewById(R.id.v_dataView);
        TextView tv_more = mRootView.findViewById(R.id.tv_more);
        tv_titleDes.setText("互动直播");
        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before initData supplies a listener are ignored.
                if(mEventInter != null)
                    mEventInter.onMore();
            }
        });
        addView(mRootView);
    }

    public void initData(List<LiveInfoObj> datas,EventInter eventInter){
        mEventInter = eventInter;
        // Drops the rows from any earlier call, so repeated calls replace the rows rather than
        // append to them.
        v_dataView.removeAllViews();
        for(final LiveInfoObj courseInfoObj:datas){
            View itemView = View.inflate(mContext, R.layout.layout_interactiveliveitem,null);
            ImageView iv_videoImg = itemView.findViewById(R.id.iv_videoImg);
            CircleImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
            LKTimeTextView tv_time = itemView.findViewById(R.id.tv_time);
            TextView tv_liveTitle = itemView.findViewById(R.id.tv_liveTitle);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            TextView tv_lookNum = itemView.findViewById(R.id.tv_lookNum);
            initItemVideoImg(iv_videoImg,courseInfoObj.cover);
            initOtherItemView(iv_avatar,tv_liveTitle,tv_name,tv_lookNum,courseInfoObj);
            initItemEvent(itemView,courseInfoObj);
            // The avatar gets its own listener, so a tap on it reports headEvent rather than
            // itemEvent.
            initHeadEvent(iv_avatar,courseInfoObj);
            initTimeView(tv_time,courseInfoObj);
            v_dataView.addView(itemView);
        }
    }

    private void initItemEvent(View itemView,final LiveInfoObj courseInfoObj){
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventInter != null){
                    mEventInter.itemEvent(courseInfoObj);
                }
            }
        });
    }

    private void initHeadEvent(View itemView,final LiveInfoObj courseInfoObj){
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventInter != null){
                    mEventInter.headEvent(courseInfoObj);
                }
            }
        });
    }

    private void initTimeView(final LKTimeTextView tv_time, final LiveInfoObj item){
        if(tv_time == null)
            return;
        // A countdown shows only for a booked live (is_book 1) whose begin_time, counted in
        // seconds, is still ahead of now.
        boolean hasTime = item.begin_time > System.currentTimeMillis() / 1000 && item.is_book == 1;
        tv_time.setVisibility(hasTime?VISIBLE:GONE);
        if(tv_time.getVisibility() == VISIBLE){
            tv_time.setText(LKTimeUtil.getInstance().getTimeIntervalForDes(item.begin_time,System.currentTimeMillis()));
            // Ticks every 1000 ms, and each tick rewrites the text with the remaining time. Once
            // the interval text is empty, the handler is dropped and the view turns invisible,
            // which ends the ticks.
            Handler mHandler = tv_time.initTime(1000, new LKTimeTextView.WhileInter() {
                @Override
                public void whileOperate() {
                    String calTime = LKTimeUtil.getInstance().getTimeIntervalForDes(item.begin_time,System.currentTimeMillis());
                    tv_time.setText("距离直播:" + calTime);
                    if(TextUtils.isEmpty(calTime)){
                        tv_time.deleteHandler();
                        tv_time.setVisibility(INVISIBLE);
                    }
                }
            });
            // Kept so that clearHandlers can stop this countdown later.
            mHandlers.add(mHandler);
        }
    }

    public void clearHandlers(){
        if(mHandlers == null || mHandlers.isEmpty())
            return;
        for (Handler mHandler:mHandlers){
            // LKTimeTextView posts its ticks with what = 1
            mHandler.removeMessages(1);
        }
        // Emptied after stopping, so a second call returns at once.
        mHandlers.clear();
    }

    private void initOtherItemView(CircleImageView iv_avatar,TextView tv_liveTitle,TextView tv_name,TextView tv_lookNum,LiveInfoObj item){
        // Avatar and cover paths are relative and get the server host put in front. A failed
        // avatar load shows the default avatar.
        LKImage.load().load("https://app.host.example" + item.head_img).error(R.mipmap.icon_avatar_def).into(iv_avatar);
        tv_liveTitle.setText(item.title);
        tv_name.setText(item.username);
        tv_lookNum.setText(item.hitNum);
    }

    private void initItemVideoImg(ImageView itemVideoImg,String cover){
        // The params are changed in place without setLayoutParams. The row is not attached yet, so
        // the new size applies at its first layout.
        ViewGroup.LayoutParams cParams = itemVideoImg.getLayoutParams();
        cParams.width = mVideoWidth;
        cParams.height = mVideoHeight;
        LKImage.load().placeHolder(R.mipmap.icon_live_def).error(R.mipmap.icon_live_def).load("https://app.host.example" + cover).into(itemVideoImg);
    }

    /**
     * Callbacks for the owner: itemEvent for a row tap, headEvent for an avatar tap, and onMore
     * for the "more" link.
     */
    public interface EventInter{
        void itemEvent(LiveInfoObj courseInfoObj);
        void headEvent(LiveInfoObj courseInfoObj);
        void onMore();
    }
}
