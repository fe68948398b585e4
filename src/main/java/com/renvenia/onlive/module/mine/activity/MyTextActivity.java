/*
 * Shows the current user's articles in a paged list with pull-to-refresh and load-more, and opens
 * an article's detail screen on tap. initView reads the stored user id and token, builds the
 * adapter and listeners, then asks for page 1. Every request goes through getDataList, and its
 * parsed reply comes back through the base-class callback to onRequestSuccess or onRequestFailure.
 * The fields page and isRefresh are shared state: the refresh and load listeners set them around
 * each request, and the reply handlers read them to decide whether to replace or append rows and
 * whether to step the page back.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.TextObj;
import com.renvenia.onlive.bean.parseOut.TextParseObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description : 我的文章
 */
@LayoutInject(R.layout.activity_my_text)
public class MyTextActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.lv_text)
    private ListView mListView;
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Both are read once from shared preferences in initView and reused for every page request;
     * the token goes in the query string and the user id in the body.
     */
    private String userId, token;
    private SuperAdapter<TextObj> mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared only when a refresh reply arrives and is
     * otherwise appended to, so it grows page by page.
     */
    private ArrayList<TextObj> mDataList = new ArrayList<>();

    // 分页页数
    private int page = 1, pageSize = 20;
    // 是否拉刷(用来区分刷新 or 加载)
    private boolean isRefresh = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        userId = LKSPUtil.getInstance().getString("USER_ID");
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        ll_title.setTitleContent("我的文章", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        initAdapter();
        // The first load shows the dialog; isRefresh is still false here, so the first page is
        // appended to the empty list rather than replacing it.
        getDataList(true);
    }

    /**
     * Description : 数据请求
     * Params : [isShow] 是否显示dialog
     * Return : void
     */
    private void getDataList(boolean isShow) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        // page_size stays at 20 while page moves; the last argument is the isShow flag, and
        // refresh and load-more pass false because the swipe layout already shows its own
        // progress.
        LKHttp.post("https://app.edu-host.example/api/article/lists" + "?token=" + token, params, TextParseObj.class
                , new LKBaseActivity.BaseCallBack<>(this), isShow);
    }

    /**
     * Description : 适配器初始化
     * Params : []
     * Return : void
     */
    private void initAdapter() {

        mAdapter = new SuperAdapter<TextObj>(this, mDataList, R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, final TextObj textObj, int position) {

                holder.setText(R.id.tv_title, textObj.title);
                LinearLayout ll_container = holder.getView(R.id.ll_container);
                // Rows are recycled, so tag views from the item this row showed before must be
                // removed before this item's tags are added, or they would pile up.
                ll_container.removeAllViews();
                if (textObj.tag != null && textObj.tag.size() > 0) {
                    for (TextObj.TagObj obj : textObj.tag) {
                        TextView textView = new TextView(MyTextActivity.this);
                        textView.setText(obj.name);
                        textView.setTextColor(getResources().getColor(R.color.color_666666));
                        textView.setTextSize(12);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setPadding(5, 5, 5, 5);
                        ll_container.addView(textView);
                    }
                }
                holder.setText(R.id.tv_number, textObj.hits);
                ImageView view = holder.getView(R.id.iv_cover);
                // Items without a picture hide the cover so the row collapses; the picture value
                // is a path that is appended to the server host.
                if (!TextUtils.isEmpty(textObj.picture)) {
                    view.setVisibility(View.VISIBLE);
                    LKImage.load().placeHolder(R.mipmap.ic_launcher_round)
                            .error(R.mipmap.ic_launcher_round)
                            .load("https://app.edu-host.example" + textObj.picture)
                            .into(view);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);

        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and sets isRefresh, so the reply clears the old rows
                // before adding the new ones.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more asks for the next page and appends; if that request fails,
                // onRequestFailure steps page back so the same page is asked for again next time.
                ++page;
                getDataList(false);
                isRefresh = false;
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextObj textObj = mDataList.get(position);
                Intent intent = new Intent(MyTextActivity.this, TextDetailActivity.class);
                // Items whose id is "0" open no detail screen.
                if ("0".equals(textObj.id)) {
                    return;
                }
                // TextDetailActivity reads this back as a string extra under the same key.
                intent.putExtra("INTENT_ID", "" + textObj.id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRequestSuccess(String tag, Object data) {
        super.onRequestSuccess(tag, data);
        if (data instanceof TextParseObj) {
            // Both progress indicators stop on every parsed reply, whatever its code.
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            TextParseObj obj = (TextParseObj) data;
            if (obj.code == 200) {
                ArrayList<TextObj> list = obj.data;
                // An empty page during load-more leaves the list as it is; only an empty refresh
                // clears the rows and shows the no-data image.
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {
                // Code 100 sends the user back to login and then shows the server message; any
                // other non-200 code only shows the message.
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }

        }
    }

    @Override
    protected void onRequestFailure(String tag, boolean isShow, String message) {
        super.onRequestFailure(tag, isShow, message);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Example: loading page 3 fails, page drops to 2, and the next onLoad raises it to 3
        // again; a failed page-1 request leaves page at 1.
        if (page > 1) {
            page--;
        }
    }
}
