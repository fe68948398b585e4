/*
 * Shows one notification message and marks it read on the server. initData takes the message
 * object from the bundle it receives and fills in the date, sender name, content and avatar. It
 * then posts the message id to the read endpoint, with the stored user token in the query string.
 * Only that read call's base result is handled: a code of 100 sends the user to login, and other
 * codes are ignored.
 */
package com.renvenia.onlive.module.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.InformMessageParseInnerObj;

import java.util.HashMap;
import java.util.Map;

@LayoutInject(value = R.layout.activity_informmessagedetails)
public class InformMessageDetailsActivity extends ELBaseActivity {
    @ViewInject(value = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(value = R.id.tv_content)
    private TextView tv_content;
    @ViewInject(value = R.id.tv_time)
    private TextView tv_time;

    @ViewInject(value = R.id.civ_avatar)
    private CircleImageView civ_avatar;

    @ViewInject(value = R.id.v_informMessageTitle)
    private ELTitleView v_informMessageTitle;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        v_informMessageTitle.setTitleContent("我的消息", R.color.color_333333);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_informMessageTitle.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Nothing is shown or sent unless the bundle is non-null and holds an object under
        // "INTENT_OBJ".
        if (savedInstanceState != null) {
            InformMessageParseInnerObj parseInnerObj = (InformMessageParseInnerObj) savedInstanceState.getSerializable("INTENT_OBJ");
            if (parseInnerObj != null) {
                // createdTime is formatted as a date only, so the time of day is not shown.
                tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", parseInnerObj.createdTime));
                tv_name.setText(parseInnerObj.user_name);
                tv_content.setText(parseInnerObj.content);

                String headImgStr = "https://app.onlive.example";
                // The avatar URL is the host with head_img appended directly; no separator is
                // added between them.
                headImgStr = headImgStr + parseInnerObj.head_img;

                // The default avatar covers both the loading period and a failed load.
                LKImage.load().load(headImgStr)
                        .placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def).into(civ_avatar);

                //提交已读操作
                commitReadInforOperate(parseInnerObj);
            }
        }
    }

    /**
     * 提交已读消息操作
     *
     * @param parseInnerObj
     */
    private void commitReadInforOperate(InformMessageParseInnerObj parseInnerObj) {
        // The token is read from shared preferences at call time and sent in the query string, not
        // in the body.
        String url = TextUtils.concat("https://app.onlive.example/api/notification/read?token=",
                LKSPUtil.getInstance().getString("USER_TOKEN")).toString();

        Map<String, Object> temp = new HashMap<>();
        temp.put("id", parseInnerObj.id);
        // The call runs without a loading dialog, and only the message id goes in the body.
        LKHttp.post(url, temp, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        super.onRequestSuccess(url, data);
        // A successful result needs no handling; only code 100 acts, sending the user to login
        // without the toast the other screens show.
        if (data instanceof ELParseBaseObj) {
            ELParseBaseObj parseObj = (ELParseBaseObj) data;
            if (parseObj.code == 100) {//失效
                ELApplication.getInstance().exitToLogin(this);
            }
        }
    }
}
