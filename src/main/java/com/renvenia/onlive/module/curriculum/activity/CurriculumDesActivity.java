/*
 * Shows a course detail screen with an embedded player, a details/interact tab pager and logic
 * that picks what to play for a lesson. initView sizes the video area, reads intent extras, builds
 * the tabs, sets up the player, then reports a hit; initData then loads the course, and
 * onRequestSuccess fills the header and picks a live, replay or recorded source. Every network
 * reply goes through onRequestSuccess, dispatched by its parsed class. mVideoPath, mMediaType,
 * mLessonId and isPlayed are shared by the course load, cutVoide, getReplayUrl and the player
 * callbacks. firstPlay must run before any switchContentUrl call, which isPlayed tracks.
 */
package com.renvenia.onlive.module.curriculum.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.CurriculumDesInnerObj;
import com.renvenia.onlive.bean.parseInner.LessonParseInnerObj;
import com.renvenia.onlive.bean.parseOut.CurriculumDesParseOutObj;
import com.renvenia.onlive.bean.parseOut.LessonParseOutObj;
import com.renvenia.onlive.module.curriculum.adapter.CurriculumDesAdapter;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumDesFragment;
import com.renvenia.onlive.module.curriculum.fragment.InteractFragment;
import com.renvenia.onlive.module.mine.activity.ActivateCardActivity;
import com.renvenia.onlive.module.mine.activity.AuthenticActivity;
import com.renvenia.onlive.module.playview.NEVideoPlayerActivity;
import com.renvenia.onlive.module.playview.media.NEMediaController;
import com.renvenia.onlive.module.playview.media.NEVideoView;
import com.renvenia.onlive.module.playview.receiver.NEPhoneCallStateObserver;
import com.renvenia.onlive.module.playview.receiver.NEScreenStateObserver;
import com.renvenia.onlive.module.playview.receiver.Observer;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.activity_curriculumdes)
public class CurriculumDesActivity extends ELBaseActivity {
    @ViewInject(R.id.v_videoRoot)
    private RelativeLayout v_videoRoot;

    @ViewInject(R.id.v_down)
    private ImageView v_down;

    @ViewInject(R.id.vp_data)
    private ViewPager vp_data;

    @ViewInject(R.id.tv_videoTitle)
    private TextView tv_videoTitle;

    @ViewInject(R.id.tv_videoName)
    private TextView tv_videoName;

    @ViewInject(R.id.tl_navigation)
    private TabLayout tl_navigation;

    @ViewInject(R.id.v_startPlay)
    private RelativeLayout v_startPlay;

    @ViewInject(R.id.iv_videoImg)
    private ImageView iv_videoImg;

    @ViewInject(R.id.tv_liveDes)
    private TextView tv_liveDes;

    @ViewInject(R.id.v_player)
    private ImageView v_player;

    @ViewInject(R.id.video_view)
    private NEVideoView mVideoView;

    @ViewInject(R.id.buffering_prompt)
    private View buffering_prompt;

    private CurriculumDesAdapter mAdapter;
    private CurriculumDesFragment mCurriculumDesFragment;
    private InteractFragment mInteractFragment;

    private ViewGroup.LayoutParams mVideoRootParams;
    /**
     * The Hor fields take the full screen with width and height swapped for landscape; the Ver
     * height keeps a 16:9 ratio, for example a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607
     * after integer division.
     */
    private int mVoideHorHeight = LKScreenUtil.getScreenWidth();
    private int mVoideHorWidth = LKScreenUtil.getScreenHeight();
    private int mVoideVerHeight = LKScreenUtil.getScreenWidth() * 9 / 16;
    private int mVoideVerWidth = LKScreenUtil.getScreenWidth();
    private CurriculumDesInnerObj mInnerObj;
    // ----------------- 课程 ID --------------------//
    private String lessonId;
    private String courseId;

