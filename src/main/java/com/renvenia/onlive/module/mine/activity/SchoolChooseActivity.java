/*
 * Lets the user pick one entry from a list supplied by the caller and returns the choice as an
 * activity result. The caller passes an optional title in TITLE_NAME and a serializable list in
 * AREA_LIST. Tapping an entry's name puts its id and name in AREA_ID and AREA_NAME, sets RESULT_OK
 * and closes the screen.
 */
package com.renvenia.onlive.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.OtherParseObj;

import java.util.ArrayList;

/**
 * Description : 学校选择
 */
@LayoutInject(R.layout.activity_school_choose)
public class SchoolChooseActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.lv_school)
    private ListView mListView;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        String name = intent.getStringExtra("TITLE_NAME");
        // A missing or empty title falls back to the default heading.
        if (!TextUtils.isEmpty(name)) {
            ll_title.setTitleContent(name, R.color.color_333333);
        } else {
            ll_title.setTitleContent("学校选择", R.color.color_333333);
        }

        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Unchecked cast of the serializable extra; when the extra is missing or the list is
        // empty, no adapter is set and the list stays blank.
        ArrayList<OtherParseObj> list = (ArrayList<OtherParseObj>) getIntent().getSerializableExtra("AREA_LIST");
        if (list != null && list.size() > 0) {
            SuperAdapter adapter = new SuperAdapter<OtherParseObj>(this, list, R.layout.item_are_choose) {
                @Override
                public void convert(ViewHolder holder
                        , final OtherParseObj otherParseObj, int position) {
                    holder.setText(R.id.tv_name, otherParseObj.name);
                    // Only the name text is clickable, not the whole row.
                    holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = otherParseObj.id;
                            String name = otherParseObj.name;
                            Intent intent = new Intent();
                            intent.putExtra("AREA_ID", id);
                            intent.putExtra("AREA_NAME", name);
                            // The result is set before finish so the caller's onActivityResult
                            // receives it; leaving with the back button finishes without setting
                            // any result.
                            setResult(Activity.RESULT_OK, intent);
                            SchoolChooseActivity.this.finish();
                        }
                    });
                }
            };
            mListView.setAdapter(adapter);
        }
    }
}
