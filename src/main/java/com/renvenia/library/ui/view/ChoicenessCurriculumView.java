/*
 * Shows a titled block of course cards laid out two per row, each showing a cover image, title,
 * date and view count from a CourseInfoObj. The header is inflated once in the constructor.
 * initData then clears the row container and rebuilds every row from the given list, so calling it
 * again replaces the contents. Taps on a card or on the more link go to the EventInter passed to
 * initData; before that call, the more link does nothing.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.R;
import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.util.LKTimeUtil;

import java.util.List;

public class ChoicenessCurriculumView extends LinearLayout {
    private LinearLayout v_dataView;

    private Context mContext;
    /**
     * Column width is half the screen after 20dp of side space. For example, on a 1080 px screen
     * where dp2px(20) is 60, this gives (1080 - 60) / 2 = 510 px. It is computed once per
     * instance, during construction.
     */
    private int mImgWidth = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(20)) / 2;
    /**
     * Cover height is two thirds of the cover width, which is the column less 10dp. With the
     * numbers above, (510 - 30) * 2 / 3 = 320 px, so covers keep a 3:2 shape.
     */
    private int mImgHeight = (mImgWidth - LKScreenUtil.dp2px(10)) * 2 / 3;

    public ChoicenessCurriculumView(Context context) {
        this(context, null);
    }

    public ChoicenessCurriculumView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoicenessCurriculumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        View inflate = View.inflate(context, R.layout.view_commonclassify, null);

        TextView tv_titleDes = inflate.findViewById(R.id.tv_titleDes);
        v_dataView = inflate.findViewById(R.id.v_dataView);
        TextView tv_more = inflate.findViewById(R.id.tv_more);

        tv_titleDes.setText("精选课程");

        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            // Reads the field at click time, so it uses whichever listener the latest initData
            // call stored.
            if (null != mEventInter) {
                mEventInter.onMore();
            }
            }
        });

        addView(inflate);
    }

    private EventInter mEventInter;

    public void initData(List<CourseInfoObj> list, EventInter eventInter) {
        mEventInter = eventInter;
        // Drops the rows from an earlier call so cards are not added twice. The list must not be
        // null.
        v_dataView.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        LinearLayout ll = null;
        for (int i = 0; i < list.size(); i++) {
            View itemView = View.inflate(mContext, R.layout.layout_curriculumitem, null);
            itemView.setLayoutParams(params);

            // Even indexes open a new horizontal row and odd ones join it, so five items give rows
            // of 2, 2 and 1. The null check only matters for index 0.
            if (null == ll || i % 2 == 0) {
                // 创建一个新的
                ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(itemView);
                v_dataView.addView(ll);
            } else {
                // 添加到上一行上
                ll.addView(itemView);
            }

            initItemView(itemView, list.get(i), eventInter);
        }
    }

    private void initItemView(View convertView, final CourseInfoObj curriculumObj, final EventInter eventInter) {
        ImageView iv_cover = convertView.findViewById(R.id.iv_curriculum);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_lookNum = convertView.findViewById(R.id.tv_lookNum);

        tv_title.setText(curriculumObj.title);

        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", curriculumObj.createdTime));
        tv_lookNum.setText(curriculumObj.hitNum);

        ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();

        // The cover fills the column less 10dp and uses the shared height, e.g. 480 x 320 px for a
        // 510 px column.
        layoutParams.width = mImgWidth - LKScreenUtil.dp2px(10);
        layoutParams.height = mImgHeight;
        LKImage.load()
                .placeHolder(R.mipmap.icon_curriculum_def)
                .error(R.mipmap.icon_curriculum_def)
                .load("https://app.example" + curriculumObj.cover)
                .into(iv_cover);

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != eventInter) {
                    eventInter.itemEvent(curriculumObj);
                }
            }
        });
    }

    public interface EventInter {
        public void itemEvent(CourseInfoObj courseInfoObj);
        public void onMore();
    }
}
