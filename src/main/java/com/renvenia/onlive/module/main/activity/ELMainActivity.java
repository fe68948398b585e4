/*
 * Main screen with a five-tab bottom bar, each tab hosting a fragment. On start it asks the server
 * for the latest app version and reports the stored device id. A newer version shows an upgrade
 * dialog, optionally forced. Choosing to upgrade checks storage permission and starts
 * UpdateService with the download URL, either at once or from the permission callback once access
 * is granted. The back key needs two presses within two seconds to exit.
 */
package com.renvenia.onlive.module.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import cn.jzvd.JZVideoPlayer;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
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
import com.renvenia.onlive.module.answer.fragment.AnswerFragment;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragment;
import com.renvenia.onlive.module.discover.fragment.DiscoverFragment;
import com.renvenia.onlive.module.home.fragment.HomeFragment;
import com.renvenia.onlive.module.mine.fragment.MineFragment;
import com.renvenia.onlive.module.mine.update.UpdateService;

import java.util.HashMap;
import java.util.Map;

/**
 * ELMainActivity 主Activity管理类
 */
@LayoutInject(R.layout.activity_elmain)
public class ELMainActivity extends ELBaseActivity {
    /**
     * Request code passed to the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_SDCARD = 300;
    //TabHost
    @ViewInject(R.id.v_fth)
    private FragmentTabHost v_fth;//底部容器
    @ViewInject(R.id.v_centerView)
    private ImageView v_centerView;
    /**
     * Filled by the version response and read later by the dialog and the permission callback.
     */
    private VersionInfoObj versionInfo;
    /**
     * Time of the last back press that showed the exit hint; null until the first press.
     */
    private Long firstTime;
    /**
     * Result of the storage permission check made by the upgrade button. The permission callback
     * unboxes it, so it must be set before that callback runs.
     */
    private Boolean hasSDRequest;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initTabView();
        checkVersion();
        checkDeviceId();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms exits. Example: a press at 0 ms shows the hint,
            // and a press at 1500 ms finishes; a press at 2500 ms shows the hint again and
            // restarts the timer.
            if (firstTime != null && (System.currentTimeMillis() - firstTime) < 2000) {
                finish();
                return true;
            } else if (JZVideoPlayer.backPress()) {
                return true;
            } else {
                LKToastUtil.showToastShort("再按一次退出");
                firstTime = System.currentTimeMillis();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        if (object instanceof VersionParseOutObj) {
            VersionParseOutObj vpo = (VersionParseOutObj) object;
            if (vpo.code == 200) {
                versionInfo = vpo.data;
                if (versionInfo != null) {
                    int versionCode = LKAppUtil.getVersionCode(this);
                    // The upgrade dialog appears only when the server's version code is greater
                    // than the installed one; an is_force value of "1" makes it mandatory.
                    if (versionInfo.v_code > versionCode) {
                        if ("1".equals(versionInfo.is_force)) {
                            updateMessage(true);
                        } else {
                            updateMessage(false);
                        }
                    }
                }
            } else if (vpo.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(vpo.msg);
            } else {
                LKToastUtil.showToastShort(vpo.msg);
            }
        } else if (object instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj) object;
            int code = obj.code;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the download only if this is the storage request, the earlier check returned
        // false so a prompt was shown, and the first permission was granted.
        if (requestCode == REQUEST_PERMISSION_SDCARD && !hasSDRequest
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 开始更新下载
            Intent intent = new Intent(ELMainActivity.this, UpdateService.class);
            intent.putExtra("APP_APK_URL", versionInfo.d_url);
            startService(intent);
        }
    }

