/*
 * Lists areas handed in by the caller and returns the one that is tapped. The list arrives as a
 * serializable AREA_LIST extra, and each row shows an item name. Tapping a name sends back its id
 * and name under AREA_ID and AREA_NAME with RESULT_OK, then closes the screen.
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
import com.renvenia.onlive.bean.parseInner.TypeParseObj;

import java.util.ArrayList;

/**
 * 选择地区
 */

@LayoutInject(R.layout.activity_area_choose)
public class AreaChooseActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.lv_area)
    private ListView mListView;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A TITLE_NAME extra replaces the default heading. A null or empty value falls back to the
        // area title.
        String tilteName = getIntent().getStringExtra("TITLE_NAME");
        if (!TextUtils.isEmpty(tilteName)){
            ll_title.setTitleContent(tilteName, R.color.color_333333);
        }else{
            ll_title.setTitleContent("区域选择", R.color.color_333333);
        }
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        ArrayList<TypeParseObj.TypeObj> mList = (ArrayList<TypeParseObj.TypeObj>) getIntent().getSerializableExtra("AREA_LIST");
        // A missing or empty list returns before any adapter is set. The list stays blank, while
        // the title and the back button still work.
        if (null == mList || mList.size() <= 0){
            return;
        }

        SuperAdapter<TypeParseObj.TypeObj> mAdapter = new SuperAdapter<TypeParseObj.TypeObj>(this, mList,R.layout.item_are_choose) {
            @Override
            public void convert(ViewHolder holder, final TypeParseObj.TypeObj object, int position) {
                holder.setText(R.id.tv_name,object.name);
                // Only the name text view is clickable, not the whole row. The item is final so
                // that each listener captures its own item.
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = object.id;
                        String name = object.name;

                        Intent intent = new Intent();
                        intent.putExtra("AREA_ID", id);
                        intent.putExtra("AREA_NAME", name);
                        // Finishing right after setResult delivers the result to the caller's
                        // onActivityResult. Leaving with back sets no result, so the caller gets
                        // null data.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
    }

}
