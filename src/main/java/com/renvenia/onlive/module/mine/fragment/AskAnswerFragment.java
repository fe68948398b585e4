/*
 * Shows a ListView whose rows come from a SuperAdapter over a backing list of five empty strings,
 * each laid out with item_answer while convert binds nothing. It also builds a paged favorites
 * request of type "inquiry", authenticated by the token stored in preferences, and hands the
 * AnswerParseObj result to the base fragment callback.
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
public class AskAnswerFragment extends ELBaseFragment{
    @ViewInject(R.id.lv_course)
    private ListView mListView;
    private ArrayList<String> mDataList = new ArrayList<>();
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The five empty strings are the adapter's only entries, so the list shows five
        // item_answer rows.
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        mDataList.add("");
        SuperAdapter<String> adapter = new SuperAdapter<String>(getActivity(),mDataList,R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {

            }
        };
        mListView.setAdapter(adapter);
    }

    /**
     * 获取收藏列表
     */
    private void getDataList(boolean needLoading) {
        // page and page_size come from the fields above, so the first request asks for page 1 with
        // 20 items per page.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("type","inquiry");
        paramMap.put("page",page);
        paramMap.put("page_size",pageSize);
        LKHttp.post("https://server.example/api/favorite/getList?token=" + LKSPUtil.getInstance().getString("USER_TOKEN"),paramMap, AnswerParseObj.class,new LKBaseFragment.BaseCallBack<>(this),needLoading);
    }
}
