/*
 * Binds one notification message to each list row: avatar, sender name, message text and creation
 * date. convert looks up the row's views by id and fills them from the item, and nothing is kept
 * between rows.
 */
package com.renvenia.onlive.module.home.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.InformMessageParseInnerObj;

import java.util.List;

/**
 * 通知消息列表适配器
 */
public class InformMessageListAdapter extends LKBaseSingleAdapter<InformMessageParseInnerObj, LKBaseViewHolder> {

    public InformMessageListAdapter(int layoutResId, @Nullable List<InformMessageParseInnerObj> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(LKBaseViewHolder helper, InformMessageParseInnerObj item) {
        super.convert(helper, item);

        CircleImageView iv_avatar = helper.getView(R.id.civ_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_content = helper.getView(R.id.tv_messageConten);

        // Only the date part is shown, in yyyy-MM-dd form, so two messages sent on the same day
        // show the same time text.
        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", item.createdTime));
        tv_name.setText(item.user_name);
        tv_content.setText(item.content);

        // head_img is used as a path and joined onto a fixed host prefix to form the full avatar
        // address.
        String avatarUrl = TextUtils.concat("https://app.example", item.head_img).toString();

        // The default avatar shows while loading and stays if the load fails.
        LKImage.load()
                .load(avatarUrl)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .into(iv_avatar);
    }
}
