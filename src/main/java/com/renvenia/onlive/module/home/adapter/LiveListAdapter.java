/*
 * Binds each live-stream card: a cover sized to the screen at 16:9, the host's avatar, title, name
 * and view count, and, for booked streams that have not started, a countdown refreshed once a
 * second. convert splits this work over initItemVideoImg, initOtherItemView and initTimeView, and
 * makes a tap on the avatar open IntroduceActivity for hosts marked as teachers. Each countdown's
 * Handler is recorded in mHandlers, and clearHandlers is the only place that removes their pending
 * messages and empties the list.
 */
package com.renvenia.onlive.module.home.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.home.view.LKTimeTextView;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表适配器
 */
public class LiveListAdapter extends LKBaseSingleAdapter<LiveInfoObj, LKBaseViewHolder> {

    /**
     * Card width is the screen width less 5dp on each side. For a 1080px screen at density 3 that
     * is 1080 - 30 = 1050px, and the height below uses integer division: 1050 * 9 / 16 = 590.
     */
    private int mVideoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(5 * 2);//外部边距
    //16:9 比例
    private int mVideoHeight = mVideoWidth * 9 / 16;
    /**
     * Filled by initTimeView and emptied only by clearHandlers.
     */
    private List<Handler> mHandlers = new ArrayList<>();//记录计时Handler

    public LiveListAdapter(int layoutResId, @Nullable List<LiveInfoObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, final LiveInfoObj item) {
        super.convert(helper, item);

        ImageView iv_videoImg = helper.getView(R.id.iv_videoImg);//视频图片
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);//头像
        TextView tv_liveTitle = helper.getView(R.id.tv_liveTitle);//直播标题
        LKTimeTextView tv_time = helper.getView(R.id.tv_time);//时间
        TextView tv_name = helper.getView(R.id.tv_name);//姓名
        TextView tv_lookNum = helper.getView(R.id.tv_lookNum);//观看数

        initItemVideoImg(iv_videoImg, item);//初始化所有的数据
        initOtherItemView(iv_avatar, tv_liveTitle, tv_name, tv_lookNum, item);//初始化所有的数据
        initTimeView(tv_time, item);//初始化记时器

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the literal as the receiver, a null is_teacher means no navigation; tapping
                // a non-teacher avatar does nothing.
                if ("1".equals(item.is_teacher)) {
                    Intent intent = new Intent(mContext, IntroduceActivity.class);
                    intent.putExtra("USER_ID", item.userId);
                    intent.putExtra("USER_NAME", item.username);
                    intent.putExtra("USER_AVATAR", item.head_img);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * 初始化视频Item适配
     *
     * @param iv_videoImg 视频背景布局
     */
    private void initItemVideoImg(ImageView iv_videoImg, LiveInfoObj item) {
        ViewGroup.LayoutParams videoLayoutParams = iv_videoImg.getLayoutParams();
        // The size is written into the existing params object, so every recycled row takes the
        // same 16:9 size.
        videoLayoutParams.width = mVideoWidth;
        videoLayoutParams.height = mVideoHeight;

        // cover is a path joined onto the fixed host prefix; only a placeholder is set, with no
        // error image.
        String videoImgUrl = TextUtils.concat("https://app.example", item.cover).toString();
        //设置视频背景图片
        LKImage.load()
                .load(videoImgUrl)
                .placeHolder(R.mipmap.icon_live_def)
                .into(iv_videoImg);
    }

    /**
     * 初始化数据控件
     */
    private void initOtherItemView(ImageView iv_avatar, TextView tv_liveTitle, TextView tv_name, TextView tv_lookNum, final LiveInfoObj item) {
        String avatarUrl = TextUtils.concat("https://app.example", item.head_img).toString();


        //设置头像数据
        LKImage.load()
                .load(avatarUrl)
                .placeHolder(R.mipmap.icon_avatar_def)
                .into(iv_avatar);

        tv_liveTitle.setText(item.title);
        tv_name.setText(item.username);
        tv_lookNum.setText(item.hitNum);

    }

    /**
     * 初始化记时器
     */
    private void initTimeView(final LKTimeTextView tv_time, final LiveInfoObj item) {
        // If there is no countdown view, no timer starts. Otherwise begin_time is compared in
        // seconds with the current time: a stream booked with is_book 1 and starting 1000 seconds
        // from now shows the countdown, while a stream already started or not booked is set to
        // GONE and gets no handler.
        if (tv_time == null) {
            return;
        }
        //已预约且未开始时显示倒计时
        tv_time.setVisibility(item.begin_time > (System.currentTimeMillis() / 1000) && item.is_book == 1 ? View.VISIBLE : View.GONE);
        //通过是否显示时间来确定 是否显示
        if (tv_time.getVisibility() == View.VISIBLE) {
            //设置初始化值
            tv_time.setText(LKTimeUtil.getInstance().getTimeIntervalForDes(item.begin_time, System.currentTimeMillis()));
            //初始化记时器
            final Handler handler = tv_time.initTime(1000, new LKTimeTextView.WhileInter() {
                @Override
                public void whileOperate() {
                    // Each tick recomputes the text from begin_time and the current time, so late
                    // ticks do not add up to drift.
                    String timeDes = LKTimeUtil.getInstance().getTimeIntervalForDes(item.begin_time, System.currentTimeMillis());
                    tv_time.setText("距离直播：" + timeDes);
                    // Once the interval text comes back empty, the view's handler is deleted and
                    // the view hidden; the handler's entry stays in mHandlers until clearHandlers
                    // runs.
                    if (TextUtils.isEmpty(timeDes)) {
                        tv_time.deleteHandler();//删除
                        tv_time.setVisibility(View.INVISIBLE);//隐藏
                    }
                }
            });
            // Added on every bind that shows a countdown, including re-binds of recycled rows.
            mHandlers.add(handler);//添加到记录点
        }
    }

    /**
     * 清除所有的刷新点
     */
    public void clearHandlers() {
        // Nothing to do when no countdown has been started.
        if (mHandlers == null || mHandlers.isEmpty()) {
            return;
        }
        for (Handler handler : mHandlers) {
            // Only messages with what code 0 are removed from each handler.
            handler.removeMessages(0);
        }
        // Emptied so a later call does not reach these handlers again.
        mHandlers.clear();
    }

}
