/*
 * Shows a section with a fixed heading, a "more" link and one row per item. initData clears the
 * rows and rebuilds them from a list. Each row shows one media block chosen by its position: an
 * image strip, a voice bar or a video frame. The sizes of these blocks are derived once from the
 * screen width. Taps on the "more" link and on each row are reported through EventInter.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.R;
import com.renvenia.library.bean.AskAnswerObj;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;

import java.util.List;

public class HotAnswerView extends LinearLayout {

    private LinearLayout v_dataView;
    private Context mContext;
    private EventInter mEventInter;
    /**
     * Sizes are computed once, when the view is constructed. For example, on a 1080px-wide screen
     * where dp2px(30) is 90, the video is 990px wide.
     */
    private int mVideoWidth  = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
    /**
     * The height keeps a 16:9 ratio using integer division; 990*9/16 truncates to 556.
     */
    private int mVideoHeight = mVideoWidth*9/16;
    /**
     * Half of the same padded width: 990/2 = 495 in the 1080px example.
     */
    private int mVoiceWidth   = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30)) / 2;
    /**
     * Three thumbnails per row. With dp2px(40) = 120, (1080-120)/3 = 320 wide, and the next line
     * gives 320*2/3 = 213 high.
     */
    private int mImgWidth   = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(40)) / 3;
    private int mImgHeight   = mImgWidth * 2 / 3;

    public HotAnswerView(Context context) {
        this(context, null);
    }

    public HotAnswerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflated without a parent, so the root's XML layout attributes are dropped when it is
        // added below.
        View view = View.inflate(context, R.layout.view_commonclassify, null);
        TextView tv_titleDes = view.findViewById(R.id.tv_titleDes);
        v_dataView = view.findViewById(R.id.v_dataView);
        TextView tv_more = view.findViewById(R.id.tv_more);

        tv_titleDes.setText("热门问答");
        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEventInter is set only by initData, so taps on "more" before the first initData
                // call do nothing.
                if (null != mEventInter) {
                    mEventInter.onMore();
                }
            }
        });

        addView(view);
    }

    /**
     * objs must not be null. Existing rows are removed first, so calling this again replaces the
     * list instead of appending to it.
     */
    public void initData(List<AskAnswerObj> objs, EventInter event) {
        mEventInter = event;
        v_dataView.removeAllViews();
        for (int i=0; i<objs.size(); i++) {
            View view = View.inflate(mContext, R.layout.layout_hotansweritem, null);
            initItemView(view, objs.get(i), event, i);
            v_dataView.addView(view);
        }
    }

    private void initItemView(View view, AskAnswerObj obj, final EventInter event,
                              final int pos) {
        TextView tv_answerTitle = view.findViewById(R.id.tv_answerTitle);
        LinearLayout v_imgRoot = view.findViewById(R.id.v_imgRoot);
        LinearLayout v_voice = view.findViewById(R.id.v_voice);
        ImageView iv_voice = view.findViewById(R.id.iv_voice);
        ImageView iv_video = view.findViewById(R.id.iv_video);
        TextView tv_collectNum = view.findViewById(R.id.tv_collectNum);
        TextView tv_answerMsgNum = view.findViewById(R.id.tv_answerMsgNum);
        TextView tv_time = view.findViewById(R.id.tv_time);

        // test
        if (pos < 1) {// 图片
            // The row position alone picks which block becomes visible: row 0 the images, row 1
            // the voice bar, every later row the video. The other blocks keep the visibility set
            // in the row layout.
            tv_answerTitle.setText("坚持阅读什么类型的读书，能快速提升阅读理解能力?");
            v_imgRoot.setVisibility(VISIBLE);
        }else if (pos < 2) {// 语音
            tv_answerTitle.setText("坚持阅读什么类型的读书，能快速提升阅读理解能力?");
            v_voice.setVisibility(VISIBLE);
        }else { // 视频
            tv_answerTitle.setText("坚持阅读什么类型的读书，能快速提升阅读理解能力?");
            iv_video.setVisibility(VISIBLE);
        }

        // All three block initializers run for every row, even for hidden blocks. obj.pic
        // therefore must not be null, because its size is read.
        initItemImgView(v_imgRoot, obj.pic);
        initItemVoiceView(v_voice, iv_voice, obj.audio);
        initItemVideoView(iv_video, obj.video);
        initItemOperateView(tv_collectNum, tv_answerMsgNum, tv_time, obj.add_time);

        // The row listener captures the event passed in, and it passes an empty id.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != event) {
                    // 跳转
                    event.itemEvent("");
                }
            }
        });
    }

    private void initItemOperateView(TextView tv_collectNum, TextView tv_answerMsgNum,
                                     TextView tv_time, String add_time) {
        // test数据
        tv_collectNum.setText("10");
        tv_answerMsgNum.setText("100");
        // Shows the current date, formatted as yyyy-MM-dd from the system clock.
        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd",
                System.currentTimeMillis()));
    }

    private void initItemVideoView(ImageView iv_video, String video) {
        // The params are changed in place before the row is added to its parent, so the first
        // layout pass already uses the new size.
        ViewGroup.LayoutParams params = iv_video.getLayoutParams();
        params.width = mVideoWidth;
        params.height = mVideoHeight;
        iv_video.setImageResource(R.mipmap.icon_live_def);
    }

    private void initItemVoiceView(LinearLayout v_voice, ImageView iv_voice,
                                   String voice) {
        ViewGroup.LayoutParams params = v_voice.getLayoutParams();
        // Only the width is set; the voice bar keeps the height given in its layout.
        params.width = mVoiceWidth;
        //播放语音
        v_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LKToastUtil.showToastShort("播放语音");
            }
        });
    }

    private void initItemImgView(LinearLayout v_imgRoot, List<String> pics) {
        // Clears earlier thumbnails, then adds one fixed-size ImageView per entry in pics, each
        // with the default image stretched by FIT_XY. An empty list leaves the strip empty.
        v_imgRoot.removeAllViews();
        for (int i=0; i<pics.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams(mImgWidth, mImgHeight);
            // Every thumbnail, including the first, gets a 5dp left margin.
            params.leftMargin = LKScreenUtil.dp2px(5);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.icon_answer_def);
            v_imgRoot.addView(imageView);
        }
    }

    /**
     * 回调
     */
    public interface EventInter {

        /**
         * Receives the id of the tapped row.
         */
        void itemEvent(String id);

        /**
         * Called when the "more" link is tapped.
         */
        void onMore();
    }
}
