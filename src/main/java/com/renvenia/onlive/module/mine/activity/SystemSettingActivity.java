/*
 * Settings screen showing the app version and cache size, with entries for about, update check,
 * cache clearing and logout. Clicks arrive through the annotated onClick method. The update check
 * is a GET whose parsed reply comes back to onRequestSuccess. That method compares the server's
 * version code with the installed one and, when the server's is higher, opens a dialog whose
 * confirm button starts UpdateService with the download URL.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.ELClearCacheUtil;
import com.renvenia.library.util.ELDialogUtils;
import com.renvenia.library.util.LKAppUtil;
import com.renvenia.library.util.LKPermissionUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.library.util.dialog.listener.OnBtnClickL;
import com.renvenia.library.util.dialog.widget.NormalDialog;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.VersionInfoObj;
import com.renvenia.onlive.bean.parseOut.VersionParseOutObj;
import com.renvenia.onlive.module.mine.update.UpdateService;

/**
 * Description : 系统设置
 */
@LayoutInject(R.layout.activity_system_setting)
public class SystemSettingActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_size)
    private TextView tv_size;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("系统设置", R.color.color_333333);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        // If computing the cache size throws, the trace is printed and the label keeps whatever
        // the layout gave it.
        try {
            String totalCacheSize = ELClearCacheUtil.getTotalCacheSize(this);
            tv_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String versionName = LKAppUtil.getVersionName(this);
        // Shown with a V prefix, so a version name of 2.1.0 reads as V2.1.0.
        tv_version.setText("V" + versionName);
    }

    /**
     * The annotation binds this method as the click handler for these four view ids; each case
     * handles exactly one of them.
     */
    @MethodInject(value = {R.id.ll_about, R.id.ll_check_update, R.id.ll_clear_cache, R.id.tv_exit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_check_update:
                // Sent without parameters; the final true asks for a loading dialog while the
                // request runs.
                LKHttp.get("https://app.edu-host.example/api/common/getVersion", null, VersionParseOutObj.class
                        , new LKBaseActivity.BaseCallBack<>(this), true);
                break;
            case R.id.ll_clear_cache:
                ELClearCacheUtil.clearAllCache(this);
                // The label is set to a fixed text after clearing instead of measuring the cache
                // again.
                tv_size.setText("0K");
                break;
            case R.id.tv_exit:
                // Logout uses the same exit-to-login path taken when a server reply carries code
                // 100.
                ELApplication.getInstance().exitToLogin(this);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object data) {
        super.onRequestSuccess(tag, data);
        if (data instanceof VersionParseOutObj) {
            VersionParseOutObj obj = (VersionParseOutObj) data;
            if (obj.code == 200) {
                final VersionInfoObj versionInfo = obj.data;
                if (versionInfo != null) {
                    int versionCode = LKAppUtil.getVersionCode(this);
                    // Integer version codes are compared, not names: a server v_code of 12 against
                    // an installed 11 opens the dialog, while 11 or lower shows the no-update
                    // toast; a null data field shows nothing at all.
                    if (versionInfo.v_code > versionCode) {
                        // 提示消息
                        updateMessage(versionInfo);
                    } else {
                        LKToastUtil.showToastShort("暂无更新");
                    }
                }
            } else if (obj.code == 100) {

                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    /**
     * 提示消息
     *
     * @param versionInfo
     */
    private void updateMessage(final VersionInfoObj versionInfo) {

        final NormalDialog dialog = new NormalDialog(this);
        dialog.title(versionInfo.title)
                .content(versionInfo.info)
                .style(1)
                .contentGravity(Gravity.LEFT)
                .titleTextSize(20)
                .showAnim(ELDialogUtils.animation)
                .show();
        // Touching outside cannot close the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.btnText("下次再说", "立即升级");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        // The service starts only when requestSD returns true; otherwise a toast
                        // asks the user to check the storage permission and nothing is downloaded.
                        if (LKPermissionUtil.getInstance().requestSD(SystemSettingActivity.this)) {
                            Intent intent = new Intent(SystemSettingActivity.this, UpdateService.class);
                            // UpdateService reads the download URL from this extra key.
                            intent.putExtra("APP_APK_URL", versionInfo.d_url);
                            startService(intent);
                        } else {
                            LKToastUtil.showToastShort("请检查SD卡管理权限是否开启!");
                        }
                    }
                }
        );
    }

}