    /**
     * 初始化导航栏
     */
    private void initTabView() {
        try {
            // Tab names are indexed with the same i as the fragment and icon arrays, so the string
            // array needs at least five entries.
            String[] tabNames = getResources().getStringArray(R.array.el_tabName);
            Class[] fragmentArray = new Class[]{
                    HomeFragment.class,
                    CurriculumFragment.class,
                    AnswerFragment.class,
                    DiscoverFragment.class,
                    MineFragment.class
            };//每个fragment
            int[] mImageForTab = {
                    R.drawable.selector_tab_home,
                    R.drawable.selector_tab_curriculum,
                    R.drawable.selector_tab_answers,
                    R.drawable.selector_tab_discover,
                    R.drawable.selector_tab_mine
            };//tab显示的图片
            // setup must run before any addTab; fragments are placed in the container with id
            // v_fl.
            v_fth.setup(this, getSupportFragmentManager(), R.id.v_fl);
            for (int i = 0; i < fragmentArray.length; i++) {
                //循环添加tab
                if (fragmentArray[i] != null) {
                    TabHost.TabSpec tabSpec = v_fth.newTabSpec((tabNames[i])).setIndicator(initTabItemView(i, tabNames, mImageForTab));
                    v_fth.getTabWidget().setDividerDrawable(null);//去掉分割线
                    v_fth.addTab(tabSpec, fragmentArray[i], null);
                    // Index i matches the tab just added because no entries in the fragment array
                    // are null.
                    v_fth.getTabWidget().getChildAt(i).setBackgroundResource(R.color.color_FCFCFC);
                    // The listener is replaced on each loop pass; every copy does the same thing.
                    v_fth.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String tabId) {
                            // The centre image is marked selected only while the third tab (index
                            // 2) is active.
                            v_centerView.setSelected(TextUtils.equals(tabNames[2], tabId));
                        }
                    });
                }
            }
        } catch (Exception e) {
            // An exception stops adding any remaining tabs and is logged.
            e.printStackTrace();
            LogOperate.eT("NAN", e);
        }
    }

    /**
     * 设置item显示的内容
     *
     * @param index      索引
     * @param tabNames   标名
     * @param imageForIv tab显示的图片
     * @return 返回tab的view
     */
    private View initTabItemView(int index, String[] tabNames, int[] imageForIv) {
        View mTabItemView = View.inflate(this, R.layout.layout_tabhost_bottom, null);
        ImageView ivTabHost = mTabItemView.findViewById(R.id.iv_tabHost);
        ivTabHost.setImageResource(imageForIv[index]);
        TextView tvTabHost = mTabItemView.findViewById(R.id.tv_tabHost);
        tvTabHost.setText(tabNames[index]);
        return mTabItemView;
    }

    private void checkVersion() {
        // Sends no parameters and shows no loading indicator; the reply is handled in
        // onRequestSuccess.
        LKHttp.get("https://app.onlive.example/api/common/getVersion", null, VersionParseOutObj.class, new LKBaseActivity.BaseCallBack<VersionParseOutObj>(this), false);
    }

    private void checkDeviceId() {
        // Device id and login token are read from shared preferences; the token goes in the query
        // string and the id in the body under "devied_id".
        String deviceID = LKSPUtil.getInstance().getString("DEVICE_ID");
        String token = LKSPUtil.getInstance().getString("USER_TOKEN");
        Map<String, Object> params = new HashMap<>();
        params.put("devied_id", deviceID);
        LKHttp.post("https://app.onlive.example/api/devied/save?token=" + token, params, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<ELParseBaseObj>(this), false);
    }


    private void updateMessage(boolean is_force) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title(versionInfo.title).content(versionInfo.info)
                .style(0).contentGravity(Gravity.LEFT)
                .titleTextSize(20.0f).showAnim(ELDialogUtils.animation).show();
        // Touching outside never closes the dialog; a forced update also blocks the back key.
        dialog.setCanceledOnTouchOutside(false);
        if (is_force) {
            dialog.setCancelable(false);
        }
        // The left button means "later" and the right button means "upgrade now".
        dialog.btnText("下次再说", "立即升级");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // For a forced update, "later" closes the main screen instead of only the
                        // dialog.
                        if (is_force) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // When the check returns true the download starts at once. Otherwise a
                        // hint asks the user to check storage permission, and
                        // onRequestPermissionsResult may start the download later.
                        hasSDRequest = LKPermissionUtil.getInstance().requestSD(ELMainActivity.this, REQUEST_PERMISSION_SDCARD);
                        if (hasSDRequest) {
                            // 开始更新下载
                            Intent intent = new Intent(ELMainActivity.this, UpdateService.class);
                            intent.putExtra("APP_APK_URL", versionInfo.d_url);
                            startService(intent);
                        } else {
                            LKToastUtil.showToastShort("请检查SD卡管理权限是否开启!");
                        }
                    }
                });
    }
}
