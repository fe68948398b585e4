/*
 * Shows the signed-in user's profile (avatar, name, gender, phone and, for role "1", an
 * introduction entry) from values kept in LKSPUtil, and lets the user change avatar, name and
 * gender. An avatar change runs as a chain: a camera or gallery result reaches onActivityResult,
 * which starts a crop through startPhotoZoom. The crop result's file path is posted to mHandler,
 * which uploads it. The upload reply in onRequestSuccess then sends a profile-edit request. Gender
 * edits go through updateSex, and the shared field sex records which edit was sent last, so the
 * ELParseBaseObj reply can be applied to the right label.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.ELDialogUtils;
import com.renvenia.library.util.ELParseFilePath;
import com.renvenia.library.util.LKPermissionUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.ImageObj;
import com.renvenia.onlive.bean.parseOut.ImageParseObj;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本信息
 */

@LayoutInject(R.layout.activity_user_info)
public class UserInfoActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.iv_user_head)
    private CircleImageView iv_head;//头像

    @ViewInject(R.id.tv_name)
    private TextView tv_name;//姓名

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;//性别

    @ViewInject(R.id.tv_number)
    private TextView tv_number;//手机号

    @ViewInject(R.id.ll_user_introduce)
    private LinearLayout ll_user_introduce;//个人简介

    /**
     * Set just before the camera intent starts and read when request 1001 returns, because the
     * photo is written to this file and is not taken from the returned Intent.
     */
    private Uri photoUri;//拍照后的照片存储

    /**
     * Set by startPhotoZoom to the fixed file head.jpg, so each crop overwrites the previous one;
     * used for request 5000 when the crop result carries no data URI.
     */
    private Uri cropUri;//裁剪后存储的路径

    /**
     * Holds more than gender: updateSex writes 0, 1 or 2, and the upload reply writes 3 before the
     * avatar edit is posted. The ELParseBaseObj reply handler switches on whichever value was
     * written last.
     */
    private int sex;//性别

    /**
     * Read once in initView and appended as a query parameter to every edit request.
     */
    private String token;

    /**
     * Server-relative avatar path from the upload reply, kept until the edit reply confirms it so
     * it can be shown and stored.
     */
    private String path;

    private File imgFile;

    /**
     * Handles only what == 100, whose obj is the local path of the cropped image. An empty path or
     * a file that does not exist ends handling silently. Otherwise the file is sent as multipart
     * field "img", parsed as ImageParseObj, and the reply arrives in onRequestSuccess through
     * BaseCallBack.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    String oldPath = (String) msg.obj;
                    if (TextUtils.isEmpty(oldPath)) {
                        return;
                    }
                    imgFile = new File(oldPath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    Map<String, Object> imgMap = new HashMap<>();
                    try {
                        LogOperate.e("" + imgFile.getAbsolutePath());
                        imgMap.put("img", imgFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LKHttp.upLoad("https://app.school.example/api/common/uploadImg", imgMap, ImageParseObj.class,
                            new LKBaseActivity.BaseCallBack<>(UserInfoActivity.this), true);
                    break;
            }
        }
    };

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // The role is read only to decide, further down, whether the introduction row is visible
        // ("1" shows it).
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        String role = LKSPUtil.getInstance().getString("USER_ROLE");

        String phoneNumber = LKSPUtil.getInstance().getString("PHONE_NUMBER");
        tv_number.setText(phoneNumber);

        ll_title.setTitleContent("基本信息", R.color.color_333333);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        // A missing or empty stored name shows the "请设置" placeholder instead of a blank label.
        String user_name = LKSPUtil.getInstance().getString("USER_NAME");
        if (TextUtils.isEmpty(user_name)) {
            tv_name.setText("请设置");
        } else {
            tv_name.setText(user_name);
        }
        String user_sex = LKSPUtil.getInstance().getString("USER_SEX");
        // The stored strings male, female and secret are the same ones that updateSex sends and
        // the reply handler stores; any other value, including a missing one, shows the
        // placeholder.
        if ("male".equals(user_sex)) {
            tv_sex.setText("男");
        } else if ("female".equals(user_sex)) {
            tv_sex.setText("女");
        } else if ("secret".equals(user_sex)) {
            tv_sex.setText("保密");
        } else {
            tv_sex.setText("请设置");
        }

        // The avatar is stored as a path relative to the server host, so the host is prefixed
        // here; the default icon shows while loading and on failure.
        String user_head = LKSPUtil.getInstance().getString("USER_AVATAR");
        LKImage.load().load("https://app.school.example" + user_head)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def).into(iv_head);

        if ("1".equals(role)) {
            ll_user_introduce.setVisibility(View.VISIBLE);
        } else {
            ll_user_introduce.setVisibility(View.GONE);
        }
    }

    @MethodInject({R.id.ll_user_head, R.id.ll_user_name, R.id.ll_user_sex, R.id.ll_user_introduce})
    private void onClick(View view) {
        switch (view.getId()) {
            //更换头像
            case R.id.ll_user_head:
                // Position 0 takes a photo and position 1 picks from the gallery; position 2
                // (cancel) matches no case and does nothing.
                ELDialogUtils.NormalListDialogCustomAttr(this, new String[]{"拍照", "相册", "取消"}, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0://拍照
                                // Both checks are evaluated before the test, so the SD check still
                                // runs when the camera check returns false; a single toast covers
                                // either failure.
                                boolean hasCamera = LKPermissionUtil.getInstance().requestCamera(UserInfoActivity.this);
                                boolean hasSD = LKPermissionUtil.getInstance().requestSD(UserInfoActivity.this);
                                if (hasCamera && hasSD) {
                                    try {
                                        //设置拍照后的图片存储路径
                                        File path = getExternalFilesDir("");
                                        // A timestamp file name gives each shot its own file,
                                        // whose URI is kept in photoUri for the 1001 result.
                                        File file = new File(path, System.currentTimeMillis() + ".jpg");
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        photoUri = Uri.fromFile(file);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, 1001);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                                }
                                break;
                            case 1://相册
                                boolean isSD = LKPermissionUtil.getInstance().requestSD(UserInfoActivity.this);
                                if (isSD) {
                                    // The gallery result returns under request 1002 with the
                                    // chosen image's URI in the result Intent.
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(intent, 1002);
                                } else {
                                    LKToastUtil.showToastShort("请开启SD卡权限!");
                                }
                                break;
                        }
                    }
                });
                break;
            //编辑姓名
            case R.id.ll_user_name:
                // The name is edited in EditNameActivity; request 1000 is handled on return
                // whatever the result code is.
                startActivityForResult(new Intent(this, EditNameActivity.class), 1000);
                break;
            //个人简介
            case R.id.ll_user_introduce:
                // The introduction page gets the id, name and avatar path from storage as extras
                // and returns no result.
                String id = LKSPUtil.getInstance().getString("USER_ID");
                String name = LKSPUtil.getInstance().getString("USER_NAME");
                String avatar = LKSPUtil.getInstance().getString("USER_AVATAR");
                Intent intent = new Intent(this, IntroduceActivity.class);
                intent.putExtra("USER_ID", id);
                intent.putExtra("USER_NAME", name);
                intent.putExtra("USER_AVATAR", avatar);
                startActivity(intent);
                break;
            //修改性别
            case R.id.ll_user_sex:
                // Positions 0 to 2 pass the stored gender string and its flag to updateSex;
                // position 3 (cancel) does nothing.
                ELDialogUtils.NormalListDialogCustomAttr(this, new String[]{"男", "女", "保密", "取消"}, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                updateSex("male", 0);
                                break;
                            case 1:
                                updateSex("female", 1);
                                break;
                            case 2:
                                updateSex("secret", 2);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String flag, Object object) {
        super.onRequestSuccess(flag, object);
        // Two reply types arrive here: ImageParseObj from the upload, and ELParseBaseObj from the
        // edit requests sent by this handler and by updateSex.
        if (object instanceof ImageParseObj) {
            ImageParseObj obj = (ImageParseObj) object;
            // On code 200 the server path is posted under the key "title", and sex is set to 3 so
            // the edit reply is treated as an avatar change. Example: upload returns "/a.jpg", the
            // edit posts {title: "/a.jpg"}, and a 200 reply loads host + "/a.jpg" and stores
            // "/a.jpg" as USER_AVATAR.
            if (obj.code == 200) {
                ImageObj data = obj.data;
                path = data.path;
                Map<String, Object> map = new HashMap<>();
                map.put("title", data.path);
                sex = 3;
                LKHttp.post("https://app.school.example/api/user/editUserInfo?token=" + token, map, ELParseBaseObj.class,
                        new LKBaseActivity.BaseCallBack<>(this), true);
            } else if (obj.code == 100) {
                // Code 100 hands the user to ELApplication's login exit and still toasts the
                // server message; any other code only toasts it.
                ELApplication.getInstance().exitToLogin(UserInfoActivity.this);
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (object instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj) object;
            // The server message is toasted for every edit reply before its code is checked.
            LKToastUtil.showToastShort(obj.msg);
            if (obj.code == 200) {
                // Storage and labels change only after the server answers 200, so the stored
                // gender and the shown label move together.
                switch (sex) {
                    case 0:
                        LKSPUtil.getInstance().put("USER_SEX", "male");
                        tv_sex.setText("男");
                        break;
                    case 1:
                        LKSPUtil.getInstance().put("USER_SEX", "female");
                        tv_sex.setText("女");
                        break;
                    case 2:
                        LKSPUtil.getInstance().put("USER_SEX", "secret");
                        tv_sex.setText("保密");
                        break;
                    case 3:
                        LKToastUtil.showToastShort("修改成功");
                        LKImage.load().placeHolder(R.mipmap.icon_avatar_def)
                                .error(R.mipmap.icon_avatar_def)
                                .load("https://app.school.example" + path).into(iv_head);
                        LKSPUtil.getInstance().put("USER_AVATAR", path);
                        //发送广播
                        sendBroadcast(new Intent("UPDATE_USER_AVATAR"));
                        break;
                }
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(UserInfoActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored name is reread and UPDATE_USER_NAME broadcast even if EditNameActivity was
        // left without saving.
        if (requestCode == 1000) {
            String userName = LKSPUtil.getInstance().getString("USER_NAME");
            tv_name.setText(userName);
            //发送修改的名称
            sendBroadcast(new Intent("UPDATE_USER_NAME"));
        } else if (requestCode == 1001) {
            // A cancelled capture or a lost photoUri ends the chain here; otherwise the photo goes
            // to the same crop step as a gallery pick.
            if (photoUri == null || resultCode != RESULT_OK) {
                return;
            }
            startPhotoZoom(photoUri, 5000);
        } else if (requestCode == 1002) {
            // Only a missing result Intent is checked here, not the result code.
            if (data == null) {
                return;
            }
            startPhotoZoom(data.getData(), 5000);
        } else if (requestCode == 5000) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri uri = null;
            // The crop's output URI comes from the result when present, otherwise from cropUri;
            // ELParseFilePath normalizes it before converting it to a file path.
            if (data == null || data.getData() == null) {
                uri = ELParseFilePath.getUri(this, cropUri);
            } else {
                uri = ELParseFilePath.getUri(this, data.getData());
            }
            String oldPath = ELParseFilePath.getPath(this, uri);

            // The upload runs through mHandler under what = 100 rather than directly from here.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = oldPath;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri, int requestCode) {
        // The crop is fixed at a 1:1 ratio and 800 by 800 pixels as JPEG, written to cropUri.
        // "return-data" is false, so the image is read back from that file and not from a Bitmap
        // extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //裁剪后保存的路径
        File path = getExternalFilesDir("");
        cropUri = Uri.fromFile(new File(path, "head.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("return-data", false);//如果为true 直接返回bitmap 可能会很占内存 不建议
        startActivityForResult(intent, requestCode);
    }

    /**
     * 通过URI获取文件的真实路径
     */
    private String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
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
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 修改性别
     */
    private void updateSex(String sex, int flag) {
        // The gender string is sent as "gender", and the flag is stored in the field sex before
        // posting so the reply handler knows which label to apply. Example: updateSex("female", 1)
        // followed by a 200 reply stores "female" and shows 女.
        Map<String, Object> map = new HashMap<>();
        map.put("gender", sex);
        this.sex = flag;
        LKHttp.post("https://app.school.example/api/user/editUserInfo?token=" + token, map, ELParseBaseObj.class,
                new LKBaseActivity.BaseCallBack<>(UserInfoActivity.this), true);
    }
}
