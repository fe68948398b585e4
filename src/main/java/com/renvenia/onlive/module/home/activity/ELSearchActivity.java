/*
 * Drives a course search screen. On start it posts for hot-search terms and shows them as tappable
 * labels. Each search from the search view clears the list and, for a non-empty key, posts a
 * keyword search whose results fill a recycler list. Responses for both requests arrive in one
 * onRequestSuccess and are told apart by their parsed type. The label view and the result list
 * share the screen: labels are hidden once a search returns rows and come back when an empty key
 * is searched and labels exist.
 */
package com.renvenia.onlive.module.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELHotLabelView;
import com.renvenia.library.ui.view.ELSearchView;
import com.renvenia.library.util.KeybordUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.CurriculumSearchParseInnerObj;
import com.renvenia.onlive.bean.parseInner.HotSearchParseInnerObj;
import com.renvenia.onlive.bean.parseOut.CurriculumSearchParseOutObj;
import com.renvenia.onlive.bean.parseOut.HotSearchParseOutObj;
import com.renvenia.onlive.bean.request.CurriculumSearchRequestObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.adapter.CurriculumAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@LayoutInject(value = R.layout.activity_elsearch)
public class ELSearchActivity extends ELBaseActivity {
    @ViewInject(value = R.id.rv_data)
    private RecyclerView rv_data;

    /**
     * Looked up with findViewById in initView rather than injected, so both are null until
     * initView has run.
     */
    private ELSearchView v_elSearch;
    private ELHotLabelView v_elHotLabel;

    /**
     * Names from the last successful hot-search response; requestSearch checks whether it is empty
     * to decide if an empty key should bring the label view back.
     */
    private ArrayList<String> mLabels = new ArrayList<>();
    private CurriculumAdapter mAdapter;
    /**
     * The code only changes this list in place, clearing and refilling it, then calls
     * notifyDataSetChanged on the adapter built over it.
     */
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        v_elSearch = findViewById(R.id.v_elSearch);
        v_elHotLabel = findViewById(R.id.v_elHotLabel);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CurriculumAdapter(R.layout.adapter_curriculum, mDatas);
        rv_data.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        v_elSearch.initData("课程/老师名称", new ELSearchView.ELSearchInter() {
            @Override
            public void onSearch(@NotNull CharSequence searchKey) {
                requestSearch(searchKey);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads mDatas by adapter position, which lines up because the adapter was built
                // over this same list.
                CurriculumSearchParseInnerObj itemObj = mDatas.get(position);

                //判断是直播还是点播
                Intent intent = new Intent(ELSearchActivity.this, CurriculumDesActivity.class);
                intent.putExtra("COURSE_ID", itemObj.course_id);
                intent.putExtra("INTENT_ID", itemObj.lesson_id);
                String mediaType;
                // TextUtils.equals is null-safe, so only a type of exactly "normal" gives
                // "videoondemand"; any other value, null included, gives "livestream".
                if (TextUtils.equals(itemObj.type, "normal"))
                    mediaType = "videoondemand";
                else
                    mediaType = "livestream";
                intent.putExtra("media_type", mediaType);
                intent.putExtra("decode_type", "software");
                startActivity(intent);
            }
        });
    }

    /**
     * Bound to the cancel view by the injection annotation; the id check matches that binding, and
     * a tap closes the screen.
     */
    @MethodInject(value = R.id.tv_cancel)
    private void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Hot-search request with no body and no loading dialog; its result is handled in
        // onRequestSuccess.
        LKHttp.post("https://app.onlive.example/api/course/hotSearch", null,
                HotSearchParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), false);

    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        super.onRequestSuccess(url, data);
        //课程热门搜索
        if (data instanceof HotSearchParseOutObj) {
            HotSearchParseOutObj parseObj = (HotSearchParseOutObj) data;
            if (parseObj.code == 200) {
                // A null or empty label list hides the label view instead of showing an empty one.
                if (parseObj.data != null && !parseObj.data.isEmpty()) {
                    v_elHotLabel.setVisibility(View.VISIBLE);
                    // Cleared first so a repeated response replaces the labels rather than
                    // appending duplicates.
                    mLabels.clear();
                    for (HotSearchParseInnerObj searchParseInnerObj : parseObj.data) {
                        mLabels.add(searchParseInnerObj.name);
                    }

                    v_elHotLabel.initData(mLabels, new ELHotLabelView.ELHotLabelInter() {
                        @Override
                        public void onLabelEvent(@NotNull CharSequence itemLabel) {
                            // A label tap closes the keyboard and puts the label into the search
                            // box; this code makes no request itself.
                            KeybordUtil.getInstance().closeKeybord(v_elSearch.getEditText(), ELSearchActivity.this);
                            v_elSearch.setSearchKey(itemLabel);
                        }
                    });
                } else {
                    v_elHotLabel.setVisibility(View.GONE);
                }
            } else if (parseObj.code == 100) {//失效
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else
                LKToastUtil.showToastShort(parseObj.msg);
        } else if (data instanceof CurriculumSearchParseOutObj) { //课程搜索
            CurriculumSearchParseOutObj parseObj = (CurriculumSearchParseOutObj) data;
            if (parseObj.code == 200) {
                // An empty result list changes nothing here, so the list stays as requestSearch
                // left it, already cleared, and the labels keep their current visibility.
                if (parseObj.data != null && !parseObj.data.isEmpty()) {
                    v_elHotLabel.setVisibility(View.GONE);
                    mDatas.clear();
                    mDatas.addAll(parseObj.data);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (parseObj.code == 100) {//失效
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else
                LKToastUtil.showToastShort(parseObj.msg);
        }
    }

    private void requestSearch(CharSequence searchKey) {
        // Old results are cleared before any request, so a failed or empty search leaves a blank
        // list rather than stale rows.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(searchKey)) {
            // An empty key sends no request; the label view reappears only if the last hot-search
            // response supplied at least one label.
            v_elHotLabel.setVisibility(mLabels.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            CurriculumSearchRequestObj searchRequestObj = new CurriculumSearchRequestObj();
            searchRequestObj.keyword = searchKey.toString();
            // Unlike the hot-search request, this one passes true as its last argument, so a
            // loading dialog is shown.
            LKHttp.post("https://app.onlive.example/api/course/getList", searchRequestObj,
                    CurriculumSearchParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }
}
