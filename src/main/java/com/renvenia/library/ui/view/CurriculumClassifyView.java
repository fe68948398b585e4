/*
 * Wraps a NoScrollGridView of category tiles, each showing a drawable and a label from a
 * ClassData. The constructor inflates the layout and binds the grid through the private initView.
 * Callers then pass the data list and a click callback to the public initView, which installs a
 * fresh adapter. The adapter and the click listener share the same list, so a tap at position i
 * reports the ClassData drawn at i.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.library.R;

import java.util.List;

public class CurriculumClassifyView extends LinearLayout {
    private NoScrollGridView v_gridView;

    public CurriculumClassifyView(Context context) {
        this(context, null);
    }

    public CurriculumClassifyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurriculumClassifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_curriculumclassify, null);

        initView(view);

        addView(view);
    }

    private void initView(View view) {
        v_gridView = view.findViewById(R.id.v_gridView);
    }

    /**
     * inter is called on every tap without a null check, so callers pass a non-null one. Each call
     * replaces the previous adapter.
     */
    public void initView(final List<ClassData> dataList, final OperateInter inter) {
        ClassAdapter adapter = new ClassAdapter(dataList);

        v_gridView.setAdapter(adapter);

        v_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                inter.onClickEvent(dataList.get(i));
            }
        });
    }

    private class ClassAdapter extends BaseAdapter {
        private List<ClassData> mData;

        public ClassAdapter(List<ClassData> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ClassData getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since ClassData has no id of its own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ClassData classData = getItem(i);

            // Recycled rows keep their inflated layout. The icon and label are set again below
            // each time, so no stale values show.
            if (null == view) {
                view = View.inflate(getContext(), R.layout.adapter_curriculumclass, null);
            }

            ImageView iv_tag = view.findViewById(R.id.iv_tag);
            TextView tv_tag = view.findViewById(R.id.tv_tag);

            iv_tag.setImageResource(classData.icon);
            tv_tag.setText(classData.des);

            return view;
        }
    }
    /**
     * 分类点击的回调
     *
     */
    public interface OperateInter {
        public void onClickEvent(ClassData classData);
    }

    public static class ClassData {
        /**
         * Carried through to onClickEvent so the caller can tell categories apart; it is not used
         * for display here.
         */
        public int type;
        public String des;
        @DrawableRes
        public int icon;

        public ClassData(String des, @DrawableRes int icon, int type) {
            this.des = des;
            this.icon = icon;
            this.type = type;
        }
    }
}
