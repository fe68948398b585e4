/*
 * Plays a single fixed video stream in a 16:9 area under a title bar. initData first initialises
 * the player SDK, then creates the player, sets its source and display surface, and starts
 * asynchronous preparation. Playback begins only when the prepared listener fires. onDestroy
 * releases the player.
 */
package com.renvenia.onlive.module.live.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.live.ELLiveView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.NESDKConfig;

import java.util.Map;

//VOD详情界面
@LayoutInject(R.layout.activity_vod)
public class VODActivity extends ELBaseActivity {
    @ViewInject(R.id.v_vodTitle)
    private ELTitleView v_vodTitle;
    @ViewInject(R.id.v_ellive)
    private ELLiveView v_ellive;
    /**
     * Runs when the activity object is constructed, so the screen width is read once at that
     * point.
     */
    private int mVideoWidth = LKScreenUtil.getScreenWidth();
    /**
     * Height for a 16:9 frame, using integer division: a width of 1080 gives 1080*9/16 = 607.
     */
    private int mVideoHeight = mVideoWidth * 9 / 16;
    NELivePlayer mLivePlayer;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        v_vodTitle.setTitleContent("课程详情", R.color.color_333333);
        // Sets the player view's height directly on its layout params; the views are already
        // injected when initView runs.
        v_ellive.getLayoutParams().height = mVideoHeight;
    }


    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_vodTitle.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {//返回事件
                super.onBackClick();
                finish();
            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initLiveView();
        startPlayer();
    }

    private void initLiveView() {
        NESDKConfig sdkConfig = new NESDKConfig();
        // Both upload callbacks only log what the SDK reports and return true.
        sdkConfig.dataUploadListener = new NELivePlayer.OnDataUploadListener() {
            @Override
            public boolean onDataUpload(String url, String data) {
                Log.e("LIVE", "onDataUpload url:" + url
                        + ", data:" + data);
                return true;
            }

            @Override
            public boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files) {
                Log.e("LIVE", "onDataUpload url:" + url
                        + ", params:" + params + ",filepaths:" + files);
                return true;
            }

        };
        // The SDK must be initialised here before startPlayer calls create, which is why initData
        // calls these two methods in that order.
        NELivePlayer.init(this, sdkConfig);
    }

    private void startPlayer() {
        try {
            mLivePlayer = NELivePlayer.create();
            mLivePlayer.setBufferStrategy(3);
            mLivePlayer.setHardwareDecoder(true);
            mLivePlayer.setOnPreparedListener(mPreparedListener);
            mLivePlayer.setDataSource("https://vod.onlive.example/vod/7ee48ad3-bf56-40ce-8c5d-3738a19b98bb.mp4");
            // Output goes to the surface holder supplied by the player view.
            mLivePlayer.setDisplay(v_ellive.getmHolder());
            // Returns without waiting; playback starts later in mPreparedListener.
            mLivePlayer.prepareAsync();
        } catch (Exception e) {
            // A setup failure is only printed. mLivePlayer may already be created, and onDestroy
            // still releases it.
            e.printStackTrace();
        }
    }

    /**
     * Created by a field initializer during construction, so it already exists when startPlayer
     * registers it.
     */
    NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {

        @Override
        public void onPrepared(NELivePlayer nePlayer) {
            // Starts the field player rather than the callback argument; both refer to the player
            // created in startPlayer.
            mLivePlayer.start();
        }
    };

    @Override
    protected void onDestroy() {
        if (mLivePlayer != null) {
            // The player is released before the activity is torn down by the superclass.
            mLivePlayer.release();
        }
        super.onDestroy();
    }
}
