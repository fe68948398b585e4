/*
 * Shows one micro-lesson. It reads a course id from the launching intent, posts it to the lesson
 * endpoint, and fills the video player, cover, title, abstract and publish date from the first
 * record of the reply. initView sizes the player and sets JZVideoPlayer's static full-screen and
 * normal orientations, which every player in the process shares. onPause releases all videos and
 * sets the full-screen orientation back to sensor. onBackPressed lets the player take the back
 * press before the activity does.
 */
package com.renvenia.onlive.module.discover.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.WeiKeInfoObj;
import com.renvenia.onlive.bean.parseOut.WeiKeInfoParseOutObj;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.activity_weike_detail)
public class WeiKeDetailActivity extends ELBaseActivity{
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.video_player)
    private JZVideoPlayerStandard video_player;
    @ViewInject(R.id.tv_title_weike)
    private TextView tv_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("微课详情", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        // Back in the title bar runs the view's default back handling first, then closes this
        // activity.
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Height is 16:9 of the screen width less 30dp, while the width fills the parent. On a
        // 1080px screen where dp2px(30) is 90, 990*9/16 gives 556px by integer division.
        int videoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
        video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        video_player.getLayoutParams().height = videoWidth*9/16;
        // These are static fields, so they apply to every JZVideoPlayer until onPause changes
        // them.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and that null is then sent as the
        // id.
        getDataInfo(getIntent().getStringExtra("COURSE_ID"));
    }

    @Override
    protected void onRequestSuccess(String url, Object o) {
        super.onRequestSuccess(url, o);
        // Replies of any other type get only the base handling above.
        if(o instanceof WeiKeInfoParseOutObj){
            WeiKeInfoParseOutObj data = (WeiKeInfoParseOutObj)o;
            String msg = data.msg;
            int code = data.code;
            if(code == 200){
                ArrayList<WeiKeInfoObj> info_list = data.data;
                // Only the first record is shown; a null or empty list leaves the views as laid
                // out.
                if(info_list != null && info_list.size() > 0){
                    WeiKeInfoObj weiKeInfoObj = info_list.get(0);
                    video_player.setUp(weiKeInfoObj.video_file, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST,"");
                    // The cover goes into the player's thumbnail, with the default icon while
                    // loading and on error.
                    LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                            .load(weiKeInfoObj.wk_image).into(video_player.thumbImageView);
                    tv_title.setText(weiKeInfoObj.wk_title);
                    tv_content.setText(weiKeInfoObj.wk_abstract);
                    tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", weiKeInfoObj.wk_publish_time));
                }
            }else if(code == 100){
                // Status 100 calls exitToLogin before the message is shown; any other non-200
                // status only shows the message.
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(msg);
            } else {
                LKToastUtil.showToastShort(msg);
            }
        }
    }
    @MethodInject(value = {R.id.iv_back})
    private void onClick(View v){
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the event, for example by leaving full
        // screen, and the activity then stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing here stops playback once the activity leaves the foreground. The orientation
        // fields are reset because they are shared by every player in the process.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void getDataInfo(String rec_id) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("id", rec_id);
        // The reply reaches onRequestSuccess through the base callback as a WeiKeInfoParseOutObj,
        // the type it checks for. The trailing true sits in the argument AttentionFragment fills
        // with its isShow flag.
        LKHttp.post("https://app.school.example/api/weike/getList", maps, WeiKeInfoParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }
}
