/*
 * Builds the question-bank landing page: a banner, three category icons and a list of hot tests.
 * initView sends three independent requests. The base callback routes each parsed result to
 * onRequestSuccess, which tells them apart by class: BannerLibParseObj fills or hides the banner,
 * BannerImageParseObj swaps the icon images, and TestParseObj replaces mDataList. initData builds
 * the adapter over that same mDataList, so list updates only need a notify call. A tap on a list
 * item opens ReportCardActivity or TestInfoActivity, and a tap on an icon or on the all-tests row
 * opens TestListActivity.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.ImgBannerView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.BannerInfoObj;
import com.renvenia.onlive.bean.parseInner.ImageInnerObj;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;
import com.renvenia.onlive.bean.parseOut.BannerImageParseObj;
import com.renvenia.onlive.bean.parseOut.BannerLibParseObj;
import com.renvenia.onlive.bean.parseOut.TestParseObj;
import com.renvenia.onlive.module.testlib.adapter.TestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@LayoutInject(R.layout.activity_test_lib)
public class TestLibActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.image_banner)
    private ImgBannerView imgBanner;

    @ViewInject(R.id.rc_test)
    private RecyclerView rc_test;

    @ViewInject(R.id.iv_unit_test)
    private ImageView iv_unit_test;

    @ViewInject(R.id.iv_day_test)
    private ImageView iv_day_test;

    @ViewInject(R.id.iv_mock_test)
    private ImageView iv_mock_test;

    private TestAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter. It is cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the current items.
     */
    private List<TestInfoObj> mDataList = new ArrayList<>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("选吧", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // The three requests do not wait for each other, so their responses can arrive in any
        // order. Each response is handled on its own by its result type.
        requestBanner();
        updateImages();
        getDataList();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rc_test.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TestAdapter(R.layout.item_test_list, mDataList);
        rc_test.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TestInfoObj testInfoObj = mDataList.get(position);
                Intent itemIntent = new Intent();

                // A finished test (is_finish 1) opens its report card and adds TITLE_NAME only
                // when is_repeat is 1. Any other value opens the detail page. Both routes pass the
                // test id as INTENT_ID.
                if (testInfoObj.is_finish == 1) {
                    //已做
                    itemIntent.setClass(TestLibActivity.this, ReportCardActivity.class);

                    if (testInfoObj.is_repeat == 1) {
                        itemIntent.putExtra("TITLE_NAME", testInfoObj.name);
                    }
                }else{
                    //未做
                    itemIntent.setClass(TestLibActivity.this, TestInfoActivity.class);
                }
                itemIntent.putExtra("INTENT_ID", testInfoObj.id);

                startActivity(itemIntent);
            }
        });
    }

    @MethodInject(value = {R.id.ll_all_test, R.id.iv_unit_test, R.id.iv_day_test, R.id.iv_mock_test})
    private void onClick(View view) {
        // One intent serves every source. The all-tests row adds no INTENT_TYPE, so
        // TestListActivity reads a null type, while the three icons send "1", "2" and "3".
        Intent intent = new Intent(TestLibActivity.this, TestListActivity.class);
        switch (view.getId()) {
            case R.id.ll_all_test:
                startActivity(intent);
                break;
            case R.id.iv_unit_test:
                intent.putExtra("INTENT_TYPE", "1");
                startActivity(intent);
                break;
            case R.id.iv_day_test:
                intent.putExtra("INTENT_TYPE", "2");
                startActivity(intent);
                break;
            case R.id.iv_mock_test:
                intent.putExtra("INTENT_TYPE", "3");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object resultData) {
        super.onRequestSuccess(requestUrl, resultData);
        // All three response classes use the same code handling: 200 uses the data, 100 shows the
        // message and calls exitToLogin, and anything else only shows the message.
        if (resultData instanceof BannerLibParseObj) {
            BannerLibParseObj parseObj = (BannerLibParseObj) resultData;
            if (parseObj.code == 200) {
                List<BannerInfoObj> dataList = parseObj.data;
                // An empty or missing banner list hides the banner instead of showing an empty
                // carousel.
                if (dataList != null && !dataList.isEmpty()) {
                    initBannerView(dataList);
                } else {
                    imgBanner.setVisibility(View.GONE);
                }
            } else if(parseObj.code == 100){
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }else{
               LKToastUtil.showToastShort(parseObj.msg);
            }

        } else if (resultData instanceof TestParseObj) {
            TestParseObj outObj = (TestParseObj) resultData;
            if (outObj.code == 200) {
                List<TestInfoObj> dataList = outObj.data;
                // An empty or missing list leaves the previous items on screen; only non-empty
                // data replaces them. mAdapter is the one created in initData.
                if (dataList != null && !dataList.isEmpty()) {
                    mDataList.clear();
                    mDataList.addAll(dataList);

                    mAdapter.notifyDataSetChanged();
                }
            } else if(outObj.code == 100){
                LKToastUtil.showToastShort(outObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }else {
                LKToastUtil.showToastShort(outObj.msg);
            }
        } else if (resultData instanceof BannerImageParseObj) {
            BannerImageParseObj parseObj = (BannerImageParseObj) resultData;
            if (parseObj.code == 200) {
                ImageInnerObj imageObj = parseObj.data;
                // An icon is replaced only when its own entry is present, with the server path in
                // img appended to the host. A missing entry leaves that ImageView untouched.
                if (imageObj != null) {
                    ImageInnerObj.ImageObj danyua = imageObj.danyuan;
                    ImageInnerObj.ImageObj meiri = imageObj.meiri;
                    ImageInnerObj.ImageObj moni = imageObj.moni;
                    if (danyua != null) {
                        LKImage.load()
                                .placeHolder(R.mipmap.icon_unit_test)
                                .error(R.mipmap.icon_unit_test)
                                .load("https://app.example" + danyua.img)
                                .into(iv_unit_test);
                    }
                    if (meiri != null) {
                        LKImage.load()
                                .placeHolder(R.mipmap.icon_day_test)
                                .error(R.mipmap.icon_day_test)
                                .load("https://app.example" + meiri.img)
                                .into(iv_day_test);
                    }
                    if (moni != null) {
                        LKImage.load()
                                .placeHolder(R.mipmap.icon_mock_test)
                                .error(R.mipmap.icon_mock_test)
                                .load("https://app.example" + moni.img)
                                .into(iv_mock_test);
                    }
                } else {
                    // With no data object at all, each icon gets its bundled image as both
                    // placeholder and error image.
                    LKImage.load()
                            .placeHolder(R.mipmap.icon_unit_test)
                            .error(R.mipmap.icon_unit_test)
                            .load("")
                            .into(iv_unit_test);

                    LKImage.load()
                            .placeHolder(R.mipmap.icon_day_test)
                            .error(R.mipmap.icon_day_test)
                            .load("")
                            .into(iv_day_test);

                    LKImage.load()
                            .placeHolder(R.mipmap.icon_mock_test)
                            .error(R.mipmap.icon_mock_test)
                            .load("")
                            .into(iv_mock_test);
                }
            } else if(parseObj.code == 100){
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }else{
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }

    /**
     * Sets the banner visible, which undoes the GONE set by the empty case, before giving it the
     * image addresses.
     */
    private void initBannerView(final List<BannerInfoObj> innerObjs) {
        imgBanner.setVisibility(View.VISIBLE);
        imgBanner.initWHPercentage(3, 1, R.mipmap.icon_banner);
        List<String> listUrl = new ArrayList<>();

        // listUrl keeps the order of innerObjs, so a position reported by a banner click indexes
        // the matching BannerInfoObj.
        for (BannerInfoObj infoObj : innerObjs) {
            String imgUrl = infoObj.img;
            listUrl.add(imgUrl);
        }
        imgBanner.initImgData(listUrl, new ImgBannerView.ImgBannerClickInter() {
            @Override
            public void bannerClickListener(String imgUrl, int position) {
                BannerInfoObj infoObj = innerObjs.get(position);
            }
        });
        imgBanner.initIndicatorView(R.drawable.shape_pointer_no
                , R.drawable.shape_pointer_true
                , 10
                , 10);
    }

    /**
     * 请求banner数据
     */
    private void requestBanner() {
        // GET request with no parameters; the result is parsed as BannerLibParseObj.
        LKHttp.get("https://app.example/api/question/getBanner", null, BannerLibParseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * 更新图标
     */
    private void updateImages() {
        // The stored USER_TOKEN is filled into the query string through %s, and the result is
        // parsed as BannerImageParseObj.
        String url = String.format("https://app.example/api/question/getBannerList?token=%s", LKSPUtil.getInstance().getString("USER_TOKEN"));
        LKHttp.get(url, null, BannerImageParseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * 获取热门试题列表
     */
    private void getDataList() {
        HashMap<String, Object> params = new HashMap<>();
        // is_hot 1 asks for the hot list, while TestListActivity sends 0 along with paging and
        // filters. The final true is the same flag that TestListActivity's getDataList passes as
        // isShowLoading.
        params.put("is_hot", 1);
        LKHttp.post("https://app.example/api/question/lists?token=" + LKSPUtil.getInstance().getString("USER_TOKEN"), params, TestParseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }
}
