/*
 * Displays five unbound rows of the answer item layout and defines a paged request for the user's
 * favorited articles. initView seeds mDataList with five empty strings before creating the
 * adapter, whose convert does nothing, so each row keeps its inflated content. getDataList sends
 * type article with page and pageSize, and the reply is handed to the base fragment's callback,
 * typed as AnswerParseObj.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.os.Bundle;
import android.widget.ListView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseOut.AnswerParseObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@LayoutInject(R.layout.fragment_study)
public class TextCollFragment extends ELBaseFragment {

    @ViewInject(R.id.lv_course)
    private ListView mListView;

    private ArrayList<String> mDataList = new ArrayList<>();

    private int page = 1;

    private int pageSize = 20;

    @Override protected void initView(Bundle savedInstanceState) {
        // The adapter's row count comes from these five empty strings.
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        SuperAdapter<String> mAdapter = new SuperAdapter<String>(getActivity(),
                mDataList,
                R.layout.item_answer
        ) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {

            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void getDataList(boolean isUpdate) {
        Map<String, Object> params = new HashMap<>();
        //收藏文章，type传 article，收藏试卷，type传 testpaper
        params.put("type", "article");
        params.put("page", page);
        params.put("page_size", pageSize);
        // USER_TOKEN is fetched through LKSPUtil on each call, not kept in a field.
        LKHttp.post("https://app.learning-site.example/api/favorite/getList?token=" + LKSPUtil.getInstance().getString("USER_TOKEN")
                , params
                , AnswerParseObj.class
                , new LKBaseFragment.BaseCallBack<>(this)
                , isUpdate
        );
    }
}
