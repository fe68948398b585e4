/*
 * Lets a user submit teacher verification (real name, ID card number, a teacher's certificate
 * image and an appointment letter image) or view what was already submitted. initView reads the
 * stored verification state and either leaves the form editable or locks it into a read-only
 * display filled from local storage. Tapping an image opens a camera/album dialog. The chosen
 * file's path comes back through onActivityResult and is handed to mHandler, which uploads it. The
 * relative path returned in onRequestSuccess lands in certificatePath or letterPath according to
 * isLetter. Submitting posts all four values; on success it stores them locally, marks the state
 * as awaiting review and closes.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.ELDialogUtils;
import com.renvenia.library.util.ELParseFilePath;
import com.renvenia.library.util.LKPermissionUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.ImageObj;
import com.renvenia.onlive.bean.parseOut.AuthenticParseObj;
import com.renvenia.onlive.bean.parseOut.ImageParseObj;
import com.renvenia.onlive.module.mine.update.FileProvider7;

import java.io.File;
import java.util.HashMap;

@LayoutInject(R.layout.activity_authentic)
public class AuthenticActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)//标题
    private ELTitleView ll_title;

    @ViewInject(R.id.et_name)//姓名
    private EditText et_name;

    @ViewInject(R.id.et_card)//身份证号
    private EditText et_card;

    @ViewInject(R.id.iv_certificate)//教师资格证
    private ImageView iv_certificate;

    @ViewInject(R.id.iv_letter)//讲师聘书
    private ImageView iv_letter;

    @ViewInject(R.id.tv_name)//姓名
    private TextView tv_name;

    @ViewInject(R.id.tv_card)//身份证号
    private TextView tv_card;

    @ViewInject(R.id.tv_commit)//提交
    private TextView tv_commit;
    /**
     * URI the camera writes to. It is set just before the capture is launched and read back in
     * onActivityResult for request 1001, so it has to hold across the camera round trip.
     */
    private Uri photoUri;
    /**
     * Server-relative path of the uploaded certificate image. It stays empty until an upload with
     * isLetter false succeeds, and submission is refused while it is empty.
     */
    private String certificatePath;
    /**
     * Server-relative path of the uploaded appointment letter image. It is filled only by an
     * upload with isLetter true and is required before submission.
     */
    private String letterPath;
    /**
     * Session token read once in initView and appended as a query parameter to the verification
     * request.
     */
    private String token;
    /**
     * Which image slot the next upload result belongs to. It is set by whichever image was tapped
     * last and read when the upload response arrives.
     */
    private boolean isLetter;

    /**
     * Trimmed values captured at submit time and kept so the success handler stores the same
     * values that were sent.
     */
    private String userName, cardNumber;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        ll_title.setTitleContent("教师认证", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        // The stored state selects the mode. The three review states lock the form and show the
        // stored data, while the failure state and any unrecognised value leave the form editable.
        String authenticState = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
        switch (authenticState) {
            case "unapprove":
                tv_commit.setText("待审核");
                //设置不可点击
                initAuthentic();
                break;
            case "approving":
                tv_commit.setText("审核中");
                //设置不可点击
                initAuthentic();
                break;
            case "approved":
                tv_commit.setText("已审核");
                //设置不可点击
                initAuthentic();
                break;
            case "approve_fail":
                tv_commit.setText("审核失败,重新提交");
                // A rejected submission reopens the editable form so the data can be filled in and
                // sent again.
                initAuthenticFailed();
                break;
            default:
                tv_commit.setText("提交认证信息");
                // 设置普通点击
                initAuthenticFailed();
                break;
        }
    }

    /**
     * Single handler for both image slots and the submit button. The two image branches differ
     * only in the isLetter value they set, which later decides where the uploaded path lands.
     */
    @MethodInject({R.id.iv_certificate, R.id.iv_letter, R.id.tv_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_certificate:
                //教师资格证
                isLetter = false;
                // Position 0 captures a photo and position 1 opens the album. Position 2 (cancel)
                // matches no case, so it does nothing here.
                ELDialogUtils.NormalListDialogCustomAttr(this,
                        new String[]{"拍照", "相册", "取消"},
                        new OnOperItemClickL() {
                            @Override
                            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        //拍照
                                        //1.判断是否拥有拍照权限和SD卡权限
                                        boolean request = LKPermissionUtil.getInstance().requestCamera(AuthenticActivity.this);
                                        boolean isSD = LKPermissionUtil.getInstance().requestSD(AuthenticActivity.this);
                                        // Both permission checks must return true before capture.
                                        // If either is false, only a toast is shown and nothing is
                                        // launched.
                                        if (request && isSD) {
                                            //2.调用拍照程序即可
                                            try {
                                                File externalFilesDir = getExternalFilesDir("");
                                                // Every capture writes to the same file name in the
                                                // app's external files directory, so each new photo
                                                // replaces the previous one.
                                                File file = new File(externalFilesDir, "head.jpg");
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // From Android N on, file URIs cannot be handed to
                                                // another app, so a content URI from FileProvider7
                                                // is used; older versions take a plain file URI.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    photoUri = FileProvider7.getUriForFile(AuthenticActivity.this, file);
                                                } else {
                                                    photoUri = Uri.fromFile(file);
                                                }
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                                // Request code 1001 tells onActivityResult to read
                                                // the image from photoUri rather than from the
                                                // returned intent.
                                                startActivityForResult(intent, 1001);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                                        }
                                        break;
                                    case 1:
                                        //相册
                                        boolean isSd = LKPermissionUtil.getInstance().requestSD(AuthenticActivity.this);
                                        if (isSd) {
                                            //开启相册
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            // Request code 1002 makes onActivityResult take the
                                            // picked image's URI from the returned intent's data.
                                            startActivityForResult(intent, 1002);
                                        } else {
                                            LKToastUtil.showToastShort("请开启SD卡权限!");
                                        }
                                        break;
                                }
                            }
                        });
                break;
            case R.id.iv_letter:
                // Same dialog and request codes as the certificate branch. Only this flag differs,
                // so the upload result is shown in iv_letter and stored in letterPath.
                isLetter = true;
                ELDialogUtils.NormalListDialogCustomAttr(this,
                        new String[]{"拍照", "相册", "取消"},
                        new OnOperItemClickL() {
                            @Override
                            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        //拍照
                                        //1.判断是否拥有拍照权限和SD卡权限
                                        boolean request = LKPermissionUtil.getInstance().requestCamera(AuthenticActivity.this);
                                        boolean isSD = LKPermissionUtil.getInstance().requestSD(AuthenticActivity.this);
                                        if (request && isSD) {
                                            //2.调用拍照程序即可
                                            try {
                                                File externalFilesDir = getExternalFilesDir("");
                                                File file = new File(externalFilesDir, "head.jpg");
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    photoUri = FileProvider7.getUriForFile(AuthenticActivity.this, file);
                                                } else {
                                                    photoUri = Uri.fromFile(file);
                                                }
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                                startActivityForResult(intent, 1001);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LKToastUtil.showToastShort("请检查拍照/SD卡管理权限是否开启!");
                                        }
                                        break;
                                    case 1:
                                        //相册
                                        boolean isSd = LKPermissionUtil.getInstance().requestSD(AuthenticActivity.this);
                                        if (isSd) {
                                            //开启相册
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
            case R.id.tv_commit:
                //提交审核
                userName = et_name.getText().toString().trim();
                cardNumber = et_card.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    LKToastUtil.showToastShort("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(cardNumber)) {
                    LKToastUtil.showToastShort("请输入身份证号");
                    return;
                }
                //教师资格证
                if (TextUtils.isEmpty(certificatePath)) {
                    LKToastUtil.showToastShort("请上传教师资格证");
                    return;
                }
                //讲师聘书
                if (TextUtils.isEmpty(letterPath)) {
                    LKToastUtil.showToastShort("请上传讲师聘书");
                    return;
                }
                //提交认证信息
                HashMap<String, String> map = new HashMap<>();
                map.put("truename", userName);
                map.put("idcard", cardNumber);
                map.put("faceImg", certificatePath);
                map.put("backImg", letterPath);
                //这里调用教师认证接口
                LKHttp.post("https://app.edu-platform.example/api/user/teacherAuthenticate?token=" + token,
                        map,
                        AuthenticParseObj.class,
                        new LKBaseActivity.BaseCallBack<>(AuthenticActivity.this),
                        true);
                break;
        }
    }

    /**
     * Receives the local image path from onActivityResult as message 100 and uploads it. An empty
     * path, or a path whose file does not exist, ends here without an upload and without a message
     * to the user.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    File iconFile = new File(path);
                    String postUrl = "https://app.edu-platform.example/api/common/uploadImg";
                    if (iconFile.exists()) {
                        //传图
                        HashMap<String, File> iconMap = new HashMap<>();
                        try {
                            LogOperate.e("" + iconFile.getAbsolutePath());
                            iconMap.put("img", iconFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The upload reply arrives in onRequestSuccess as an ImageParseObj, and
                        // that type is what tells it apart from the submission reply.
                        LKHttp.upLoad(postUrl, iconMap, ImageParseObj.class, new LKBaseActivity.BaseCallBack<>(AuthenticActivity.this), true);
                    }
                }
            }
        }
    };

    @Override
    protected void onRequestSuccess(String requestTag, Object response) {
        super.onRequestSuccess(requestTag, response);
        if (response instanceof ImageParseObj) {
            ImageParseObj parseObj = (ImageParseObj) response;
            // Code 200 is success and code 100 sends the user back to login. Any other code only
            // shows the server's message and leaves the slot unchanged.
            if (parseObj.code == 200) {
                LogOperate.e("上传成功");
                ImageObj obj = parseObj.data;
                if (isLetter) {
                    // The server returns a relative path. The base address plus that path is used
                    // only for display, while the relative path alone is what gets submitted and
                    // stored.
                    String path = "https://app.edu-platform.example" + obj.path;
                    letterPath = obj.path;
                    LKImage.load()
                            .placeHolder(R.mipmap.ic_launcher_round)
                            .error(R.mipmap.ic_launcher_round)
                            .load(path)
                            .into(iv_letter);
                } else {
                    String path = "https://app.edu-platform.example" + obj.path;
                    certificatePath = obj.path;
                    LKImage.load()
                            .placeHolder(R.mipmap.ic_launcher_round)
                            .error(R.mipmap.ic_launcher_round)
                            .load(path)
                            .into(iv_certificate);
                }
            } else if (parseObj.code == 100) {
                //重新登录
                ELApplication.getInstance().exitToLogin(AuthenticActivity.this);
                LKToastUtil.showToastShort(parseObj.msg);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        } else if (response instanceof AuthenticParseObj) {
            AuthenticParseObj parseObj = (AuthenticParseObj) response;
            // The server message is shown for every code, before the success or re-login branches
            // run.
            LKToastUtil.showToastShort(parseObj.msg);
            if (parseObj.code == 200) {
                //设置本地存储
                LKSPUtil.getInstance().put("USER_REAL_NAME", userName);
                LKSPUtil.getInstance().put("USER_CARD", cardNumber);
                LKSPUtil.getInstance().put("TEACHER_CERTIFICATE", certificatePath);
                LKSPUtil.getInstance().put("TEACHER_LETTER", letterPath);
                // 设置待审核状态
                LKSPUtil.getInstance().put("AUTHENTIC_STATE", "unapprove");
                finish();
            } else if (parseObj.code == 100) {
                //重新登录
                ELApplication.getInstance().exitToLogin(this);
            }
        }


    }

    /**
     * Both branches turn a URI into a local file path and post it to mHandler as message 100,
     * which performs the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            //拍照
            if (photoUri != null && resultCode == RESULT_OK) {
                String path = ELParseFilePath.getPath(this, photoUri);
                Message message = new Message();
                message.what = 100;
                message.obj = path;
                mHandler.sendMessage(message);
            }
        } else if (requestCode == 1002) {
            //相册
            if (data != null) {
                Uri uri = data.getData();
                String path = ELParseFilePath.getPath(this, uri);
                Message message = new Message();
                message.what = 100;
                message.obj = path;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Editable mode: shows the input fields and hides the read-only labels. The image and submit
     * views are left as they are.
     */
    private void initAuthenticFailed() {
        tv_name.setVisibility(View.GONE);
        tv_card.setVisibility(View.GONE);
        et_name.setVisibility(View.VISIBLE);
        et_card.setVisibility(View.VISIBLE);
    }

    /**
     * Read-only mode: fills the labels and both images from the values stored after a successful
     * submission, adding the base address in front of the stored relative paths. It then makes the
     * images and the submit button non-clickable.
     */
    private void initAuthentic() {
        tv_name.setVisibility(View.VISIBLE);
        tv_card.setVisibility(View.VISIBLE);
        et_name.setVisibility(View.GONE);
        et_card.setVisibility(View.GONE);

        String card = LKSPUtil.getInstance().getString("USER_CARD");
        String userName = LKSPUtil.getInstance().getString("USER_REAL_NAME");
        String certificate = LKSPUtil.getInstance().getString("TEACHER_CERTIFICATE");
        String letter = LKSPUtil.getInstance().getString("TEACHER_LETTER");
        tv_name.setText(userName);
        tv_card.setText(card);
        String certificatePath = "https://app.edu-platform.example" + certificate;
        LKImage.load()
                .load(certificatePath)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .into(iv_certificate);
        String letterPath = "https://app.edu-platform.example" + letter;
        LKImage.load()
                .load(letterPath)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .into(iv_letter);
        // Turning off clickability here stops new uploads and resubmission while a stored
        // submission is pending, in review or approved.
        iv_certificate.setClickable(false);
        iv_letter.setClickable(false);
        tv_commit.setClickable(false);
    }
}
