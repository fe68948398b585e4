/*
 * initView reads the extras, builds the media controller and configures the NEVideoView, then
 * starts playback. The lifecycle methods stop playback when the screen is no longer visible and
 * restore it when the screen comes back. onDestroy releases the controller and the view.
 */
package com.renvenia.onlive.module.playview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.playview.media.NEMediaController;
import com.renvenia.onlive.module.playview.media.NEVideoView;

/**
 * Full-screen player. Extras: "videoPath" (what to play), "media_type" ("livestream",
 * "videoondemand" or "localaudio") and "decode_type" ("hardware" or "software"). The controller's
 * full-screen switch and player_exit close it. Landscape comes from the manifest's
 * screenOrientation, since LKBaseActivity turns every configuration change back to portrait.
 */
@LayoutInject(R.layout.activity_nevideo_player)
public class NEVideoPlayerActivity extends ELBaseActivity {
    @ViewInject(R.id.video_view)
    private NEVideoView mVideoView;

    @ViewInject(R.id.buffering_prompt)
    private View buffering_prompt;

    private NEMediaController mMediaController;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String mediaType = getIntent().getStringExtra("media_type");
        String decodeType = getIntent().getStringExtra("decode_type");
        // Switching the controller back to portrait closes the player; the landscape callback does
        // nothing.
        mMediaController = new NEMediaController(this, true, new NEMediaController.PlayerModelInter() {
            @Override
            public void portraitScreen() {
                finish();
            }

            @Override
            public void landscape() {
            }
        });
        // Live streams take buffer strategy 1; every other media type takes 3.
        mVideoView.setBufferStrategy("livestream".equals(mediaType) ? 1 : 3);
        mVideoView.setMediaType(mediaType);
        // Hardware decoding is used only when it is asked for and the media is not local audio; a
        // missing extra means software decoding.
        mVideoView.setHardwareDecoder("hardware".equals(decodeType) && !"localaudio".equals(mediaType));
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(buffering_prompt);
        mVideoView.setEnableBackgroundPlay(false);
        mVideoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @MethodInject(R.id.player_exit)
    private void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopPlayWithBackground in onStop, so playback picks up again when the screen
        // returns.
        mVideoView.restorePlayWithForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.stopPlayWithBackground();
    }

    @Override
    public void onDestroy() {
        // Both are released before super.onDestroy, the controller first and then the view.
        mMediaController.destroy();
        mVideoView.destroy();
        super.onDestroy();
    }
}
