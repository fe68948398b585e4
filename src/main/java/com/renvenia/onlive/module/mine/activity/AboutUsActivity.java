/*
 * Shows the About screen: a title bar whose back button closes the activity, the installed app
 * version, and two rows that open other screens. Clicks on those rows reach onClick through the
 * @MethodInject annotation, not through listeners set in code.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKAppUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.main.activity.AgreementActivity;

/**
 * 关于我们
 */

@LayoutInject(R.layout.activity_about_us)
public class AboutUsActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("关于我们", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        // The back callback runs the base behaviour first and then calls finish(), so leaving from
        // the title bar ends this activity.
        ll_title.setOnClickListener(new ELTitleView.OnClickListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // The version name gets a "V" prefix, so a version name of 2.3.1 is shown as 当前版本:V2.3.1.
        String versionName = LKAppUtil.getVersionName(this);
        tv_version.setText("当前版本:V" + versionName);
    }

    /**
     * The agreement row gives AgreementActivity a title and a page address in the TITLE_NAME and
     * INTENT_URL extras. The website row opens WebSiteActivity with no extras.
     */
    @MethodInject(value = {R.id.ll_agreement,R.id.ll_web_site})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_agreement:
                Intent intent = new Intent(AboutUsActivity.this,AgreementActivity.class);
                intent.putExtra("TITLE_NAME","服务协议");
                intent.putExtra("INTENT_URL", "https://app.edu-portal.example/h5/agreement/info");
                startActivity(intent);
                break;
            case R.id.ll_web_site:
                startActivity(new Intent(this,WebSiteActivity.class));
                break;
            default:
                break;
        }
    }
}
