/*
 * Lists articles for the user id passed in the host activity's intent, 20 per page, with
 * pull-to-refresh, load-more, and a tap that opens TextDetailActivity. initView reads the user id
 * and token, sends the first request, and then builds the adapter and listeners in initAdapter.
 * Responses land in onRequestSuccess, which replaces or extends mDataList according to isRefresh.
 * onRequestFailure stops the indicators and undoes a load-more page step.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.TextObj;
import com.renvenia.onlive.bean.parseOut.TextParseObj;
import com.renvenia.onlive.module.mine.activity.TextDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@LayoutInject(R.layout.fragment_text)
public class TextFragment extends ELBaseFragment {


    /**
     * Shared by the adapter and the click handler, so a row position is an index into this list.
     */
    private ArrayList<TextObj> mDataList = new ArrayList<>();

    @ViewInject(R.id.lv_text)
    private ListView mListView;

    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;

    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;



    private SuperAdapter<TextObj> mAdapter;

    private String token;
    private String userId;
    private int page = 1;

    private int pageSize = 20;

    /**
     * Starts false, so the first page is appended to the empty list; refresh sets it true and
     * load-more sets it false.
     */
    private boolean isRefresh=false;

    @Override protected void initView(Bundle savedInstanceState) {

        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // userId and token are set before getDataList, which puts both into the request.
        userId=getActivity().getIntent().getStringExtra("USER_ID");
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        getDataList(true);
        initAdapter();
    }

    @Override protected void onRequestSuccess(String requestTag, Object o) {
        super.onRequestSuccess(requestTag, o);
        if (o instanceof TextParseObj) {
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            TextParseObj obj= (TextParseObj) o;
            // Code 200 merges the data; 100 logs out to the login screen with a toast; any other
            // code only toasts obj.msg.
            if (obj.code == 200) {
                ArrayList<TextObj> data = obj.data;
                if (data != null && data.size() > 0) {
                    if (isRefresh) mDataList.clear();
                    mDataList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {

                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override protected void onRequestFailure(String requestTag, boolean isShow, String message) {
        super.onRequestFailure(requestTag, isShow, message);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // A failed load-more returns page to its previous value, e.g. 4 back to 3, so the next
        // load-more requests page 4 again.
        if (page > 1) page--;
    }

    private void initAdapter() {
        mAdapter = new SuperAdapter<TextObj>(getActivity(), mDataList,
                R.layout.item_text) {
            @Override
            public void convert(ViewHolder holder, TextObj item, int position) {
                holder.setText(R.id.tv_title, item.title);
                LinearLayout llContainer = holder.getView(R.id.ll_container);
                // Row views are reused, so drop tags left from a previous item
                llContainer.removeAllViews();
                // Each tag becomes a 12sp TextView in color_666666, truncated at the end, with
                // 5-pixel padding on all sides; a null or empty tag list leaves the container
                // empty.
                if (item.tag != null && item.tag.size() > 0) {
                    for (TextObj.TagObj objItem:item.tag){
                        TextView textView = new TextView(getActivity());
                        textView.setText(objItem.name);
                        textView.setTextColor(getResources().getColor(R.color.color_666666));
                        textView.setTextSize(12);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setPadding(5, 5, 5, 5);
                        llContainer.addView(textView);
                    }
                }
                holder.setText(R.id.tv_number, item.hits);
                ImageView ivCover = holder.getView(R.id.iv_cover);
                // The cover shows only for a non-empty picture path, loaded from the site host
                // with the launcher icon as placeholder and error image; otherwise it is hidden,
                // so a reused row drops an earlier cover.
                if(!TextUtils.isEmpty(item.picture)){
                    ivCover.setVisibility(View.VISIBLE);
                    LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round)
                            .load("https://app.learning-site.example"+item.picture)
                            .into(ivCover);
                }else{
                    ivCover.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Refresh restarts at page 1 and flags the response to replace all rows.
                page = 1;
                getDataList(false);
                isRefresh=true;
            }
        });
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override public void onLoad() {
                // Load-more asks for the next page and appends its rows.
                page++;
                getDataList(false);
                isRefresh=false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextObj textObj=mDataList.get(position);
                Intent intent=new Intent(getActivity(), TextDetailActivity.class);
                intent.putExtra("INTENT_ID",""+textObj.id);
                startActivity(intent);
            }
        });
    }


    /**
     * Posts user_id, page and page_size to the article list endpoint; isUpdate goes to
     * LKHttp.post, and it is true only for initView's first call.
     */
    private void getDataList(boolean isUpdate) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        LKHttp.post("https://app.learning-site.example/api/article/lists?token=" + token
                , params
                , TextParseObj.class
                , new LKBaseFragment.BaseCallBack<>(this)
                , isUpdate
        );
    }
}