    /**
     * Becomes true after the first successful firstPlay; later source changes then go through
     * switchContentUrl instead of setVideoPath and start.
     */
    private boolean isPlayed = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The video container is shrunk to the 16:9 portrait height before the player is set up,
        // so the screen opens in portrait layout.
        mVideoRootParams = v_videoRoot.getLayoutParams();
        mVideoRootParams.height = mVoideVerHeight;
        lessonId = getIntent().getStringExtra("INTENT_ID");
        courseId = getIntent().getStringExtra("COURSE_ID");
        mVideoPath = getIntent().getStringExtra("INTENT_URL");
        // initPage and initVoide must run here, after the fields above are read, because initVoide
        // and the fragments use the views and extras prepared here.
        initPage();
        initVoide();
        updateHitNum();
    }

    private void initPage() {
        String[] titles = {"详情", "互动"};
        mCurriculumDesFragment = new CurriculumDesFragment();
        mInteractFragment = new InteractFragment();
        ArrayList<LKBaseFragment> mFragments = new ArrayList<>();
        mFragments.add(mCurriculumDesFragment);
        mFragments.add(mInteractFragment);
        // Fragment order must match the titles array: index 0 is the details tab, index 1 the
        // interact tab.
        mAdapter = new CurriculumDesAdapter(getSupportFragmentManager(), mFragments, titles);
        vp_data.setAdapter(mAdapter);
        tl_navigation.setupWithViewPager(vp_data);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a course id no detail request is made, so mInnerObj stays null and cutVoide and
        // getReplayUrl fall back to the intent's media_type extra.
        if (!TextUtils.isEmpty(courseId)) {
            String reqType = "/api/course/show?token=";
            String url = "https://app.school.example" + reqType
                    + LKSPUtil.getInstance().getString("USER_TOKEN");
            Map<String, Object> param = new HashMap<>();
            param.put("course_id", courseId);
            LKHttp.post(url, param, CurriculumDesParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }

    @Override
    protected void onRequestSuccess(String beanName, Object o) {
        super.onRequestSuccess(beanName, o);
        // Dispatches by response class: the course detail reply, the lesson replay reply from
        // getReplayUrl, and the plain replies from setCourseState and updateHitNum. Code 200 means
        // success and 100 sends the user to log in again.
        if (o instanceof CurriculumDesParseOutObj) {
            CurriculumDesParseOutObj outObj = (CurriculumDesParseOutObj) o;
            if (outObj.code == 200) {
                mInnerObj = outObj.data;
                if (mInnerObj != null) {
                    // -----------------讲座信息--------------------//
                    tv_videoTitle.setText(mInnerObj.title);
                    tv_videoName.setText(mInnerObj.username);
                    // The cover path from the server is appended directly to the host, so it is
                    // expected to start with a slash.
                    LKImage.load().load(TextUtils.concat("https://app.school.example", mInnerObj.cover).toString())
                            .into(iv_videoImg);

                    // ---------------- 页面信息 ------------------//
                    List<CurriculumDesInnerObj.InnerData> list = mInnerObj.list;
                    if (list != null && !list.isEmpty()) {
                        // Any exception thrown while filling the page from the selected lesson is
                        // caught and only printed, leaving the header already set above.
                        try {
                            // The server index selects the current lesson; with 3 lessons an index
                            // of 2 picks the third, while an index of 3 skips the block and
                            // nothing is played.
                            if (list.size() > mInnerObj.index) {
                                CurriculumDesInnerObj.InnerData innerData = list.get(mInnerObj.index);
                                mLessonId = innerData.lesson_id;
                                tv_videoTitle.setText(innerData.title);
                                // A "normal" course is recorded: its file path is joined to the
                                // host and played on demand, but playback waits for the user to
                                // tap the start cover.
                                if (TextUtils.equals(mInnerObj.type, "normal")) {
                                    mVideoPath = TextUtils.concat("https://app.school.example", "/", innerData.file).toString();
                                    if (!TextUtils.equals(mMediaType, "videoondemand")) {
                                        mMediaType = "videoondemand";
                                        mVideoView.setMediaType(mMediaType);
                                    }
                                } else {
                                    mVideoPath = innerData.pullUrl;
                                    // ---------------- 视频判断 ------------------//
                                    if (TextUtils.equals(innerData.progressStatus, "start")
                                            && !TextUtils.equals(innerData.replayStatus, "videoGenerated")) { //直播中
                                        buffering_prompt.setVisibility(View.VISIBLE);
                                        mVideoPath = innerData.pullUrl;
                                        firstPlay();
                                    } else if (TextUtils.equals(innerData.progressStatus, "finish")
                                            || TextUtils.equals(innerData.replayStatus, "videoGenerated")) {
                                        buffering_prompt.setVisibility(View.VISIBLE);
                                        // With no replay address yet, the hint text is shown
                                        // instead, and tapping it asks the server again through
                                        // getReplayUrl.
                                        if (TextUtils.isEmpty(innerData.replayUrl)) {
                                            tv_liveDes.setVisibility(View.VISIBLE);
                                        } else {
                                            mVideoPath = innerData.replayUrl;
                                            if (!TextUtils.equals(mMediaType, "videoondemand")) {
                                                mMediaType = "videoondemand";
                                                mVideoView.setMediaType(mMediaType);
                                            }
                                            firstPlay();
                                        }
                                    } else {
                                        // A lesson that has not started clears the path, so
                                        // firstPlay returns early, and shows the start cover
                                        // instead of the player icon.
                                        mVideoPath = "";
                                        v_startPlay.setVisibility(View.VISIBLE);
                                        v_player.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (outObj.code == 100) {
                LKToastUtil.showToastShort(outObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else {
                LKToastUtil.showToastShort(outObj.msg);
            }
        } else if (o instanceof LessonParseOutObj) {
            LessonParseOutObj lessonParseOutObj = (LessonParseOutObj) o;
            if (lessonParseOutObj.code == 200) {
                LessonParseInnerObj innerObj = lessonParseOutObj.data;
                // Only a finished lesson is acted on; other statuses in this reply are ignored,
                // leaving the screen unchanged.
                if (TextUtils.equals("finish", innerObj.progressStatus)) {
                    if (!TextUtils.isEmpty(innerObj.replayUrl)) {
                        tv_liveDes.setVisibility(View.GONE);
                        mVideoPath = innerObj.replayUrl;
                        // If something already played, the source is swapped in place; otherwise
                        // the full first-play path with the access checks runs.
                        if (isPlayed) {
                            mVideoView.switchContentUrl(mVideoPath);
                        } else {
                            firstPlay();
                        }
                    } else {
                        tv_liveDes.setText("回放生成中,稍后再试");
                        tv_liveDes.setVisibility(View.VISIBLE);
                    }
                }
            } else if (lessonParseOutObj.code == 100) {
                LKToastUtil.showToastShort(lessonParseOutObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }
        } else if (o instanceof ELParseBaseObj) {
            ELParseBaseObj baseObj = (ELParseBaseObj) o;
            if (baseObj.code == 200) {
                // Each successful status or hit report tells other screens listening for this
                // action to refresh their lists.
                sendBroadcast(new Intent("UPDATE_FIND_LIST"));
            } else if (baseObj.code == 100) {
                LKToastUtil.showToastShort(baseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }
        }
    }

    @MethodInject({R.id.v_startPlay, R.id.v_down, R.id.tv_liveDes})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_startPlay:
                // The start cover only starts playback for recorded courses; live courses start
                // from the course data or from cutVoide.
                if (mInnerObj != null && TextUtils.equals(mInnerObj.type, "normal")) {
                    buffering_prompt.setVisibility(View.VISIBLE);
                    firstPlay();
                }
                break;
            case R.id.v_down:
                LKToastUtil.showToastShort("下载视频");
                break;
            case R.id.tv_liveDes:
                // Tapping the hint re-queries the lesson's replay; the request is only sent for
                // non-recorded courses.
                getReplayUrl(0);
                break;
            default:
                break;
        }
    }

    /**
     * Plays mVideoPath after checking access: unless the stored authentication state is approved,
     * users with role "1" are sent to identity verification and others to card activation, and
     * nothing plays.
     */
    private void firstPlay() {
        String authenticState = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
        String userRole = LKSPUtil.getInstance().getString("USER_ROLE");
        if (!"approved".equals(authenticState)) {
            if ("1".equals(userRole)) {
                LKToastUtil.showToastShort("请先认证身份");
                startActivity(new Intent(this, AuthenticActivity.class));
            } else {
                LKToastUtil.showToastShort("请先激活学习卡");
                startActivity(new Intent(this, ActivateCardActivity.class));
            }
            return;
        }
        // An empty path means nothing is playable yet, such as a live lesson that has not started,
        // so playback and the start report are skipped.
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // Reports "start" to the server before playback begins; the reply reaches the
        // ELParseBaseObj branch of onRequestSuccess.
        setCourseState("start");
        tv_liveDes.setVisibility(View.GONE);
        v_startPlay.setVisibility(View.GONE);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();
        mVideoView.start();
        isPlayed = true;
    }

    /**
     * Posts the course id with the given status, "start" from firstPlay or "finish" from the
     * completion listener, to the course edit endpoint with the stored token.
     */
    private void setCourseState(String progressStatus) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", courseId);
        param.put("status", progressStatus);
        String reqType = "/api/course/edit?token=";
        String url = "https://app.school.example" + reqType
                + LKSPUtil.getInstance().getString("USER_TOKEN");
        LKHttp.post(url, param, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * Reports a view of this course; unlike the other requests the URL carries no token.
     */
    private void updateHitNum() {
        Map<String, Object> param = new HashMap<>();
        param.put("id", courseId);// 直播教室 Id
        String reqType = "/api/find/updateHits";
        String url = "https://app.school.example" + reqType;
        LKHttp.post(url, param, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * Switches the player to the given lesson and records its id in mLessonId for later replay
     * queries and fragment state updates.
     */
    public void cutVoide(CurriculumDesInnerObj.InnerData innerData) {
        mLessonId = innerData.lesson_id;
        tv_liveDes.setVisibility(View.GONE);
        // Whether the course is recorded comes from the loaded course type when present, or from
        // the intent's media_type before the course reply arrives.
        if (mInnerObj != null ? TextUtils.equals(mInnerObj.type, "normal")
                : TextUtils.equals(getIntent().getStringExtra("media_type"), "videoondemand")) { //录播课程
            String url = TextUtils.concat("https://app.school.example", "/", innerData.file).toString();
            // A recorded lesson with no file but a finished status and a real replay address plays
            // the replay; the literal string "null" is treated as no address.
            if (TextUtils.isEmpty(innerData.file) && TextUtils.equals(innerData.progressStatus, "finish")
                    && !TextUtils.isEmpty(innerData.replayUrl) && !TextUtils.equals("null", innerData.replayUrl)) {
                url = innerData.replayUrl;
            }
            if (isPlayed) {
                // When the same address is already loaded, nothing is reloaded, so tapping the
                // current lesson does not restart it.
                if(!TextUtils.equals(url, mVideoPath)){
                    tv_videoTitle.setText(innerData.title);
                    buffering_prompt.setVisibility(View.VISIBLE);
                    mVideoPath = url;
                    mVideoView.switchContentUrl(mVideoPath);
                }
            } else {
                tv_videoTitle.setText(innerData.title);
                mVideoPath = url;
                buffering_prompt.setVisibility(View.VISIBLE);
                firstPlay();
            }
        } else {
            v_startPlay.setVisibility(View.GONE);
            tv_videoTitle.setText(innerData.title);
            if (TextUtils.equals(innerData.progressStatus, "start")) { //直播中
                // The media type is changed to live only when the pull address differs; the switch
                // or first play below runs in both cases.
                if (!TextUtils.equals(innerData.pullUrl, mVideoPath)) {
                    buffering_prompt.setVisibility(View.VISIBLE);
                    mVideoPath = innerData.pullUrl;
                    mMediaType = "livestream";
                    mVideoView.setMediaType(mMediaType);
                }
                if (isPlayed) { // 已经播放过
                    mVideoView.switchContentUrl(mVideoPath);
                } else {
                    firstPlay();
                }
            } else if (TextUtils.equals(innerData.progressStatus, "finish")) {
                if (!TextUtils.isEmpty(innerData.replayUrl) && !TextUtils.equals("null", innerData.replayUrl)) { //已回放
                    mVideoPath = innerData.replayUrl;
                    if (!TextUtils.equals(mMediaType, "videoondemand")) {
                        mMediaType = "videoondemand";
                        mVideoView.setMediaType(mMediaType);
                    }
                    if (isPlayed) { // 已经播放过
                        mVideoView.switchContentUrl(mVideoPath);
                    } else {
                        firstPlay();
                    }
                } else {//未生成回放
                    // Without a replay, current playback is stopped and the server is asked again;
                    // the reply then plays the replay or shows the generating hint.
                    mVideoView.stopPlayWithBackground();
                    getReplayUrl(0);
                }
            } else { // 未开始直播
                // Clearing the path keeps firstPlay from starting anything until the lesson
                // begins, while the cover image is shown again.
                mVideoPath = "";
                v_startPlay.setVisibility(View.VISIBLE);
                if (mInnerObj != null) {
                    LKImage.load().load(TextUtils.concat("https://app.school.example", mInnerObj.cover).toString())
                            .into(iv_videoImg);
                }
            }
        }
    }

    // ------------------直播--------------------//
    public final String TAG = "NPF";
    private boolean mBackPressed;
    /**
     * Starts as hardware decoding; initVoide changes it only when the decode type is exactly
     * "software".
     */
    private boolean mHardware = true;//硬件解码
    private boolean mEnableBackgroundPlay = false; //默认后台播放关闭

    private NEMediaController mMediaController;
    /**
     * Only mLessonId starts as an empty string; the other three stay null until set from the
     * intent or the course data.
     */
    private String mMediaType, mDecodeType, mVideoPath, mLessonId = "";

    /**
     * isScreenOff and isBackground record why playback was stopped, so the screen observer and
     * onResume and onStop do not stop or restore it twice.
     */
    private boolean isScreenOff, isBackground;

    private NEScreenStateObserver mScreenStateObserver;

    Observer<Integer> localPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) {
            // Event 0 resumes playback after a phone call and event 1 pauses it for the call;
            // other values are only logged.
            if (event == 0) {
                mVideoView.restorePlayWithCall();
            } else if (event == 1) {
                mVideoView.stopPlayWithCall();
            } else {
                Log.i(TAG, "localPhoneObserver onEvent " + event);
            }
        }
    };

    Observer<NEScreenStateObserver.ScreenStateEnum> screenStateObserver = new Observer<NEScreenStateObserver.ScreenStateEnum>() {
        @Override
        public void onEvent(NEScreenStateObserver.ScreenStateEnum screenEvent) {
            if (screenEvent == NEScreenStateObserver.ScreenStateEnum.SCREEN_ON) {
                Log.i(TAG, "onScreenOn ");
                // Playback is restored only if this observer saw the screen turn off first, so a
                // screen-on event alone changes nothing.
                if (isScreenOff) {
                    mVideoView.restorePlayWithForeground();
                }
                isScreenOff = false;
            } else if (screenEvent == NEScreenStateObserver.ScreenStateEnum.SCREEN_OFF) {
                Log.i(TAG, "onScreenOff ");
                isScreenOff = true;
                // When the activity is already in the background, onStop has stopped playback, so
                // it is not stopped again.
                if (!isBackground) {
                    mVideoView.stopPlayWithBackground();
                }
            } else {
                Log.i(TAG, "onUserPresent ");
            }
        }
    };

    /**
     * Keeps the screen on, registers the phone and screen observers that onDestroy unregisters,
     * reads media type, decode type and path from the intent, and wires the player, controller and
     * listeners.
     */
    private void initVoide() {
        // 保持屏幕唤醒
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //监听拨打电话监听
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true);
        //监听锁屏事件监听
        mScreenStateObserver = new NEScreenStateObserver(this);
        mScreenStateObserver.observeScreenStateObserver(screenStateObserver, true);
        //播放类型
        mMediaType = getIntent().getStringExtra("media_type");
        //解码类型
        mDecodeType = getIntent().getStringExtra("decode_type");
        //播放地址
        mVideoPath = getIntent().getStringExtra("videoPath");
        // Local audio always uses software decoding, whatever decode type the intent asked for.
        if (mMediaType.equals("localaudio")) {
            mDecodeType = "software";
        }
        String intentAction = getIntent().getAction();
        // When opened with a view action, the intent's data address replaces the path extra.
        if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
            mVideoPath = getIntent().getDataString();
        }
        if (mDecodeType.equals("hardware")) {
            mHardware = true;
        } else if (mDecodeType.equals("software")) {
            mHardware = false;
        }
        ImageView close = findViewById(R.id.player_exit);
        mMediaController = new NEMediaController(this, false, new NEMediaController.PlayerModelInter() {
            @Override
            public void portraitScreen() {
            }

            @Override
            public void landscape() {
                if (!TextUtils.isEmpty(mVideoPath)) {
                    Intent intent = new Intent(CurriculumDesActivity.this, NEVideoPlayerActivity.class);
                    intent.putExtra("media_type", mMediaType);
                    intent.putExtra("decode_type", mDecodeType);
                    intent.putExtra("videoPath", mVideoPath);
                    startActivity(intent);
                }
            }
        });
        // Live streams and other media get different buffer strategies; the values are passed to
        // the player as given.
        mVideoView.setBufferStrategy(mMediaType.equals("livestream") ? 1 : 3);
        mVideoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
                Log.e(TAG, "失败了=======================");
                buffering_prompt.setVisibility(View.GONE);
                if (mCurriculumDesFragment != null) {
                    mCurriculumDesFragment.initLiveDataState(mLessonId, "finish");
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer neLivePlayer) {
                buffering_prompt.setVisibility(View.GONE);
                // Playback reaching its end is reported to the server as "finish", whatever the
                // media type.
                setCourseState("finish");
                Log.e(TAG, "播放结束了====================");
                // Only sources whose address does not end in "mp4" are treated as a finished live
                // stream and get the end-of-live text.
                if (!mVideoPath.endsWith("mp4")) {
                    tv_liveDes.setText("直播已结束");
                    tv_liveDes.setVisibility(View.VISIBLE);
                }
                if (mCurriculumDesFragment != null) {
                    mCurriculumDesFragment.initLiveDataState(mLessonId, "finish");
                }
            }
        });

        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(buffering_prompt);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware); //是否使用硬件解码播放
        mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay);
        close.setOnClickListener(mOnClickEvent);
        mMediaController.setOnShownListener(mOnShowListener);

        // Live streams hide the start cover because they start from the course data; other types
        // show it and wait for a tap.
        if (TextUtils.equals(mMediaType, "livestream")) {
            v_startPlay.setVisibility(View.GONE);
            v_down.setVisibility(View.INVISIBLE);
        } else {
            v_startPlay.setVisibility(View.VISIBLE);
            v_down.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the chapter endpoint about mLessonId, so mLessonId must be set by the course reply or
     * cutVoide first. The reply is handled in the LessonParseOutObj branch of onRequestSuccess.
     */
    private void getReplayUrl(long lessonDelay) {
        // Recorded courses never send this request; before the course loads, only a livestream
        // intent type allows it.
        if (mInnerObj != null ? !TextUtils.equals(mInnerObj.type, "normal")
                : TextUtils.equals(getIntent().getStringExtra("media_type"), "livestream")) {
            String reqType = "/api/course/chapter?token=%s";
            String url = String.format("https://app.school.example" + reqType,
                    LKSPUtil.getInstance().getString("USER_TOKEN"));
            Map<String, Object> param = new HashMap<>();
            param.put("lesson_id", mLessonId);
            LKHttp.post(url, param, LessonParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }

    /**
     * 点播控制栏事件监听
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.player_exit) {
                // Setting mBackPressed before finishing keeps onStop from treating the exit as
                // going to the background.
                mBackPressed = true;
                finish();
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            // Redraws the video view whenever the media controller is shown over it.
            CurriculumDesActivity.this.mVideoView.invalidate();
        }
    };

    @Override
    public void onBackPressed() {
        // Marks the exit as deliberate so onStop does not stop playback or set the background
        // flag.
        mBackPressed = true;
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "NEVideoPlayerActivity onDestroy");
        // The controller and video view are released first, then both observers are unregistered
        // with false so they no longer hold this activity.
        mMediaController.destroy();
        mVideoView.destroy();
        super.onDestroy();
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
        mScreenStateObserver.observeScreenStateObserver(screenStateObserver, false);
        mScreenStateObserver = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a plain background stop clears the flag; exits via back and screen-off
        // cases are left to their own handlers.
        if (!mBackPressed && !isScreenOff && isBackground) {
            isBackground = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback when the activity leaves the foreground, unless the user is exiting or
        // the screen-off handler already stopped it.
        if (!mBackPressed && !isScreenOff) {
            mVideoView.stopPlayWithBackground();
            isBackground = true;
        }
    }


}
