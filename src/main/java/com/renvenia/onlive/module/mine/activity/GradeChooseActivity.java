/*
 * Lists named items passed in by the caller and returns the tapped one as the activity result. The
 * title comes from the TITLE_NAME extra, with a fixed default. The items come from the
 * serializable AREA_LIST extra. Tapping an item's name sets RESULT_OK with AREA_ID and AREA_NAME
 * and finishes, so the caller must start this screen for a result to read them.
 */
package com.renvenia.onlive.module.mine.activity;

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
 * 班级选择页面
 */
@LayoutInject(R.layout.activity_grade_choose)
public class GradeChooseActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.lv_grade)
    private ListView mListView;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // isEmpty treats a missing extra (null) and an empty string alike, so both fall back to
        // the default title.
        String title_name =  getIntent().getStringExtra("TITLE_NAME");
        if(!TextUtils.isEmpty(title_name)){
            ll_title.setTitleContent(title_name, R.color.color_333333);
        }else{
            ll_title.setTitleContent("班级选择", R.color.color_333333);
        }

        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Unchecked cast: the caller must put an ArrayList of OtherParseObj under this key, or the
        // cast fails here.
        ArrayList<OtherParseObj> areaList = (ArrayList<OtherParseObj>) getIntent().getSerializableExtra("AREA_LIST");
        // With a null or empty list no adapter is set, and the screen shows only its title bar.
        if(areaList != null && areaList.size() > 0){
            // SuperAdapter inflates item_are_choose for each entry and calls convert to bind it.
            SuperAdapter<OtherParseObj> adapter = new SuperAdapter<OtherParseObj>(this, areaList, R.layout.item_are_choose) {
                @Override
                public void convert(ViewHolder holder, final OtherParseObj parseObj, int position) {
                    holder.setText(R.id.tv_name, parseObj.name);
                    // parseObj is final and captured, so each listener returns the item bound at
                    // that position.
                    holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = parseObj.id;
                            String nameText = parseObj.name;
                            Intent intent = new Intent();
                            intent.putExtra("AREA_ID", id);
                            intent.putExtra("AREA_NAME", nameText);
                            // The result is set before finish so it is delivered to the caller.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            };
            mListView.setAdapter(adapter);
        }
    }
}
