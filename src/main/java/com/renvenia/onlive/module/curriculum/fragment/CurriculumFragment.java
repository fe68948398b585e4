/*
 * Builds the course home screen from three parts: a banner of images, a short list of recommended
 * courses and a row of category shortcuts. initData posts the banner and recommended-course
 * requests and then fills the shortcut row locally. Both replies come back through
 * onRequestSuccess, which tells them apart by parsed type and either fills or hides the matching
 * view. Taps on shortcuts, banner images, recommended items, the search view and the two tab views
 * each build an Intent and start another screen. Where the target is course details, the Intent
 * carries ids, a media type and a decode type as extras.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.bean.PickCourseParseOutObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ChoicenessCurriculumView;
import com.renvenia.library.ui.view.CurriculumClassifyView;
import com.renvenia.library.ui.view.ImgBannerView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.BannerParseInnerObj;
import com.renvenia.onlive.bean.parseOut.BannerParseOutObj;
import com.renvenia.onlive.bean.request.BannerRequestObj;
import com.renvenia.onlive.module.curriculum.activity.ChoicenessCurriculumListActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivity;
import com.renvenia.onlive.module.home.activity.ELSearchActivity;
import com.renvenia.onlive.module.live.activity.LiveCurriculumListActivity;
import com.renvenia.onlive.module.main.activity.AgreementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程
 */
@LayoutInject(R.layout.fragment_curriculum)
public class CurriculumFragment extends ELBaseFragment {
    @ViewInject(R.id.v_choicenessCurriculum)
    private ChoicenessCurriculumView v_choicenessCurriculum;
    @ViewInject(R.id.v_curriculumClassify)
    private CurriculumClassifyView v_curriculumClassify;
    /**
     * Hidden when the banner list comes back empty, and shown again by initBannerView.
     */
    @ViewInject(R.id.v_imgBanner)
    private ImgBannerView v_imgBanner;

    /**
     * No setup is needed here; everything is built in initData.
     */
    @Override
    protected void initView(Bundle bundle) {
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Both requests are posted before the shortcut row is built; their replies are handled
        // later in onRequestSuccess.
        requestBanner();
        getPickList();
        List<CurriculumClassifyView.ClassData> datas = new ArrayList<>();
        // The third argument is the type that onClickEvent switches on, from 0 to 4.
        datas.add(new CurriculumClassifyView.ClassData("所有课程", R.mipmap.icon_class_all,
                0));
        datas.add(new CurriculumClassifyView.ClassData("初中", R.mipmap.icon_class_chu, 1));
        datas.add(new CurriculumClassifyView.ClassData("小学", R.mipmap.icon_class_xiao, 2));
        datas.add(new CurriculumClassifyView.ClassData("特色", R.mipmap.icon_class_tese, 3));
        datas.add(new CurriculumClassifyView.ClassData("直播", R.mipmap.icon_live, 4));

        v_curriculumClassify.initView(datas, new CurriculumClassifyView.OperateInter() {
            @Override
            public void onClickEvent(CurriculumClassifyView.ClassData item) {
                // Any exception thrown while building or starting the Intent is caught and logged,
                // so it does not escape the click handler.
                try {
                    Intent intent = new Intent();
                    // Types 0, 1 and 2 all open the filter screen, with INTENT_XD 0, 2 and 1
                    // respectively, so the type and INTENT_XD differ for types 1 and 2.
                    if (item.type == 0) {
                        intent.setClass(mActivity, CurriculumFilterActivity.class);
                        intent.putExtra("INTENT_XD", 0);
                    } else if (1 == item.type) {
                        intent.setClass(mActivity, CurriculumFilterActivity.class);
                        intent.putExtra("INTENT_XD", 2);
                    } else if (2 == item.type) {
                        intent.setClass(mActivity, CurriculumFilterActivity.class);
                        intent.putExtra("INTENT_XD", 1);
                    } else if (3 == item.type) {
                        intent.setClass(mActivity, CurriculumFilterActivity.class);
                        intent.putExtra("INTENT_INDEX", 2);
                    } else if (4 == item.type) {
                        intent.setClass(mActivity, LiveCurriculumListActivity.class);
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("NPF", "==========" + ex.getMessage());
                }
            }
        });
    }

    /**
     * 请求Banner图
     */
    private void requestBanner() {
        // Posts a BannerRequestObj built with "3" and shows a loading indicator; the reply is
        // parsed as a BannerParseOutObj.
        LKHttp.post("https://service.example/api/banner/getList", new BannerRequestObj("3"), BannerParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), true);
    }

