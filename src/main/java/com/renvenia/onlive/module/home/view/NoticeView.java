/*
 * Shows a scrolling one-line notice bar; a tap on a notice opens the screen it points to. initData
 * passes the notices' content texts to the VerticalTextview and starts its auto-scroll. It also
 * registers a click listener that maps the tapped notice's targetType to an activity, started from
 * the given activity.
 */
package com.renvenia.onlive.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;

import com.renvenia.library.ui.view.VerticalTextview;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.NoticeParseInnerObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.main.activity.AgreementActivity;
import com.renvenia.onlive.module.testlib.activity.TestInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends LinearLayout {

    private LinearLayout v_noticeRoot;
    private VerticalTextview tv_notice;
    private Activity mActivity;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View mRootView = View.inflate(context, R.layout.view_notice, null);
        v_noticeRoot = mRootView.findViewById(R.id.v_noticeRoot);
        tv_notice = mRootView.findViewById(R.id.tv_notice);
        addView(mRootView);
    }

    public void initData(LKBaseActivity activity, final List<NoticeParseInnerObj> datas) {
        // Stored before the empty check, so a null or empty list leaves the bar untouched but
        // still records the activity.
        mActivity = activity;
        if (datas == null || datas.isEmpty())
            return;
        List<String> noticeContentData = new ArrayList<>();
        for (NoticeParseInnerObj obj : datas) {
            noticeContentData.add(obj.content);
        }
        tv_notice.setTextList(noticeContentData);
        tv_notice.setText(15, 5, R.color.color_333333);
        tv_notice.setTextStillTime(5000);
        tv_notice.setAnimTime(500);
        tv_notice.startAutoScroll();
        tv_notice.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is taken modulo the list size, so any index the scroller reports
                // maps into the list. For example, position 5 with 3 notices opens notice 2.
                NoticeParseInnerObj obj = datas.get(position % datas.size());
                // "course" and "live" both open the detail screen and differ only in media_type:
                // on-demand video for a course, live stream for a live.
                if (TextUtils.equals(obj.targetType, "course")) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", obj.lesson_id);
                    intent.putExtra("COURSE_ID", obj.targetId);
                    intent.putExtra("media_type", "videoondemand");
                    intent.putExtra("decode_type", "software");
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(obj.targetType, "live")) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", obj.lesson_id);
                    intent.putExtra("COURSE_ID", obj.targetId);
                    intent.putExtra("media_type", "livestream");
                    intent.putExtra("decode_type", "software");
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(obj.targetType, "url")) {
                    // "url" opens the notice's url in AgreementActivity with an empty title.
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("TITLE_NAME", "");
                    intent.putExtra("INTENT_URL", obj.url);
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals(obj.targetType, "testpaper")) {
                    // "testpaper" opens the test only when targetId is non-empty. In that case,
                    // and for any other targetType, the tap does nothing.
                    if(!TextUtils.isEmpty(obj.targetId)){
                        Intent intent = new Intent(mActivity, TestInfoActivity.class);
                        intent.putExtra("INTENT_ID", obj.targetId);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

}
