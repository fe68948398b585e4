/*
 * Builds the home screen: a banner carousel, notices, an interactive-live section, hot questions
 * and answers, picked courses, a category row and a promo image, with each section filled from its
 * own HTTP post. initData fires every request once, pull-to-refresh repeats three of them, and
 * onRequestSuccess tells the responses apart by the class of the parsed object, then fills or
 * hides the matching section. The three member lists are the shared state between that handler and
 * the click listeners. Lifecycle methods register the accelerometer listener for auto-fullscreen
 * video and release playback whenever the fragment pauses or is hidden.
 */
package com.renvenia.onlive.module.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.AskAnswerObj;
import com.renvenia.library.bean.AskAnswerParseObj;
import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.bean.LiveCourseParseOutObj;
import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.library.bean.PickCourseParseOutObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ChoicenessCurriculumView;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.CurriculumClassifyView;
import com.renvenia.library.ui.view.HotAnswerView;
import com.renvenia.library.ui.view.IMVoicePlayer;
import com.renvenia.library.ui.view.ImgBannerView;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.ui.view.NoScrollListView;
import com.renvenia.library.util.LKPermissionUtil;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.BannerParseInnerObj;
import com.renvenia.onlive.bean.parseInner.NoticeParseInnerObj;
import com.renvenia.onlive.bean.parseOut.BannerParseOutObj;
import com.renvenia.onlive.bean.parseOut.NoticeParseOutObj;
import com.renvenia.onlive.bean.parseOut.PictureParseOutObj;
import com.renvenia.onlive.bean.parseOut.UnreadMsgParseOutObj;
import com.renvenia.onlive.bean.request.BannerRequestObj;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.answer.activity.AnswerListActivity;
import com.renvenia.onlive.module.curriculum.activity.ChoicenessCurriculumListActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivity;
import com.renvenia.onlive.module.home.activity.ELSearchActivity;
import com.renvenia.onlive.module.home.activity.LiveListActivity;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.renvenia.onlive.module.home.view.InteractiveLiveView;
import com.renvenia.onlive.module.home.view.NoticeView;
import com.renvenia.onlive.module.main.activity.AgreementActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;
import com.renvenia.onlive.module.testlib.activity.TestInfoActivity;
import com.renvenia.onlive.module.testlib.activity.TestLibActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function: 首页
 */