    /**
     * 获取精选课程
     */
    private void getPickList() {
        Map<String, Object> postParams = new HashMap<>();
        // Asks for the first page of four recommended courses without a loading indicator.
        postParams.put("recommended", 1);
        postParams.put("page_size", 4);
        postParams.put("page", 1);
        LKHttp.post("https://service.example/api/course/getList", postParams, PickCourseParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), false);
    }

    @Override
    protected void onRequestSuccess(String url, Object obj) {
        super.onRequestSuccess(url, obj);
        if (obj instanceof BannerParseOutObj) {
            BannerParseOutObj bannerOutObj = (BannerParseOutObj) obj;
            if (bannerOutObj.code == 200) {
                List<BannerParseInnerObj> innerObjs = bannerOutObj.data;
                // A null or empty list hides the banner; a non-empty list shows and fills it
                // through initBannerView.
                if (null != innerObjs && !innerObjs.isEmpty()) {
                    initBannerView(innerObjs);
                } else {
                    v_imgBanner.setVisibility(View.GONE);
                }
            } else if (bannerOutObj.code == 100) {
                LKToastUtil.showToastShort(bannerOutObj.msg);
                ELApplication.getInstance().exitToLogin(getActivity());
            } else {
                LKToastUtil.showToastShort(bannerOutObj.msg);
            }
        } else if (obj instanceof PickCourseParseOutObj) {
            PickCourseParseOutObj pickCourseOutObj = (PickCourseParseOutObj) obj;
            if (pickCourseOutObj.code == 200) {
                List<CourseInfoObj> objs = pickCourseOutObj.data;
                // The recommended section is shown only when at least one course comes back, and
                // it is hidden otherwise.
                if (null != objs && objs.size() > 0) {
                    v_choicenessCurriculum.setVisibility(View.VISIBLE);
                    initPickData(objs);
                } else {
                    v_choicenessCurriculum.setVisibility(View.GONE);
                }
            } else if (pickCourseOutObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(pickCourseOutObj.msg);
            } else {
                LKToastUtil.showToastShort(pickCourseOutObj.msg);
            }
        }
    }

    /**
     * 显示精选课程
     */
    private void initPickData(List<CourseInfoObj> coursesObjs) {
        // onMore opens the full recommended list. An item opens course details with the same media
        // rule used for course rows: "normal" plays on demand, and anything else, null included,
        // plays as a live stream.
        v_choicenessCurriculum.initData(coursesObjs, new ChoicenessCurriculumView.EventInter() {
            @Override
            public void onMore() {
                startActivity(new Intent(mActivity, ChoicenessCurriculumListActivity.class));
            }

            @Override
            public void itemEvent(CourseInfoObj data) {
                Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                intent.putExtra("INTENT_ID", data.lesson_id);
                intent.putExtra("COURSE_ID", data.course_id);
                String mediaType;
                if (TextUtils.equals(data.type, "normal")) {
                    mediaType = "videoondemand";
                } else {
                    mediaType = "livestream";
                }
                intent.putExtra("media_type", mediaType);
                intent.putExtra("decode_type", "software");
                startActivity(intent);
            }
        });
    }

    /**
     * 显示Banner图
     */
    private void initBannerView(final List<BannerParseInnerObj> bannerVal) {
        v_imgBanner.setVisibility(View.VISIBLE);
        v_imgBanner.initWHPercentage(3, 1, R.mipmap.icon_banner);
        List<String> datas = new ArrayList<>();
        // URLs are added in list order, so the position the banner reports is also the index into
        // bannerVal used on click.
        for (BannerParseInnerObj innerObj : bannerVal) {
            datas.add(innerObj.url);
        }

        v_imgBanner.initImgData(datas, new ImgBannerView.ImgBannerClickInter() {
            @Override
            public void bannerClickListener(String url, int position) {
                BannerParseInnerObj val = bannerVal.get(position);
                // redirect_type "1" and "2" both open course details with redirect_addr as the
                // course id, on demand and as a live stream respectively. "3" opens
                // AgreementActivity with redirect_addr as the page address and an empty title. Any
                // other type does nothing.
                if (TextUtils.equals(val.redirect_type, "1")) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("COURSE_ID", val.redirect_addr);
                    intent.putExtra("INTENT_ID", val.lesson_id);
                    String mediaType = "videoondemand";
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("decode_type", "software");
                    startActivity(intent);
                } else if (TextUtils.equals(val.redirect_type, "2")) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", val.lesson_id);
                    intent.putExtra("COURSE_ID", val.redirect_addr);
                    String mediaType = "livestream";
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("decode_type", "software");
                    startActivity(intent);
                } else if (TextUtils.equals(val.redirect_type, "3")) {
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("TITLE_NAME", "");
                    intent.putExtra("INTENT_URL", val.redirect_addr);
                    startActivity(intent);
                }
            }
        });
        v_imgBanner.initIndicatorView(R.drawable.shape_pointer_no, R.drawable.shape_pointer_true, 10,
                10);
    }

    /**
     * Bound through MethodInject to the search view and the two tab views; any other id falls
     * through to default and does nothing.
     */
    @MethodInject({R.id.v_search, R.id.tv_chinese, R.id.tv_mongolian})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_search:
                startActivity(new Intent(mActivity, ELSearchActivity.class));
                break;
            // tv_chinese passes INTENT_INDEX 1 together with INTENT_XD 0, while tv_mongolian
            // passes only INTENT_XD 0, so the two differ only in INTENT_INDEX.
            case R.id.tv_chinese:
                Intent ccIntent = new Intent(mActivity, CurriculumFilterActivity.class);
                ccIntent.putExtra("INTENT_INDEX", 1);
                ccIntent.putExtra("INTENT_XD", 0);
                startActivity(ccIntent);
                break;
            case R.id.tv_mongolian:
                Intent intent = new Intent(mActivity, CurriculumFilterActivity.class);
                intent.putExtra("INTENT_XD", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
