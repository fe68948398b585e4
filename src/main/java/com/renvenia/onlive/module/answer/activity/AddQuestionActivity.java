/*
 * Collects a question (typed text, a language, stage, grade and subject choice, and one kind of
 * attachment: up to three images, one video or one voice clip) and submits it to the server.
 * Choosing a language requests the category tree, which fills topList and listMap. The stage,
 * grade and subject pickers then read from those in that order, and each earlier choice clears the
 * later ones. Each attachment entry point clears the other kinds. On commit, attachments are
 * uploaded first: images go through a direct OkHttp multipart call relayed back by mHandler, and
 * video or voice go through LKHttp.upLoad. The returned server paths go to createImageAsk, which
 * posts the question; a successful post broadcasts UPDATE_ASK_LIST and closes the screen.
 */
package com.renvenia.onlive.module.answer.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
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
import com.renvenia.onlive.bean.parseInner.FileObj;
import com.renvenia.onlive.bean.parseInner.MoreImageObj;
import com.renvenia.onlive.bean.parseInner.OtherParseObj;
import com.renvenia.onlive.bean.parseInner.TypeParseObj;
import com.renvenia.onlive.bean.parseOut.AskTypeParseObj;
import com.renvenia.onlive.bean.parseOut.FileParseObj;
import com.renvenia.onlive.bean.parseOut.MoreImageParseObj;
import com.renvenia.onlive.module.mine.activity.AreaChooseActivity;
import com.renvenia.onlive.module.mine.activity.GradeChooseActivity;
import com.renvenia.onlive.module.mine.activity.SchoolChooseActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoAlbumActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 提问界面
 */