@LayoutInject(R.layout.fragment_home)
public class HomeFragment extends ELBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each annotated field is tied to a view in fragment_home by its layout id, and the code below
     * uses these fields without null checks.
     */
    @ViewInject(R.id.v_imgBanner)
    private ImgBannerView v_imgBanner;
    @ViewInject(R.id.v_curriculumClassify)
    private CurriculumClassifyView v_curriculumClassify;
    @ViewInject(R.id.tv_messageInform)
    private TextView tv_messageInform;
    @ViewInject(R.id.v_notice)
    private NoticeView v_notice;
    /**
     * Hot questions list; initHotAsk gives it a new adapter each time hot data arrives.
     */
    @ViewInject(R.id.lv_hot)
    private NoScrollListView mListView;
    @ViewInject(R.id.v_hotanswer)
    private HotAnswerView v_hotanswer;
    @ViewInject(R.id.sw_layout)
    private SwipeRefreshLayout sw_layout;
    @ViewInject(R.id.v_interactivelive)
    private InteractiveLiveView v_interactivelive;
    @ViewInject(R.id.v_choicenessCurriculum)
    private ChoicenessCurriculumView v_choicenessCurriculum;
    /**
     * Wrapper of the hot-question section: the hot response shows or hides it, and onClick opens
     * the full answer list from it.
     */
    @ViewInject(R.id.ll_hot)
    private LinearLayout ll_hot;
    /**
     * Promo image; getPicture's response loads into it, and onClick opens a course list from it.
     */
    @ViewInject(R.id.iv_hetao)
    private ImageView iv_hetao;

    /**
     * Set once in initView; onResume, onPause and setUserVisibleHint check it for null because
     * setUserVisibleHint can be called before initView runs.
     */
    private SensorManager sensorManager;
    /**
     * One listener instance is created and reused, because unregisterListener only removes the
     * same object that registerListener added.
     */
    private JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;

    //热点问答
    private List<AskAnswerObj> mHotAskList = new ArrayList<>();
    //精选课程
    private List<CourseInfoObj> mPickList = new ArrayList<>();
    /**
     * Filled only by a successful live-list response, and read by initLiveData's view; clear plus
     * addAll keeps this same list object.
     */
    private List<LiveInfoObj> mLiveList = new ArrayList<>();

    /**
     * Runs once per view setup, before any request returns; it only prepares the refresh spinner
     * and the sensor objects that the lifecycle methods need.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置进度条
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        // The fragment itself is the refresh listener, so a swipe lands in onRefresh below.
        sw_layout.setOnRefreshListener(this);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // A listener is created even when no sensor service comes back; the null checks then skip
        // it.
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
    }

    /**
     * Re-requests only the live, hot and picked sections; banner, notices and the promo image keep
     * what initData loaded. The first response, success or failure, stops the spinner, even while
     * the other two requests are still in flight.
     */
    @Override
    public void onRefresh() {
        //刷新数据
        getLiveList();
        getHotAskList();
        getPickList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fires all first-load requests; each runs on its own, and the order of their replies does
        // not matter because each reply is routed by type.
        super.initData(savedInstanceState);
        // Asks for all permissions up front, alongside the requests, not waiting for a grant
        // first.
        LKPermissionUtil.getInstance().requestAll(getActivity());
        requestBanner();
        requestNotice();
        getLiveList();
        getHotAskList();
        getPickList();
        getPicture();
        // The third argument is a type code read back in onClickEvent, not the list position,
        // though here the two match.
        List<CurriculumClassifyView.ClassData> mList = new ArrayList<>();
        mList.add(new CurriculumClassifyView.ClassData("所有课程", R.mipmap.icon_class_all, 0));
        mList.add(new CurriculumClassifyView.ClassData("初中", R.mipmap.icon_class_chu, 1));
        mList.add(new CurriculumClassifyView.ClassData("小学", R.mipmap.icon_class_xiao, 2));
        mList.add(new CurriculumClassifyView.ClassData("特色", R.mipmap.icon_class_tese, 3));
        mList.add(new CurriculumClassifyView.ClassData("选吧", R.mipmap.icon_class_tiku, 4));

        // Each category button turns its type code into a target screen plus extras.
        v_curriculumClassify.initView(mList, new CurriculumClassifyView.OperateInter() {
            @Override
            public void onClickEvent(CurriculumClassifyView.ClassData data) {
                try {
                    Intent mIntent = new Intent();
                    // Type codes and INTENT_XD values differ: type 0 sends 0, type 1 sends 2, type
                    // 2 sends 1. Type 3 sends INTENT_XD 0 and INTENT_INDEX 2, and type 4 opens the
                    // test library with no extras.
                    if (data.type == 0) {
                        mIntent.setClass(mActivity, CurriculumFilterActivity.class);
                        mIntent.putExtra("INTENT_XD",0);
                    } else if(1 == data.type){
                        mIntent.setClass(mActivity, CurriculumFilterActivity.class);
                        mIntent.putExtra("INTENT_XD",2);
                    }else if(2 == data.type){
                        mIntent.setClass(mActivity, CurriculumFilterActivity.class);
                        mIntent.putExtra("INTENT_XD",1);
                    }else if(3 == data.type){
                        mIntent.setClass(mActivity, CurriculumFilterActivity.class);
                        mIntent.putExtra("INTENT_INDEX",2);
                        mIntent.putExtra("INTENT_XD",0);
                    }else if(4 == data.type){
                        mIntent.setClass(mActivity, TestLibActivity.class);
                    }
                    // A type outside 0 to 4 reaches here with no target class set; anything
                    // startActivity throws is caught and printed below.
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every request made here shares this handler; requestCode is ignored and the branch is chosen
     * by the runtime class of obj. A response of another type still stops the spinner but changes
     * no section.
     */
    @Override
    protected void onRequestSuccess(String requestCode, Object obj) {
        super.onRequestSuccess(requestCode, obj);
        // Stopped on any success, so a refresh with several requests ends its spinner at the first
        // reply.
        sw_layout.setRefreshing(false);
        if (obj instanceof BannerParseOutObj) {
            BannerParseOutObj parseOutObj = (BannerParseOutObj) obj;

            final List<BannerParseInnerObj> bannerList = parseOutObj.data;
            // A null or empty banner list hides the whole carousel instead of showing an empty
            // one.
            if (bannerList == null || bannerList.isEmpty()) {
                v_imgBanner.setVisibility(View.GONE);
            } else {
                initBannerView(bannerList);
            }
        } else if (obj instanceof PictureParseOutObj) {
            PictureParseOutObj parseOutObj = (PictureParseOutObj) obj;
            // Only the first item's url is used; it is a relative path joined to the app host.
            // With no items the image keeps its current content.
            List<BannerParseInnerObj> list = parseOutObj.data;
            String url = null;
            if (list != null && !list.isEmpty()) {
                url = list.get(0).url;
                LKImage.load()
                        .placeHolder(R.mipmap.icon_hetao)
                        .error(R.mipmap.icon_hetao)// 网络图片加载失败显示的图片
                        .load("https://app.learnhub.example" + url)// 传入图片的网络地址
                        .into(iv_hetao);// 显示到哪个控件上
            }
        } else if (obj instanceof UnreadMsgParseOutObj) {
            UnreadMsgParseOutObj mParseOutObj = (UnreadMsgParseOutObj) obj;
            // The count is shown as text, so a data value of 3 shows "3".
            tv_messageInform.setText(String.valueOf(mParseOutObj.data));
            // INVISIBLE, not GONE, keeps the badge's space in the layout when the count is 0.
            tv_messageInform.setVisibility(mParseOutObj.data == 0 ? View.INVISIBLE : View.VISIBLE);
        } else if (obj instanceof NoticeParseOutObj) {
            NoticeParseOutObj mParseOutObj = (NoticeParseOutObj) obj;
            List<NoticeParseInnerObj> mData = mParseOutObj.data;
            // The notice view is filled first and then shown; an empty list hides it again.
            if (mData != null && !mData.isEmpty()) {
                v_notice.initData(mActivity, mData);
                v_notice.setVisibility(View.VISIBLE);
            } else {
                v_notice.setVisibility(View.GONE);
            }
        } else if (obj instanceof AskAnswerParseObj) {// 热点问答数据
            AskAnswerParseObj mParseObj = (AskAnswerParseObj) obj;
            // Codes seen here: 200 fills the section, 100 sends the user to login and then shows
            // the message, and any other code only shows the message. The live and picked branches
            // below follow the same pattern.
            if (mParseObj.code == 200) {
                ArrayList<AskAnswerObj> mHotData = mParseObj.data;
                if (mHotData != null && mHotData.size() > 0) {
                    // Replaces the contents, not the list object, so listeners reading mHotAskList
                    // by position see the new rows.
                    mHotAskList.clear();
                    mHotAskList.addAll(mHotData);
                    // Shown again on every non-empty result, because an earlier empty result may
                    // have hidden it.
                    ll_hot.setVisibility(View.VISIBLE);
                    initHotAsk();
                } else {
                    ll_hot.setVisibility(View.GONE);
                }
            } else if (mParseObj.code == 100) {
                // Calls exitToLogin first and shows the server message after it.
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(mParseObj.msg);
            } else {
                LKToastUtil.showToastShort(mParseObj.msg);
            }
        } else if (obj instanceof LiveCourseParseOutObj) {//互动直播
            LiveCourseParseOutObj mParseOutObj = (LiveCourseParseOutObj) obj;
            if (mParseOutObj.code == 200) {
                List<LiveInfoObj> mData = mParseOutObj.data;
                // An empty live list hides the section and leaves mLiveList holding the last good
                // data.
                if (mData != null && mData.size() > 0) {
                    mLiveList.clear();
                    mLiveList.addAll(mData);
                    v_interactivelive.setVisibility(View.VISIBLE);
                    initLiveData();
                } else {
                    v_interactivelive.setVisibility(View.GONE);
                }
            } else if (mParseOutObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(mParseOutObj.msg);
            } else {
                LKToastUtil.showToastShort(mParseOutObj.msg);
            }
        } else if (obj instanceof PickCourseParseOutObj) {//精品课程
            PickCourseParseOutObj mParseOutObj = (PickCourseParseOutObj) obj;
            if (mParseOutObj.code == 200) {
                List<CourseInfoObj> mData = mParseOutObj.data;
                // Picked courses follow the same rule: a non-empty result replaces mPickList and
                // redraws, and an empty one hides the view.
                if (mData != null && mData.size() > 0) {
                    mPickList.clear();
                    mPickList.addAll(mData);
                    v_choicenessCurriculum.setVisibility(View.VISIBLE);
                    initPickData();
                } else {
                    v_choicenessCurriculum.setVisibility(View.GONE);
                }
            } else if (mParseOutObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(mParseOutObj.msg);
            } else {
                LKToastUtil.showToastShort(mParseOutObj.msg);
            }
        }
    }

    /**
     * Failures change no section, so each section keeps whatever it last showed; only the spinner
     * is reset.
     */
    @Override
    protected void onRequestFailure(String requestCode, boolean network, String message) {
        super.onRequestFailure(requestCode, network, message);
        sw_layout.setRefreshing(false);
    }

    /**
     * Bound to five view ids through the annotation; an id not listed in the switch falls to
     * default and does nothing.
     */
    @MethodInject({R.id.v_search, R.id.v_messageInform, R.id.ll_hot, R.id.iv_mengyu, R.id.iv_hetao})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_search://搜索
                startActivity(new Intent(mActivity, ELSearchActivity.class));
                break;
            case R.id.v_messageInform: //推送消息
                startActivity(new Intent(mActivity, PushMessageListActivity.class));
                break;
            case R.id.ll_hot://热点问答
                startActivity(new Intent(mActivity, AnswerListActivity.class));
                break;
            case R.id.iv_mengyu: //蒙语讲堂
                // This case and the promo-image case open the same course list activity, differing
                // only in the fixed INTENT_ID and title extras they pass.
                Intent mIntent = new Intent(mActivity, ChoicenessCurriculumListActivity.class);
                mIntent.putExtra("INTENT_ID", "110");
                mIntent.putExtra("INTENT_TITLE", "蒙语讲堂");
                startActivity(mIntent);
                break;
            case R.id.iv_hetao://家乡影志
                Intent intent = new Intent(mActivity, ChoicenessCurriculumListActivity.class);
                intent.putExtra("INTENT_ID", "111");
                intent.putExtra("INTENT_TITLE", "家乡影志");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reacts only when the fragment becomes hidden; nothing is re-registered on becoming visible,
     * and that is left to onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (sensorManager != null) {
                // Stops orientation tracking first, so a released video cannot be pushed into
                // fullscreen by a tilt.
                sensorManager.unregisterListener(sensorEventListener);
            }
            JZVideoPlayer.releaseAllVideos();
            // Voice playback is stopped here but not in onPause.
            IMVoicePlayer.getInstance().stop();
        }
    }

    /**
     * Registers the listener every time the fragment resumes, which pairs with the unregister in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL); //注册侦听器
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The unread count is requested only from here, so the badge updates after the fragment
        // pauses, for example when another screen opens, and is current on return.
        requestUnreadMes();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Also released on pause, so a hot-answer video does not keep playing under another
        // screen.
        JZVideoPlayer.releaseAllVideos();
    }

    //初始化轮播图
    private void initBannerView(final List<BannerParseInnerObj> innerObjs) {
        v_imgBanner.setVisibility(View.VISIBLE);
        // Set up before initImgData, with the default banner image passed along with 3 and 1.
        v_imgBanner.initWHPercentage(3, 1, R.mipmap.icon_banner);
        // URLs are collected in the same order as innerObjs, which lets a click position index
        // straight back into innerObjs.
        List<String> mDatas = new ArrayList();
        for (BannerParseInnerObj parseInnerObj : innerObjs) {
            mDatas.add(parseInnerObj.url);
        }
        v_imgBanner.initImgData(mDatas, new ImgBannerView.ImgBannerClickInter() {
            @Override
            public void bannerClickListener(String url, int position) {
                // Uses the position to look up the full banner object, since the click only hands
                // back the url and its index.
                BannerParseInnerObj dataObj = innerObjs.get(position);
                // redirect_type "1" and "2" both open course details and differ only in
                // media_type. Types "3", "4" and "5" need a non-empty redirect_addr, or the tap is
                // ignored, and any other type does nothing. redirect_addr goes into COURSE_ID for
                // 1 and 2, INTENT_ID for 3 and 4, and INTENT_URL for 5.
                if (TextUtils.equals(dataObj.redirect_type, "1")) {//视频点播（录播）
                    Intent mIntent = new Intent(mActivity, CurriculumDesActivity.class);
                    mIntent.putExtra("INTENT_ID", dataObj.lesson_id);
                    mIntent.putExtra("COURSE_ID", dataObj.redirect_addr);
                    mIntent.putExtra("media_type", "videoondemand");
                    mIntent.putExtra("decode_type", "software");
                    HomeFragment.this.startActivity(mIntent);
                } else if (TextUtils.equals(dataObj.redirect_type, "2")) {//视频直播
                    Intent mIntent = new Intent(mActivity, CurriculumDesActivity.class);
                    mIntent.putExtra("INTENT_ID", dataObj.lesson_id);
                    mIntent.putExtra("COURSE_ID", dataObj.redirect_addr);
                    mIntent.putExtra("media_type", "livestream");
                    mIntent.putExtra("decode_type", "software");
                    HomeFragment.this.startActivity(mIntent);
                } else if (TextUtils.equals(dataObj.redirect_type, "3")) {//热点问答
                    if (!TextUtils.isEmpty(dataObj.redirect_addr)) {
                        Intent mIntent = new Intent(mActivity, AnswerDetailActivity.class);
                        mIntent.putExtra("INTENT_ID", dataObj.redirect_addr);
                        HomeFragment.this.startActivity(mIntent);
                    }
                } else if (TextUtils.equals(dataObj.redirect_type, "4")) {//试卷详情
                    if (!TextUtils.isEmpty(dataObj.redirect_addr)) {
                        Intent mIntent = new Intent(mActivity, TestInfoActivity.class);
                        mIntent.putExtra("INTENT_ID", dataObj.redirect_addr);
                        HomeFragment.this.startActivity(mIntent);
                    }
                } else if (TextUtils.equals(dataObj.redirect_type, "5")) {//H5
                    if (!TextUtils.isEmpty(dataObj.redirect_addr)) {
                        Intent mIntent = new Intent(mActivity, AgreementActivity.class);
                        mIntent.putExtra("TITLE_NAME", dataObj.name);
                        mIntent.putExtra("INTENT_URL", dataObj.redirect_addr);
                        HomeFragment.this.startActivity(mIntent);
                    }
                }
            }
        });
        // Indicator setup comes after the images are set, with two pointer drawables and the two
        // size values.
        v_imgBanner.initIndicatorView(R.drawable.shape_pointer_no
                , R.drawable.shape_pointer_true, 10, 10);
    }

    //初始化热点问答
    private void initHotAsk() {
        // A fresh adapter is built on each successful hot response over the shared mHotAskList, so
        // convert always reads the current rows.
        SuperAdapter mAdapter = new SuperAdapter<AskAnswerObj>(getActivity(), mHotAskList, R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, final AskAnswerObj askAnswerObj, int position) {
                CircleImageView headView = holder.getView(R.id.iv_head);
                // Avatar paths are relative and are joined to the app host; the default avatar
                // covers loading and failure.
                LKImage.load()
                        .placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)// 网络图片加载失败显示的图片
                        .load("https://app.learnhub.example" + askAnswerObj.user_avatar)// 传入图片的网络地址
                        .into(headView);// 显示到哪个控件上
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only is_teacher "1" opens the teacher's profile; every other value opens
                        // the avatar as a full image.
                        if ("1".equals(askAnswerObj.is_teacher)) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), IntroduceActivity.class);
                            intent.putExtra("USER_ID", askAnswerObj.userId);
                            intent.putExtra("USER_NAME", askAnswerObj.user_name);
                            intent.putExtra("USER_AVATAR", askAnswerObj.user_avatar);
                            HomeFragment.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), ImageShowActivity.class);
                            intent.putExtra("IMAGE_PATH", askAnswerObj.user_avatar);
                            HomeFragment.this.startActivity(intent);
                        }
                    }
                });
                holder.setText(R.id.tv_name, askAnswerObj.user_name);
                // An empty first level shows the fixed placeholder "学段", while the empty second
                // and third levels below hide their views instead.
                if (TextUtils.isEmpty(askAnswerObj.one_name)) {
                    holder.setText(R.id.tv_range, "学段");
                } else {
                    holder.setText(R.id.tv_range, askAnswerObj.one_name);
                }
                if (TextUtils.isEmpty(askAnswerObj.second_name)) {
                    holder.setVisibility(R.id.tv_grade, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_grade, View.VISIBLE);
                    holder.setText(R.id.tv_grade, askAnswerObj.second_name);
                }
                if (TextUtils.isEmpty(askAnswerObj.third_name)) {
                    holder.setVisibility(R.id.tv_subject, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_subject, View.VISIBLE);
                    holder.setText(R.id.tv_subject, askAnswerObj.third_name);
                }
                holder.setText(R.id.tv_content, askAnswerObj.content);
                holder.setText(R.id.tv_answer_num, askAnswerObj.answer_num);
                // add_time is parsed as a long before formatting, so it has to hold a numeric
                // string.
                holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(askAnswerObj.add_time)));
                // Media precedence: pictures first, then video, then audio, else none. Each branch
                // sets all three views' visibility because list rows are reused, and a row that
                // once held a video must not show it for a text-only question.
                final ArrayList pic = askAnswerObj.pic;
                //图片
                if (pic != null && pic.size() > 0) {
                    holder.setVisibility(R.id.gv_img, View.VISIBLE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                    NoScrollGridView imageGridView = holder.getView(R.id.gv_img);
                    // Each picture cell gets its own small adapter, and tapping any picture opens
                    // the question's detail, not a picture viewer.
                    imageGridView.setAdapter(new SuperAdapter<String>(HomeFragment.this.getActivity(), pic, R.layout.item_item_answer) {
                        @Override
                        public void convert(ViewHolder holder, final String url, int position) {
                            ImageView imageView = holder.getImageView(R.id.iv_show);
                            LKImage.load()
                                    .placeHolder(R.mipmap.icon_answer_def)
                                    .error(R.mipmap.icon_answer_def)// 网络图片加载失败显示的图片
                                    .load("https://app.learnhub.example" + url)// 传入图片的网络地址
                                    .into(imageView);// 显示到哪个控件上
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HomeFragment.this.getActivity(), AnswerDetailActivity.class);
                                    intent.putExtra("INTENT_ID", askAnswerObj.id);
                                    HomeFragment.this.startActivity(intent);
                                }
                            });
                        }
                    });
                } else if (!TextUtils.isEmpty(askAnswerObj.video)) {
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.VISIBLE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                    //视频
                    int width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
                    JZVideoPlayerStandard jzvdStd = holder.getView(R.id.video_player);
                    jzvdStd.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Only the height uses the computed width: on a 1080 px screen where 30dp is
                    // 90 px, width is 990 and height is 990 * 9 / 16 = 556 by integer division, a
                    // 16:9 box.
                    jzvdStd.getLayoutParams().height = width * 9 / 16;
                    jzvdStd.setUp("https://app.learnhub.example" + askAnswerObj.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                    // Stores the row index on the player for the list-mode setup used here.
                    jzvdStd.positionInList = position;
                    if (askAnswerObj.pic != null && askAnswerObj.pic.size() > 0) {
                        LKImage.load()
                                .placeHolder(R.mipmap.icon_answer_def)
                                .error(R.mipmap.icon_answer_def)// 网络图片加载失败显示的图片
                                .load("https://app.learnhub.example" + askAnswerObj.pic.get(0))// 传入图片的网络地址
                                .into(jzvdStd.thumbImageView);// 显示到哪个控件上
                    }

                    // The thumbnail and the start button both open the detail screen, so video is
                    // not played inline from the home list.
                    jzvdStd.thumbImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID", askAnswerObj.id);
                            HomeFragment.this.startActivity(intent);
                        }
                    });

                    jzvdStd.startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID", askAnswerObj.id);
                            HomeFragment.this.startActivity(intent);
                        }
                    });
                } else if (!TextUtils.isEmpty(askAnswerObj.audio)) {
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.VISIBLE);
                    //音频
                    holder.getImageView(R.id.iv_voice);
                    // Tapping the voice row opens the question's detail rather than playing the
                    // audio here.
                    holder.setOnClickListener(R.id.ll_voice, new View.OnClickListener() { // 语音
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID", askAnswerObj.id);
                            HomeFragment.this.startActivity(intent);
                        }
                    });
                } else {
                    // Text-only questions hide all three media views, clearing any left from a
                    // reused row.
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Lets the video library release players in rows that scroll out of view.
                JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows added, so the clicked position is also the index
                // into mHotAskList.
                AskAnswerObj mData = mHotAskList.get(position);
                Intent mIntent = new Intent(getActivity(), AnswerDetailActivity.class);
                mIntent.putExtra("INTENT_ID", mData.id);
                startActivity(mIntent);
            }
        });
    }

    //初始化精选课程
    private void initPickData() {
        // Called after each non-empty picked response, handing the view the shared mPickList.
        v_choicenessCurriculum.initData(mPickList, new ChoicenessCurriculumView.EventInter() {
            @Override
            public void onMore() {
                // "More" opens the course list with no extras, unlike the two fixed lists opened
                // from onClick.
                startActivity(new Intent(mActivity, ChoicenessCurriculumListActivity.class));
            }

            @Override
            public void itemEvent(CourseInfoObj parseObj) {
                Intent mIntent = new Intent(mActivity, CurriculumDesActivity.class);
                mIntent.putExtra("INTENT_ID", parseObj.lesson_id);
                mIntent.putExtra("COURSE_ID", parseObj.course_id);
                // type "normal" maps to "videoondemand", and any other value, null included, maps
                // to "livestream"; TextUtils.equals handles null.
                mIntent.putExtra("media_type", TextUtils.equals(parseObj.type, "normal") ? "videoondemand" : "livestream");
                mIntent.putExtra("decode_type", "software");
                HomeFragment.this.startActivity(mIntent);
            }
        });
    }

    private void initLiveData() {
        // Same shape as initPickData, plus a head tap handler; the view holds mLiveList itself,
        // not a copy made here.
        v_interactivelive.initData(mLiveList, new InteractiveLiveView.EventInter() {
            @Override
            public void onMore() {
                startActivity(new Intent(mActivity, LiveListActivity.class));
            }

            @Override
            public void itemEvent(LiveInfoObj parseObj) {
                Intent mIntent = new Intent(mActivity, CurriculumDesActivity.class);
                mIntent.putExtra("INTENT_ID", parseObj.lesson_id);
                mIntent.putExtra("COURSE_ID", parseObj.course_id);
                mIntent.putExtra("media_type", TextUtils.equals(parseObj.type, "normal") ? "videoondemand" : "livestream");
                mIntent.putExtra("decode_type", "software");
                HomeFragment.this.startActivity(mIntent);
            }

            @Override
            public void headEvent(LiveInfoObj parseObj) {
                // Only teachers ("1") open a profile; a head tap on anyone else does nothing.
                if ("1".equals(parseObj.is_teacher)) {
                    Intent intent = new Intent(getActivity(), IntroduceActivity.class);
                    intent.putExtra("USER_ID", parseObj.userId);
                    intent.putExtra("USER_NAME", parseObj.username);
                    intent.putExtra("USER_AVATAR", parseObj.head_img);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null in case the view was never bound; the live view's handlers are cleared
        // when the fragment is destroyed.
        if (v_interactivelive != null) {
            v_interactivelive.clearHandlers();
        }

    }

    //获取公告
    private void requestNotice() {
        // Sent with a null body; the last argument is false here, as in every request except the
        // banner.
        LKHttp.post("https://app.learnhub.example/api/announcement/getList", null,
                NoticeParseOutObj.class,
                new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }

    private void requestBanner() {
        // The banner request is the only one built from a request object and sent with true as the
        // last argument.
        BannerRequestObj mRequestObj = new BannerRequestObj("2");
        LKHttp.post("https://app.learnhub.example/api/banner/getList", mRequestObj,
                BannerParseOutObj.class,
                new LKBaseFragment.BaseCallBack<HomeFragment>(this), true);
    }

    //获取未读消息数量
    public void requestUnreadMes() {
        // The stored user token is appended as a query parameter; concat returns a CharSequence,
        // so toString turns it into the URL string.
        LKHttp.post(TextUtils.concat("https://app.learnhub.example/api/notification/noread?token=",
                LKSPUtil.getInstance().getString("USER_TOKEN")).toString(),
                null, UnreadMsgParseOutObj.class, new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }

    //直播
    private void getLiveList() {
        // 请求体参数
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Asks for one item from page 1, so the live section gets at most one entry from this
        // request.
        mParams.put("page_size", 1);
        mParams.put("page", 1);
        LKHttp.post("https://app.learnhub.example/api/course/liveList", mParams, LiveCourseParseOutObj.class, new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }

    private void getPickList() {
        // 请求体参数
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Filters to recommended courses and asks for two from page 1.
        mParams.put("recommended", 1);
        mParams.put("page_size", 2);
        mParams.put("page", 1);
        LKHttp.post("https://app.learnhub.example/api/course/getList", mParams, PickCourseParseOutObj.class, new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }

    /****
     * 获取热点问答数据
     */
    private void getHotAskList() {
        // 请求体参数
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Recommended questions, first page; is_recom goes as the string "1", and no page_size is
        // sent.
        mParams.put("is_recom", "1");
        mParams.put("page", 1);
        LKHttp.post("https://app.learnhub.example/api/inquiry/lists?token=", mParams,
                AskAnswerParseObj.class, new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }

    /****
     * 获取首页图片数据
     */
    private void getPicture() {
        // 请求体参数
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Uses the same endpoint as requestBanner but parses into PictureParseOutObj, so its reply
        // takes the picture branch in onRequestSuccess and never replaces the carousel.
        mParams.put("id", "25");
        LKHttp.post("https://app.learnhub.example/api/banner/getList", mParams,
                PictureParseOutObj.class, new LKBaseFragment.BaseCallBack<HomeFragment>(this), false);
    }
}
