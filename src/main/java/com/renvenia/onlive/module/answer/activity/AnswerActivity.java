/*
 * Screen where a user answers a question passed in through the intent. It shows the asker, the
 * question text, and either an image grid, a video or an audio clip, then lets the user type an
 * answer and attach one photo or one voice recording. On commit, any local attachment is uploaded
 * first; onRequestSuccess stores the returned server path and calls answerQuestion, which posts
 * the answer with whatever server paths are set. Choosing one kind of attachment clears the other
 * kind's local and server paths. A successful answer sends two list-refresh broadcasts and closes
 * the screen.
 */
package com.renvenia.onlive.module.answer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.IMVoicePlayer;
import com.renvenia.library.ui.view.IMVoiceRecordView;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.util.ELDialogUtils;
import com.renvenia.library.util.ELParseFilePath;
import com.renvenia.library.util.LKPermissionUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseInner.ImageObj;
import com.renvenia.onlive.bean.parseOut.FileParseObj;
import com.renvenia.onlive.bean.parseOut.ImageParseObj;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 回答界面
 */
@LayoutInject(R.layout.activity_answer)
public class AnswerActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.iv_head)
    private CircleImageView iv_head;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_name;

    @ViewInject(R.id.et_answer)
    private EditText et_answer;

    @ViewInject(R.id.gv_img)
    private NoScrollGridView mGridView;

    @ViewInject(R.id.iv_answer_show)
    private ImageView iv_answer_show;

    @ViewInject(R.id.ll_layout)
    private LinearLayout ll_layout;

    @ViewInject(R.id.ll_voice)
    private LinearLayout ll_voice;

    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    
    /**
     * Read once in initView and appended as a query parameter to the answer post.
     */
    private String token;
    private AskAnswerObj askObj;
    /**
     * File URI handed to the camera. onActivityResult reads the photo back from it for request
     * 1001.
     */
    private Uri photoUri;
    /**
     * Local path of the recording. An empty value means no recording. It is set by recordVoice and
     * cleared by the delete button or by choosing a photo.
     */
    private String voicePath="";
    /**
     * Server path returned by the file upload. answerQuestion sends it as "audio" when it is
     * non-empty.
     */
    private String voice_path="";
    /**
     * Server path returned by the image upload. answerQuestion sends it as "pic" when it is
     * non-empty.
     */
    private String image_path;

    @ViewInject(R.id.ll_sound)
    private LinearLayout ll_sound;

    @ViewInject(R.id.iv_voice_answer)
    private ImageView iv_voice_answer;

    /**
     * Question id copied from askObj and sent as "id" with the answer.
     */
    private String answer_id;
    /**
     * Local path of the captured or picked photo. When it is non-empty, commit uploads an image
     * before posting.
     */
    private String imagePath;

    @ViewInject(R.id.video_player)
    private JZVideoPlayerStandard video_player;
    /**
     * Trimmed answer text captured at commit. answerQuestion reads it after any upload finishes,
     * so it is set before the upload starts.
     */
    private String content;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("我来回答",R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        // These player orientations are static settings, which is why onPause sets the full-screen
        // value back to sensor when the screen leaves the foreground.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Precondition: the intent carries the question as an AskAnswerObj under INTENT_OBJ. It is
        // dereferenced right away with no null check.
        askObj = (AskAnswerObj)getIntent().getSerializableExtra("INTENT_OBJ");
        answer_id = askObj.id;
        tv_name.setText(askObj.user_name);
        tv_content.setText(askObj.content);
        LKImage.load().placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .load("https://app.edu-platform.example"+askObj.user_avatar)
                .into(iv_head);
        // Media choice: pictures with no video fill the grid; pictures with a video show the
        // player and use the first picture as its thumbnail; audio is used only when there are no
        // pictures. The video branch is reached only inside the pictures check. When none of these
        // cases applies, the three views keep their layout visibility.
        if(askObj.pic!=null&&askObj.pic.size()>0){
            if(TextUtils.isEmpty(askObj.video)){
                video_player.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.GONE);

                initImageData(askObj.pic);
            }else{
                video_player.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);

                // The player height is 16:9 of the screen width minus 30dp. For example, a
                // 1080px-wide screen at 3x density gives 1080-90=990, and 990*9/16 is 556 after
                // integer division. The width itself is match_parent.
                int screenWidth = LKScreenUtil.getScreenWidth()-LKScreenUtil.dp2px(30);
                video_player.setUp("https://app.edu-platform.example"+askObj.video
                        , JZVideoPlayerStandard.SCREEN_LAYOUT_LIST,"");

                video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                video_player.getLayoutParams().height = screenWidth*9/16 ;
                if(askObj.pic!=null&&askObj.pic.size()>0){
                    LKImage.load().placeHolder(R.mipmap.icon_answer_def)
                            .error(R.mipmap.icon_answer_def)
                            .load("https://app.edu-platform.example"+askObj.pic.get(0))
                            .into(video_player.thumbImageView);
                }
            }
        }else if(!TextUtils.isEmpty(askObj.audio)){
            video_player.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            ll_voice.setVisibility(View.VISIBLE);
            // Tapping the voice row streams the question's audio. The listener swaps in the
            // playing animation on start and restores the idle icon on completion, error or stop.
            ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IMVoicePlayer.getInstance().playUrl("https://app.edu-platform.example"+askObj.audio,true,new IMVoicePlayer.PlayerInter() {
                        @Override
                        public void onStart() {
                            iv_voice.setImageResource(R.drawable.animation_voice_play);
                            // The cast only works if animation_voice_play is an animation-list
                            // drawable.
                            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getDrawable();
                            animationDrawable.start();
                        }

                        @Override
                        public void onCompletion() {
                            iv_voice.setImageResource(R.mipmap.icon_voice_def);
                        }

                        @Override
                        public void onError() {
                            iv_voice.setImageResource(R.mipmap.icon_voice_def);
                        }

                        @Override
                        public void onStop() {
                            iv_voice.setImageResource(R.mipmap.icon_voice_def);
                        }
                    });
                }
            });
        }

        // A long press on the attached photo offers deletion. Confirming hides the preview, shows
        // the add row again and clears both photo paths, so a later commit uploads no image.
        iv_answer_show.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View inflate = LayoutInflater.from(AnswerActivity.this).inflate(R.layout.dialog_delete, null);
                TextView tv_delete = inflate.findViewById(R.id.tv_delete);
                final AlertDialog dialog = ELDialogUtils.getAlertDialog(AnswerActivity.this,inflate);
                dialog.show();
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        iv_answer_show.setVisibility(View.GONE);
                        ll_layout.setVisibility(View.VISIBLE);
                        imagePath = "";
                        image_path = "";

                    }
                });

                // Returning false leaves the long press unconsumed, so the view's click handler
                // may also run when the finger lifts.
                return false;
            }
        });
    }

    /**
     * Dispatches on the type of the parsed reply, checked in this order. In each branch, code 200
     * is success and code 100 calls exitToLogin.
     */
    @Override
    protected void onRequestSuccess(String flag, Object obj) {
        super.onRequestSuccess(flag, obj);
        if(obj instanceof ImageParseObj){
            ImageParseObj objImage = (ImageParseObj) obj;
            if(objImage.code==200){
                ImageObj imageObj = objImage.data;
                // This local variable shadows the field. The full URL is used only for the
                // preview, while the relative path is kept in image_path for the answer post.
                String imagePath = "https://app.edu-platform.example"+imageObj.path;
                image_path = imageObj.path;
                LKImage.load().placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load(imagePath)
                        .into(iv_answer_show);

                // Second step of a commit with a photo: the server path is now known, so the
                // answer can be posted.
                answerQuestion();
            }else if(objImage.code==100){
                ELApplication.getInstance().exitToLogin(AnswerActivity.this);
                LKToastUtil.showToastShort(objImage.msg);
            }else {
                LKToastUtil.showToastShort(objImage.msg);
            }

        }else if(obj instanceof FileParseObj){
            FileParseObj objFile = (FileParseObj) obj;
            if(objFile.code==200){
                // Second step of a commit with a recording: the server path is stored and the
                // answer is posted.
                voice_path = objFile.data.path;
                answerQuestion();
            }else if(objFile.code==100){
                ELApplication.getInstance().exitToLogin(AnswerActivity.this);
                LKToastUtil.showToastShort(objFile.msg);
            }
        }else if(obj instanceof ELParseBaseObj){
            ELParseBaseObj objBase = (ELParseBaseObj) obj;
            LKToastUtil.showToastShort(objBase.msg);
            if(objBase.code==200){
                // Two broadcasts, so that both the answer list and the question list can reload
                // before this screen closes.
                sendBroadcast(new Intent("UPDATE_ANSWER_LIST"));//刷新列表数据
                sendBroadcast(new Intent("UPDATE_ASK_LIST"));//刷新列表数据
                finish();
            }else if(objBase.code==100){
                ELApplication.getInstance().exitToLogin(AnswerActivity.this);
            }
        }
    }

    /**
     * One click handler for all injected targets, routed by view id.
     */
    @MethodInject({R.id.ll_play_sound,R.id.iv_delete,
            R.id.tv_answer_commit, R.id.iv_add_answer,R.id.iv_answer_show,R.id.iv_head,R.id.iv_sound})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_add_answer:
                // Choosing a photo discards any recording, which keeps at most one attachment.
                voicePath = "";
                voice_path = "";
                ELDialogUtils.NormalListDialogCustomAttr(this,
                        new String[]{"拍照", "相册", "取消"}, new OnOperItemClickL() {
                            @Override
                            public void onOperItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // Item 0 opens the camera, item 1 opens the album, and any other
                                // index (the cancel item) does nothing.
                                switch (i) {
                                    case 0:
                                        // Both permission requests are made before the test, so
                                        // the storage request runs even when the camera request
                                        // returns false.
                                        boolean permissionCam = LKPermissionUtil.getInstance().requestCamera(AnswerActivity.this);
                                        boolean permissionSD = LKPermissionUtil.getInstance().requestSD(AnswerActivity.this);
                                        if (permissionCam && permissionSD) {
                                            try {

                                                //用于保存调用相机拍照后所生成的文件
                                                File outputImage = new File(AnswerActivity.this.getExternalFilesDir(""), "head.jpg");
                                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                photoUri = Uri.fromFile(outputImage);
                                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//指定照相后的照片存储的路径
                                                // Request code 1001 is matched in onActivityResult,
                                                // which reads the photo from photoUri.
                                                startActivityForResult(intent1, 1001);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                                        }
                                        break;
                                    case 1:
                                        boolean permissionPhoto = LKPermissionUtil.getInstance().requestSD(AnswerActivity.this);
                                        if(permissionPhoto) {
                                            Intent intent = new Intent(Intent.ACTION_PICK,null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            // Request code 1002 is matched in onActivityResult,
                                            // which reads the picked URI from the result data.
                                            startActivityForResult(intent,1002);
                                        } else {
                                            LKToastUtil.showToastShort("请开启SD卡权限!");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            case R.id.iv_answer_show:
                Intent intent1 = new Intent(this, ImageShowActivity.class);
                intent1.putExtra("IMAGE_PATH",imagePath);
                startActivity(intent1);

                break;
            case R.id.iv_sound:
                // Recording starts only when the audio permission request returns true.
                if(LKPermissionUtil.getInstance().requestAudio(this)){
                    recordVoice();
                } else {
                    LKToastUtil.showToastShort("请开启录音权限");
                }
                break;

            case R.id.ll_play_sound:
                // Plays the local recording from voicePath, with the same icon animation used for
                // the question's audio.
                IMVoicePlayer.getInstance().playUrl(voicePath,true,new IMVoicePlayer.PlayerInter() {
                    @Override
                    public void onStart() {
                        iv_voice_answer.setImageResource(R.drawable.animation_voice_play);
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_answer.getDrawable();
                        animationDrawable.start();
                    }

                    @Override
                    public void onCompletion() {
                        iv_voice_answer.setImageResource(R.mipmap.icon_voice_def);
                    }

                    @Override
                    public void onError() {
                        iv_voice_answer.setImageResource(R.mipmap.icon_voice_def);
                    }

                    @Override
                    public void onStop() {
                        iv_voice_answer.setImageResource(R.mipmap.icon_voice_def);
                    }
                });
                break;
            case R.id.tv_answer_commit:

                // Answer text is required even when an attachment is present.
                content = et_answer.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    LKToastUtil.showToastShort("请输入回答内容");
                    return;
                }
                // A photo takes precedence over a recording. With an attachment, the answer post
                // waits for the upload reply in onRequestSuccess. If the local file no longer
                // exists, nothing is sent.
                if(!TextUtils.isEmpty(imagePath)){
                    File file = new File(imagePath);
                    if(file.exists()){
                        //提交图片
                        Map<String ,Object > map = new HashMap<>();
                        try {
                            LogOperate.e(file.getAbsolutePath() + "");
                            // The image upload uses the form field "img"; the audio upload below
                            // uses "files".
                            map.put("img",file);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The reply is parsed as ImageParseObj and handled by the first branch of
                        // onRequestSuccess.
                        LKHttp.upLoad("https://app.edu-platform.example/api/common/uploadImg",map,ImageParseObj.class,new BaseCallBack<>(this),true);
                    }
                } else if(!TextUtils.isEmpty(voicePath)){
                    //存在录音文件
                    File audioFile = new File(voicePath);
                    if(audioFile.exists()){
                        Map<String ,Object > map = new HashMap<>();
                        try {
                            map.put("files",audioFile);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The reply is parsed as FileParseObj and handled by the second branch of
                        // onRequestSuccess.
                        LKHttp.upLoad("https://app.edu-platform.example/api/common/uplaodFile",map,FileParseObj.class,new BaseCallBack<>(this),true);
                    }
                } else {
                    // No attachment, so the answer is posted directly.
                    answerQuestion();
                }

                break;
            // Removes the recording and brings back the add row, so a later commit uploads no
            // audio.
            case R.id.iv_delete:
                ll_sound.setVisibility(View.GONE);
                ll_layout.setVisibility(View.VISIBLE);
                voice_path = "";
                voicePath = "";
                break;

            case R.id.iv_head:
                if(askObj!=null){
                    // Only an asker with is_teacher equal to "1" opens the profile screen. Tapping
                    // any other avatar does nothing.
                    if("1".equals(askObj.is_teacher)){
                        Intent intentHead = new Intent(AnswerActivity.this, IntroduceActivity.class);
                        intentHead.putExtra("USER_ID",askObj.userId);
                        intentHead.putExtra("USER_NAME",askObj.user_name);
                        intentHead.putExtra("USER_AVATAR",askObj.user_avatar);
                        startActivity(intentHead);

                    }
                }

                break;
        }
    }

    /**
     * For 1001, the photo is read from the saved photoUri because the camera writes to it. For
     * 1002, the picked URI comes from data. Both resolve a file path into imagePath, show the
     * preview and hide the add row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1001){
            if(resultCode==RESULT_OK && photoUri!=null) {
                imagePath = ELParseFilePath.getPath(this, photoUri);
                iv_answer_show.setVisibility(View.VISIBLE);
                ll_layout.setVisibility(View.GONE);
                LKImage.load().placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load(imagePath)
                        .into(iv_answer_show);
            }
        }else if(requestCode==1002){
            if(data!=null){
                Uri uri = data.getData();
                imagePath = ELParseFilePath.getPath(this, uri);
                iv_answer_show.setVisibility(View.VISIBLE);
                ll_layout.setVisibility(View.GONE);
                LKImage.load().placeHolder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round)
                        .load(imagePath)
                        .into(iv_answer_show);
            }
        }
    }

    /**
     * Builds the answer from shared state: id and content are always sent, while pic and audio are
     * sent only when an upload has set their server path. The reply is a plain ELParseBaseObj,
     * handled by the last branch of onRequestSuccess.
     */
    private void answerQuestion(){
        Map<String ,Object > map = new HashMap<>();
        map.put("id",answer_id);//问题index
        map.put("content",content);//回答内容
        if(!TextUtils.isEmpty(image_path)){
            map.put("pic",image_path);
        }
        if(!TextUtils.isEmpty(voice_path)){
            map.put("audio",voice_path);
        }
        LKHttp.post("https://app.edu-platform.example/api/inquiry/answer"+"?token="+token,map, ELParseBaseObj.class,new BaseCallBack<>(this),true);
    }

    /**
     * Fills the grid with the question's images. Tapping one opens a viewer with the whole list,
     * starting at the tapped position.
     */
    private void initImageData(final ArrayList<String> imgList) {
        SuperAdapter adapter = new SuperAdapter<String>(this, imgList, R.layout.item_item_answer) {
            @Override
            public void convert(ViewHolder holder, String item, final int position) {
                ImageView imageView = holder.getImageView(R.id.iv_show);
                LKImage.load().placeHolder(R.mipmap.icon_answer_def)
                        .error(R.mipmap.icon_answer_def)
                        .load("https://app.edu-platform.example"+item).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1 = new Intent(AnswerActivity.this, PhotoShowActivity.class);
                        intent1.putExtra("CURRENT_PHOTO_LIST",imgList);
                        intent1.putExtra("PHOTO_INDEX",position);
                        startActivity(intent1);
                    }
                });
            }
        };
        mGridView.setAdapter(adapter);
    }

    /**
     * Stops video and voice playback when the screen leaves the foreground. It also sets the
     * static full-screen orientation back to follow the sensor.
     */
    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        IMVoicePlayer.getInstance().stop();
    }

    /**
     * Clears any photo first, so the recording becomes the only attachment. It then shows a bottom
     * dialog holding the record view. The callback closes the dialog, shows the recorded-sound row
     * and stores the local path; it ignores the duration.
     */
    private void recordVoice(){
        imagePath = "";
        image_path = "";
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_record, null);
        IMVoiceRecordView rvAudio = inflate.findViewById(R.id.rv_audio);
        final Dialog dialog = LKDialogUtil.getDialog(inflate, R.style.Theme_Light_Dialog, 0, Gravity.BOTTOM, true);
        // Taps outside the dialog do not close it; the record callback does.
        dialog.setCanceledOnTouchOutside(false);
        rvAudio.initView(this, new IMVoiceRecordView.OperateInter() {
            @Override
            public void operateVoice(String path, int time) {
                dialog.cancel();
                ll_sound.setVisibility(View.VISIBLE);
                ll_layout.setVisibility(View.GONE);
                voicePath = path;
            }
        });
        dialog.show();
    }

}