@LayoutInject(R.layout.activity_add_question)
public class AddQuestionActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)   //标题
    private ELTitleView ll_title;
    @ViewInject(R.id.tv_commit)   //提交
    private TextView tv_commit;
    @ViewInject(R.id.tv_language)   //语言
    private TextView tv_language;
    @ViewInject(R.id.tv_range)   //学段
    private TextView tv_range;
    @ViewInject(R.id.tv_subject)   //学科
    private TextView tv_subject;
    @ViewInject(R.id.tv_grade)   //年级
    private TextView tv_grade;
    @ViewInject(R.id.et_content)   //内容
    private EditText et_content;
    @ViewInject(R.id.gv_picture)   //图片
    private NoScrollGridView mGridView;
    /**
     * Renders imgList into the grid, including the "default" entry that is drawn as the
     * add-picture tile.
     */
    private SuperAdapter<String> mAdapter;
    @ViewInject(R.id.iv_voice)   //语音图标
    private ImageView iv_voice;
    @ViewInject(R.id.iv_video_show)   //视频截图
    private ImageView iv_video_show;
    @ViewInject(R.id.ll_sound)   //语音显示
    private LinearLayout ll_sound;
    @ViewInject(R.id.ll_layout)   //添加按钮
    private LinearLayout ll_layout;

    /**
     * Stage options from the "top" list of the category response; handed to AreaChooseActivity as
     * AREA_LIST when the stage picker opens.
     */
    private ArrayList<TypeParseObj.TypeObj> topList = new ArrayList<>();
    /**
     * Selected ids sent as lan_id, one_cid, second_cid and third_cid. An empty string means "not
     * chosen yet", which the pickers and the submit checks test with TextUtils.isEmpty.
     */
    private String languageId = "";
    private String subjectId = "";
    private String gradeId = "";
    private String rangeId = "";

    /**
     * Display names returned by the pickers and written into the matching TextViews.
     */
    private String language = "";
    private String subjectName = "";
    private String gradeName = "";
    private String rangeName = "";

    /**
     * Child lists from the category response, keyed "key_" plus a parent id: "key_" + rangeId
     * gives the grades of a stage, and "key_" + gradeId gives the subjects of a grade. It stays
     * null until a category response arrives.
     */
    private Map<String, ArrayList<OtherParseObj>> listMap;
    /**
     * Local image paths. While fewer than three real images are held, the literal "default" is
     * appended as the add tile, so the list never has more than three entries.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * videoPath is the local file chosen or recorded; video_path is the server path returned after
     * upload and is what gets posted.
     */
    private String videoPath = "";
    private String video_path = "";
    /**
     * Same split as the video pair: voicePath is the local recording played back and uploaded, and
     * voice_path is the server path from the upload response.
     */
    private String voicePath = "";
    private String voice_path = "";
    /**
     * Kept across the camera launch because the camera writes to this file via EXTRA_OUTPUT, and
     * the 2001 result is located through this uri rather than through the returned intent.
     */
    private Uri photoUri;
    /**
     * Session token appended as a query parameter when the question is posted.
     */
    private String token;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The token is read once here, so the same value is used for every submit from this
        // screen.
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        ll_title.setTitleContent("提问", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        initImageAdapter();
        // Long-pressing the video thumbnail offers deletion. Confirming hides the thumbnail, shows
        // the add buttons again and clears both the local and server video paths.
        iv_video_show.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(AddQuestionActivity.this);
                View view = inflater.inflate(R.layout.dialog_delete, null);
                TextView tv_delete = view.findViewById(R.id.tv_delete);
                final AlertDialog alertDialog = ELDialogUtils.getAlertDialog(AddQuestionActivity.this, view);
                alertDialog.show();
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        iv_video_show.setVisibility(View.GONE);
                        ll_layout.setVisibility(View.VISIBLE);
                        videoPath = "";
                        video_path = "";
                    }
                });
                // Returns false, so the long click is not reported as consumed.
                return false;
            }
        });
    }

    /**
     * Every listed view id is routed to this method by the injection annotation and dispatched on
     * the clicked view's id.
     */
    @MethodInject({R.id.tv_commit, R.id.ll_range, R.id.ll_language, R.id.ll_subject, R.id.ll_grade,
            R.id.iv_image, R.id.iv_video, R.id.iv_sound, R.id.iv_delete, R.id.ll_play_sound})   //点击事件
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:   //提交
                commitOperate();
                break;
            case R.id.ll_language:   //选择语言
                // Position 2 ("取消") matches no case, so cancelling leaves the current language
                // untouched.
                ELDialogUtils.NormalListDialogCustomAttr(this, new String[]{"汉语", "蒙语", "取消"}, new OnOperItemClickL() {

                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                tv_language.setText("汉语");
                                tv_language.setTextColor(getResources().getColor(R.color.color_333333));
                                // A fixed id is stored for the chosen language and later sent both
                                // as lan_id and as the id for getCategory.
                                languageId = "52";
                                // A new language invalidates the whole category tree, so
                                // categories are refetched and stage, grade and subject are reset.
                                initLanguage();
                                break;
                            case 1:
                                tv_language.setText("蒙语");
                                tv_language.setTextColor(getResources().getColor(R.color.color_333333));
                                languageId = "1";
                                initLanguage();
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_range:   //选择学段
                // Stage options exist only after a language has been picked and its categories
                // have been loaded.
                if (TextUtils.isEmpty(languageId)) {
                    LKToastUtil.showToastLong("请先选择语言");
                    return;
                }
                // Request code 1000 routes the picker result to the stage branch of
                // onActivityResult.
                Intent intent = new Intent(AddQuestionActivity.this, AreaChooseActivity.class);
                intent.putExtra("AREA_LIST", topList);
                intent.putExtra("TITLE_NAME", "学段选择");
                startActivityForResult(intent, 1000);
                // Grade and subject depend on the stage, so they are cleared as soon as the stage
                // picker opens, without waiting for its result.
                tv_subject.setText("请选择");
                tv_subject.setTextColor(getResources().getColor(R.color.color_666666));
                tv_grade.setText("请选择");
                tv_grade.setTextColor(getResources().getColor(R.color.color_666666));
                subjectId = "";
                gradeId = "";
                break;
            case R.id.ll_subject:   //选择学科
                // The subject picker needs a grade; grade in turn is only reachable after a stage.
                if (TextUtils.isEmpty(rangeId)) {
                    LKToastUtil.showToastLong("请先选择学段");
                    return;
                }
                if (TextUtils.isEmpty(gradeId)) {
                    LKToastUtil.showToastLong("请先选择年级");
                    return;
                }
                // Subjects are looked up under "key_" + gradeId. If no entry matches, nothing
                // opens and no message is shown.
                if (listMap != null) {
                    for (Map.Entry<String, ArrayList<OtherParseObj>> entry : listMap.entrySet()) {
                        String key = entry.getKey();
                        if (("key_" + gradeId).equals(key)) {
                            ArrayList<OtherParseObj> list = entry.getValue();
                            Intent intent1 = new Intent(AddQuestionActivity.this, GradeChooseActivity.class);
                            intent1.putExtra("AREA_LIST", list);
                            intent1.putExtra("TITLE_NAME", "学科选择");
                            startActivityForResult(intent1, 1002);
                        }
                    }
                }
                break;
            case R.id.ll_grade:   //选择年级
                // Grades are looked up under "key_" + rangeId and opened with request code 1001.
                if (TextUtils.isEmpty(rangeId)) {
                    LKToastUtil.showToastLong("请先选择学段");
                    return;
                }
                if (listMap != null) {
                    for (Map.Entry<String, ArrayList<OtherParseObj>> entry : listMap.entrySet()) {
                        String key = entry.getKey();
                        if (("key_" + rangeId).equals(key)) {
                            ArrayList<OtherParseObj> list = entry.getValue();
                            Intent intent1 = new Intent(AddQuestionActivity.this, SchoolChooseActivity.class);
                            intent1.putExtra("AREA_LIST", list);
                            intent1.putExtra("TITLE_NAME", "年级选择");
                            startActivityForResult(intent1, 1001);
                        }
                    }
                } else {
                    // Shown only when no category response has filled listMap yet.
                    LKToastUtil.showToastLong("该学段还没有班级");
                }
                // Picking a grade invalidates the subject, so it is cleared here.
                tv_subject.setText("请选择");
                tv_subject.setTextColor(getResources().getColor(R.color.color_666666));
                subjectId = "";
                break;
            case R.id.iv_image:   //图片
                imageSelect();
                break;
            case R.id.iv_video:   //视频
                videoSelect();
                break;
            case R.id.iv_sound:   //录音
                // Recording starts only when requestAudio reports the permission as granted;
                // otherwise a toast asks the user to enable it.
                if (LKPermissionUtil.getInstance().requestAudio(this)) {
                    recordVoice();
                } else {
                    LKToastUtil.showToastShort("请开启录音权限");
                }
                break;
            case R.id.iv_delete:
                // Removes the voice attachment: the voice row is hidden, the add buttons return,
                // and both voice paths are emptied.
                ll_sound.setVisibility(View.GONE);
                ll_layout.setVisibility(View.VISIBLE);
                iv_video_show.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                voicePath = "";
                voice_path = "";
                break;
            case R.id.ll_play_sound:
                // Plays the local recording. The callbacks swap the icon to the playing animation
                // on start and back to the default icon on completion, error or stop.
                IMVoicePlayer.getInstance().playUrl(voicePath, true, new IMVoicePlayer.PlayerInter() {
                    @Override
                    public void onStart() {
                        iv_voice.setImageResource(R.drawable.animation_voice_play);
                        // The cast relies on animation_voice_play being an animation drawable.
                        AnimationDrawable drawable = (AnimationDrawable) iv_voice.getDrawable();
                        drawable.start();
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
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        // Category response for the chosen language. It is tested ahead of the ELParseBaseObj
        // branch, so it is handled here even if it is also an ELParseBaseObj.
        if (result instanceof AskTypeParseObj) {
            AskTypeParseObj obj = (AskTypeParseObj) result;
            if (obj.code == 200) {
                TypeParseObj data = obj.data;
                ArrayList<TypeParseObj.TypeObj> top = data.top;
                // An empty top list leaves the previous stage options in place, while listMap
                // below is always replaced.
                if (top.size() > 0) {
                    topList.clear();
                    topList.addAll(top);
                }
                listMap = data.other;
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (result instanceof FileParseObj) {
            // Result of a single video or voice upload; the commit button disabled in
            // commitOperate is re-enabled first.
            tv_commit.setClickable(true);
            FileParseObj obj = (FileParseObj) result;
            if (obj.code == 200) {
                FileObj data = obj.data;
                // isVideo was set in commitOperate just before the upload, and it decides which
                // server path this response fills.
                if (isVideo) {
                    video_path = data.path;
                } else {
                    voice_path = data.path;
                }
                // With the server path stored, the question itself is posted.
                createImageAsk();
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (result instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj) result;
            LKToastUtil.showToastShort(obj.msg);
            // Result of posting the question. On success the list screen is told to refresh by
            // broadcast, and this screen finishes 500 ms later through mHandler.
            if (obj.code == 200) {//提交成功后通知刷新列表
                sendBroadcast(new Intent("UPDATE_ASK_LIST"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isAnim, String errorMsg) {
        super.onRequestFailure(url, isAnim, errorMsg);
        // Any failed request re-enables the commit button, so the user can retry.
        tv_commit.setClickable(true);
    }

    /**
     * 得到获得图片的路径
     * 在回调中接受值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used here: 1000 stage, 1001 grade, 1002 subject, 2001 camera, 2002 album,
        // 3000 recorded video, 3001 picked video.
        switch (requestCode) {
            case 2001:   //相机
                // The photo path comes from photoUri, and a file that does not exist is ignored.
                if (resultCode == RESULT_OK && photoUri != null) {
                    String path = getRealFilePath(AddQuestionActivity.this, photoUri);
                    if (!fileIsExists(path)) {
                        return;
                    }
                    // Example: [a, default] becomes [a], then [a, b], and since size 2 < 3 it
                    // becomes [a, b, default]. Adding a third photo gives [a, b, c] with no add
                    // tile.
                    if (imgList.contains("default")) {
                        imgList.remove("default");
                    }
                    imgList.add(path);
                    if (imgList.size() < 3) {
                        imgList.add("default");
                    }
                    mAdapter.notifyDataSetChanged();
                    ll_layout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
                break;
            case 2002:   //相册
                // An album result replaces the whole image list with the selection. The add tile
                // is appended only if fewer than three images were returned.
                if (data != null) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("SELECTED_IMAGE_PATH");
                    if (pathList.size() > 0) {
                        imgList.clear();
                        imgList.addAll(pathList);
                        if (imgList.size() < 3) {
                            imgList.add("default");
                        }
                        LogOperate.e(imgList.size() + "");
                        mAdapter.notifyDataSetChanged();
                        ll_layout.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1000:   //学段
                if (data != null) {
                    // Each picker returns its choice as AREA_ID and AREA_NAME; the name is shown
                    // and the text turns to the selected colour.
                    rangeId = data.getStringExtra("AREA_ID");
                    rangeName = data.getStringExtra("AREA_NAME");
                    tv_range.setText(rangeName);
                    tv_range.setTextColor(getResources().getColor(R.color.color_333333));
                }
                break;
            case 1001:   //年级
                if (data != null) {
                    gradeId = data.getStringExtra("AREA_ID");
                    gradeName = data.getStringExtra("AREA_NAME");
                    tv_grade.setText(gradeName);
                    tv_grade.setTextColor(getResources().getColor(R.color.color_333333));
                }
                break;
            case 1002:   //学科必选
                if (data != null) {
                    subjectId = data.getStringExtra("AREA_ID");
                    subjectName = data.getStringExtra("AREA_NAME");
                    tv_subject.setText(subjectName);
                    tv_subject.setTextColor(getResources().getColor(R.color.color_333333));
                }
                break;
            case 3000:   //小视频录制
                if (data != null) {
                    // Result of VideoRecordActivity. A zero-length file is discarded by clearing
                    // videoPath; otherwise a frame of the video becomes the thumbnail and the add
                    // buttons are hidden.
                    videoPath = data.getStringExtra("VIDEO_PATH");
                    File file = new File(videoPath);
                    long size = file.length();
                    if (size != 0L) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(videoPath);
                        Bitmap bitmap = media.getFrameAtTime();
                        iv_video_show.setImageBitmap(bitmap);
                        iv_video_show.setVisibility(View.VISIBLE);
                        ll_layout.setVisibility(View.GONE);
                    } else {
                        videoPath = "";
                    }
                } else {
                    LKToastUtil.showToastShort("视频转化异常");
                }
                break;
            case 3001:   //选择视频
                // Result of the system video chooser; getVideoPath resolves the uri and enforces
                // the length limit.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    getVideoPath(uri);
                }
                break;
        }
    }

    private void initImageAdapter() {
        // Each cell gets a click listener that offers camera or album. Only the add tile keeps
        // itself clickable, so taps on real images are not consumed by the cell and reach the
        // grid's item click listener.
        mAdapter = new SuperAdapter<String>(this, imgList, R.layout.item_answer_image) {

            @Override
            public void convert(ViewHolder helper, final String item, int position) {
                final ImageView imageView = helper.getImageView(R.id.iv_show);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ELDialogUtils.NormalListDialogCustomAttr(AddQuestionActivity.this, new String[]{"拍照", "相册", "取消"}, new OnOperItemClickL() {
                            @Override
                            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        boolean isCamera = LKPermissionUtil.getInstance().requestCamera(AddQuestionActivity.this);
                                        boolean isSD = LKPermissionUtil.getInstance().requestSD(AddQuestionActivity.this);
                                        if (isCamera && isSD) {
                                            try {
                                                // The photo is written to the app's external files
                                                // directory under a timestamped name, so repeated
                                                // shots do not overwrite each other.
                                                File outputImage = new File(getExternalFilesDir(""), "head" + System.currentTimeMillis() + ".jpg");
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                photoUri = Uri.fromFile(outputImage);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                                startActivityForResult(intent, 2001);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                                        }
                                        break;
                                    case 1:
                                        if (LKPermissionUtil.getInstance().requestSD(AddQuestionActivity.this)) {
                                            Intent intent = new Intent(AddQuestionActivity.this, PhotoAlbumActivity.class);
                                            // The album is limited to three photos and receives
                                            // the current real images, with the "default"
                                            // placeholder filtered out.
                                            intent.putExtra("PHOTO_TOTAL_NUM", 3);
                                            ArrayList<String> list = new ArrayList<>();
                                            for (String str : imgList) {
                                                if ("default".equals(str)) {
                                                    continue;
                                                }
                                                list.add(str);
                                            }
                                            intent.putExtra("CURRENT_PHOTO_LIST", list);
                                            startActivityForResult(intent, 2002);
                                        } else {
                                            LKToastUtil.showToastShort("请开启SD卡权限!");
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
                // The placeholder is drawn as the add icon and stays clickable; real paths are
                // loaded as images and made non-clickable.
                if ("default".equals(item)) {
                    LKImage.load().placeHolder(R.mipmap.icon_add_picture).error(R.mipmap.icon_add_picture).load(item).into(imageView);
                    imageView.setClickable(true);
                } else {
                    LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).load(item).into(imageView);
                    imageView.setClickable(false);
                }
            }
        };
        mGridView.setAdapter(mAdapter);
        // Tapping an image opens PhotoShowActivity at that index with the full imgList. Request
        // code 100 has no branch in onActivityResult.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddQuestionActivity.this, PhotoShowActivity.class);
                intent.putExtra("PHOTO_INDEX", position);
                intent.putStringArrayListExtra("CURRENT_PHOTO_LIST", imgList);
                startActivityForResult(intent, 100);
            }
        });
        // Long-pressing a real image offers to delete it.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (imgList != null && imgList.size() > 0) {
                    final String path = imgList.get(position);
                    // The add tile cannot be deleted. Returning false leaves the long press
                    // unconsumed.
                    if ("default".equals(path)) {
                        return false;
                    }
                    LayoutInflater inflater = LayoutInflater.from(AddQuestionActivity.this);
                    View view1 = inflater.inflate(R.layout.dialog_delete, null);
                    TextView tv_delete = view1.findViewById(R.id.tv_delete);
                    final AlertDialog alertDialog = ELDialogUtils.getAlertDialog(AddQuestionActivity.this, view1);
                    alertDialog.show();
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            // Example: [a, b, c] minus b gives [a, c], and the add tile is
                            // re-added to make [a, c, default]. [a, default] minus a leaves
                            // [default], size 1, so the list is cleared and the add buttons come
                            // back.
                            imgList.remove(path);
                            if (imgList.size() < 3) {
                                if (!imgList.contains("default")) {
                                    imgList.add("default");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            if (imgList.size() <= 1) {
                                imgList.clear();
                                mGridView.setVisibility(View.GONE);
                                ll_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // Returning true consumes the long press on real images.
                return true;
            }
        });
    }

    /**
     * 通过Uri获得真实路径
     */
    private String getRealFilePath(final Context context, final Uri uri) {
        // Resolves a uri to a file path. A null uri gives null; a scheme of null or "file" uses
        // the uri path directly; a "content" uri reads the MediaStore DATA column of the first
        // row. Any other scheme, or a query with no row or column, returns null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Set as a side effect of fileIsExists; callers read it right after a true result to get the
     * File for upload.
     */
    private File imgFile;

    /**
     * 判断该文件是否存在
     */
    private boolean fileIsExists(String strFile) {
        // Any exception, including a null imgFile when the path is empty, is reported as false.
        try {
            if (!TextUtils.isEmpty(strFile)) {
                imgFile = new File(strFile);
            }

            if (!imgFile.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 获取SD卡剩余存储空间
     */
    public long getFreeSpace() {
        // Free bytes on the primary external storage are computed as available blocks times block
        // size.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long blockSize, availableBlocks;
        // From API 18 the long getters are used; the older int getters cover earlier devices.
        // Example: 25,600 available blocks of 4,096 bytes gives 104,857,600 bytes, exactly the
        // minimum videoSelect asks for before recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return (availableBlocks * blockSize);
    }

    /**
     * 获取视频信息
     */
    private void getVideoPath(Uri... videoUri) {
        // Each uri overwrites videoPath in turn, so with several uris the last one accepted is
        // kept.
        for (int i = 0; i < videoUri.length; i++) {
            // Content uris are resolved through ELParseFilePath; other uris use their path
            // directly.
            if (videoUri[i].toString().startsWith("content")) {
                videoPath = ELParseFilePath.getPath(this, videoUri[i]);
            } else {
                videoPath = videoUri[i].getPath();
            }
            File file = new File(videoPath);
            String fileName = file.getName();
            // Strips the extension from the file name, e.g. "clip.mp4" gives "clip".
            String videoImgName = fileName.substring(0, fileName.lastIndexOf("."));
            String videoName = fileName.substring(0, fileName.lastIndexOf("."));
            long videoCount = file.length();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            // Duration metadata is in milliseconds, read as a string and parsed into an integer.
            String data = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Example: a 75,000 ms clip exceeds 60,000, so it is rejected with a toast and
            // videoPath is cleared; a 45,000 ms clip gets a thumbnail and replaces the add
            // buttons.
            if (Integer.valueOf(data) > 60000) {
                LKToastUtil.showToastShort("视频超过60s，无法上传");
                videoPath = "";
                return;
            }
            Bitmap bitmap = media.getFrameAtTime();
            iv_video_show.setImageBitmap(bitmap);
            iv_video_show.setVisibility(View.VISIBLE);
            ll_layout.setVisibility(View.GONE);
            ll_sound.setVisibility(View.GONE);
        }
    }

    /**
     * 图片答疑
     */
    private void imageSelect() {
        // Choosing images drops any voice or video, because commitOperate sends only one kind of
        // attachment.
        voicePath = "";
        voice_path = "";
        videoPath = "";
        video_path = "";
        ELDialogUtils.NormalListDialogCustomAttr(this, new String[]{"拍照", "相册", "取消"}, new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        boolean isCamera = LKPermissionUtil.getInstance().requestCamera(AddQuestionActivity.this);
                        boolean isSD = LKPermissionUtil.getInstance().requestSD(AddQuestionActivity.this);
                        if (isCamera && isSD) {
                            try {
                                // Same camera flow as the grid cells; the shared photoUri tells
                                // the 2001 result which file to read.
                                File outputImage = new File(getExternalFilesDir(""), "ask" + System.currentTimeMillis() + ".jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                photoUri = Uri.fromFile(outputImage);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, 2001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                        }
                        break;
                    case 1:
                        if (LKPermissionUtil.getInstance().requestSD(AddQuestionActivity.this)) {
                            Intent intent = new Intent(AddQuestionActivity.this, PhotoAlbumActivity.class);
                            intent.putExtra("PHOTO_TOTAL_NUM", 3);
                            ArrayList<String> list = new ArrayList<>();
                            for (String str : imgList) {
                                if ("default".equals(str)) {
                                    continue;
                                }
                                list.add(str);
                            }
                            intent.putExtra("CURRENT_PHOTO_LIST", list);
                            startActivityForResult(intent, 2002);
                        } else {
                            LKToastUtil.showToastShort("请开启SD卡权限!");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 视频答疑
     */
    private void videoSelect() {
        // Choosing video drops any voice and images.
        voicePath = "";
        voice_path = "";
        imgList.clear();
        ELDialogUtils.NormalListDialogCustomAttr(this, new String[]{"视频拍摄", "本地上传", "取消"}, new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Recording needs at least 104,857,600 bytes (100 × 1024 × 1024) free on
                        // external storage and an audio permission granted; the recorded file
                        // returns under request code 3000.
                        if (getFreeSpace() >= 104857600) {
                            if (LKPermissionUtil.getInstance().requestAudio(AddQuestionActivity.this)) {
                                Intent intent = new Intent(AddQuestionActivity.this, VideoRecordActivity.class);
                                startActivityForResult(intent, 3000);
                            } else {
                                LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                            }
                        } else {
                            LKToastUtil.showToastShort("剩余空间不足，请清理一下再试");
                        }
                        break;
                    case 1:
                        if (LKPermissionUtil.getInstance().requestSD(AddQuestionActivity.this)) {
                            // The system chooser returns a video uri under request code 3001.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("video/*");
                            startActivityForResult(Intent.createChooser(intent, "完成操作需使用"), 3001);
                        } else {
                            LKToastUtil.showToastShort("请开启SD卡管理权限!");
                        }
                        break;
                }

            }
        });
    }

    /**
     * 语音答疑
     */
    private void recordVoice() {
        // Choosing voice drops any video and images.
        videoPath = "";
        video_path = "";
        imgList.clear();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_record, null);
        IMVoiceRecordView rv_audio = view.findViewById(R.id.rv_audio);
        // The recording dialog sits at the bottom of the screen and cannot be dismissed by
        // touching outside it.
        final Dialog dialog = LKDialogUtil.getDialog(view, R.style.Theme_Light_Dialog, 0, Gravity.BOTTOM, true);
        dialog.setCanceledOnTouchOutside(false);//点击外部时dialog不退出
        rv_audio.initView(this, new IMVoiceRecordView.OperateInter() {

            @Override
            public void operateVoice(String path, int voiceTime) {
                dialog.cancel();
                ll_sound.setVisibility(View.VISIBLE);
                iv_video_show.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                ll_layout.setVisibility(View.GONE);
                voicePath = path;
            }

        });
        dialog.show();
    }

    /**
     * 提交操作
     */
    private void commitOperate() {
        // Only one attachment kind is sent, tested in order: images, then video, then voice. With
        // none, the text-only question is validated and posted directly.
        if (imgList != null && imgList.size() > 0) {
            // The button stays disabled until an upload or post response, or a failure, re-enables
            // it.
            tv_commit.setClickable(false);
            List<File> files = new ArrayList<>();
            for (String str : imgList) {
                // The placeholder and any paths that no longer exist are left out of the upload.
                if (!"default".equals(str)) {
                    boolean isExists = fileIsExists(str);
                    if (isExists) {
                        files.add(imgFile);
                    }
                }
            }
            sendMultipart(files);
        } else if (!TextUtils.isEmpty(videoPath)) {
            tv_commit.setClickable(false);
            // fileIsExists stores the File in imgFile, and that File is sent as the "files" part.
            boolean isExists = fileIsExists(videoPath);
            if (isExists) {
                // Tells onRequestSuccess to store the returned path as video_path.
                isVideo = true;
                Map<String, File> fileMap = new HashMap<>();
                try {
                    fileMap.put("files", imgFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LKHttp.upLoad("https://app.example/api/common/uplaodFile", fileMap, FileParseObj.class, new LKBaseActivity.BaseCallBack(this), true);
            }
        } else if (!TextUtils.isEmpty(voicePath)) {
            tv_commit.setClickable(false);
            boolean isExists = fileIsExists(voicePath);
            if (isExists) {
                // Tells onRequestSuccess to store the returned path as voice_path.
                isVideo = false;
                Map<String, File> fileMap = new HashMap<>();
                try {
                    fileMap.put("files", imgFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LKHttp.upLoad("https://app.example/api/common/uplaodFile", fileMap, FileParseObj.class, new LKBaseActivity.BaseCallBack(this), true);
            }
        } else {
            // The text, stage, grade and subject checks run here for text-only questions. When
            // there are attachments, the same checks in createImageAsk run only after the upload
            // has returned.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                LKToastUtil.showToastShort("请输入內容");
                return;
            }
            if (TextUtils.isEmpty(rangeId)) {
                LKToastUtil.showToastLong("请先选择学段");
                return;
            }
            if (TextUtils.isEmpty(gradeId)) {
                LKToastUtil.showToastLong("请先选择年级");
                return;
            }
            if (TextUtils.isEmpty(subjectId)) {
                LKToastUtil.showToastLong("请先选择学科");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("lan_id", languageId);
            map.put("one_cid", rangeId);
            map.put("second_cid", gradeId);
            map.put("third_cid", subjectId);
            map.put("content", content);
            // The token is passed in the query string, and the form fields in the body.
            LKHttp.post("https://app.example/api/inquiry/add?token=" + token, map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack(this), true);
        }
    }

    /**
     * Written just before a single-file upload and read when its FileParseObj response arrives.
     */
    private boolean isVideo;

    /**
     * 获取学段
     */
    private void getCategory() {
        // Requests the category tree for the chosen language; the AskTypeParseObj response fills
        // topList and listMap.
        Map<String, String> map = new HashMap<>();
        map.put("id", languageId);
        LKHttp.post("https://app.example/api/common/getCategory", map, AskTypeParseObj.class, new LKBaseActivity.BaseCallBack(this), false);
    }

    /**
     * Server paths of uploaded images, replaced by the multi-upload response and joined into the
     * "pic" field.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Posts the question after an upload, adding whichever server paths have been set. It shows a
     * toast and sends nothing if the text or any category is missing.
     */
    private void createImageAsk() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            LKToastUtil.showToastShort("请输入內容");
            return;
        }
        if (TextUtils.isEmpty(rangeId)) {
            LKToastUtil.showToastLong("请先选择学段");
            return;
        }
        if (TextUtils.isEmpty(gradeId)) {
            LKToastUtil.showToastLong("请先选择年级");
            return;
        }
        if (TextUtils.isEmpty(subjectId)) {
            LKToastUtil.showToastLong("请先选择学科");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("lan_id", languageId);
        map.put("one_cid", rangeId);
        map.put("second_cid", gradeId);
        map.put("third_cid", subjectId);
        map.put("content", content);
        // video and audio are sent only when the matching upload produced a path.
        if (!TextUtils.isEmpty(video_path)) {
            map.put("video", video_path);
        }
        if (!TextUtils.isEmpty(voice_path)) {
            map.put("audio", voice_path);
        }
        // Example: ["p1", "p2"] builds "p1,p2," and the final comma is cut, giving "p1,p2".
        if (imageList.size() > 0) {
            String imgUrl = "";
            for (String path : imageList) {
                imgUrl += path + ",";
            }
            map.put("pic", imgUrl.substring(0, imgUrl.length() - 1));
        }
        LKHttp.post("https://app.example/api/inquiry/add?token=" + token, map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack(this), true);
    }

    /**
     * Fetches categories for the new language and resets every dependent selection and its label
     * to the placeholder.
     */
    private void initLanguage() {
        getCategory();
        tv_range.setText("请选择");
        tv_range.setTextColor(getResources().getColor(R.color.color_666666));
        tv_subject.setText("请选择");
        tv_subject.setTextColor(getResources().getColor(R.color.color_666666));
        tv_grade.setText("请选择");
        tv_grade.setTextColor(getResources().getColor(R.color.color_666666));
        rangeId = "";
        subjectId = "";
        gradeId = "";
    }

    /**
     * Every image part is labelled image/png, whatever format the file actually has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 多图上传接口
     */
    private void sendMultipart(List<File> files) {
        File cacheDir = getExternalCacheDir();
        // 创建okHttpclient
        OkHttpClient mOkHttpClent = new OkHttpClient();
        // 创建请求体MultipartBody
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The part index advances only for files that exist, so part names stay consecutive: with
        // [missing, x, y], x is "image0" and y is "image1".
        int i = 0;
        for (File file : files) {
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, file);
                builder.addFormDataPart("image" + i, file.getName(), fileBody);
                i++;
            } else {
                continue;
            }
        }
        //创建请求数据体
        final MultipartBody body = builder.build();
        //创建请求体
        Request request = new Request.Builder().url("https://app.example/api/common/moreUploadImg")//地址
                .post(body)//添加请求体
                .build();
        // enqueue runs the request off the main thread, and its callbacks arrive on a background
        // thread. Results are therefore handed to mHandler instead of touching views here.
        mOkHttpClent.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure sends message 100 with no payload, which mHandler reports as a failed
                // image upload.
                mHandler.sendEmptyMessage(100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的具体内容
                String responseData = response.body().string();
                // The body is parsed with Gson, and the parsed object is sent to mHandler as
                // message 100.
                MoreImageParseObj obj = new Gson().fromJson(responseData, MoreImageParseObj.class);
                Message message = new Message();
                message.what = 100;
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created on the main thread when the activity is built, so its messages and posted runnables
     * run on the UI thread; it also runs the delayed finish after a successful post.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 carries the multi-image upload result. The commit button is re-enabled
            // before the result is checked.
            if (msg.what == 100) {
                tv_commit.setClickable(true);
                if (msg.obj instanceof MoreImageParseObj) {
                    MoreImageParseObj obj = (MoreImageParseObj) msg.obj;
                    if (obj.code == 200) {
                        MoreImageObj data = obj.data;
                        // On success the server image paths replace imageList, and createImageAsk
                        // posts the question with them.
                        imageList = data.path;
                        createImageAsk();
                    } else if (obj.code == 100) {
                        ELApplication.getInstance().exitToLogin(AddQuestionActivity.this);
                        LKToastUtil.showToastShort(obj.msg);
                    } else {
                        LKToastUtil.showToastShort(obj.msg);
                    }
                } else {
                    // Reached when the message has no parsed object, as after a network failure.
                    LKToastUtil.showToastShort("图片上传失败");
                }
            }
        }
    };
}
