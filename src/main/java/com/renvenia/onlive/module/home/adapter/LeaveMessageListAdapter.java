/*
 * Binds one leave-message conversation to each row: the other party's avatar and name, the latest
 * message text and date, and an unread-count badge. convert looks up the row's views by id and
 * fills them from the item. The badge's visibility is set on both branches, so a reused row never
 * keeps the previous item's badge.
 */
package com.renvenia.onlive.module.home.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.LeaveMessageParseInnerObj;

import java.util.List;

/**
 * 留言消息列表适配器
 */
public class LeaveMessageListAdapter extends LKBaseSingleAdapter<LeaveMessageParseInnerObj, LKBaseViewHolder> {


    public LeaveMessageListAdapter(int layoutResId, @Nullable List<LeaveMessageParseInnerObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, LeaveMessageParseInnerObj item) {
        super.convert(helper, item);

        CircleImageView iv_avatar = helper.getView(R.id.civ_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_content = helper.getView(R.id.tv_messageConten);

        // The date comes from latestMessageTime in yyyy-MM-dd form, so the row shows the day of
        // the newest message.
        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", item.latestMessageTime));
        tv_name.setText(item.from_username);
        tv_content.setText(item.latestMessageContent);

        // from_head_img is joined onto a fixed host prefix, and the default avatar covers both
        // loading and failure.
        String avatarUrl = TextUtils.concat("https://app.example", item.from_head_img).toString();

        LKImage.load()
                .load(avatarUrl)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .into(iv_avatar);

        TextView tv_unReadNum = helper.getView(R.id.tv_unReadNum);

        // A count of 0 or less hides the badge; for example, 3 shows "3". The count is made into a
        // string first, because setText with an int is read as a resource id.
        if (item.unreadNum > 0) {
            tv_unReadNum.setVisibility(View.VISIBLE);
            String numText = String.valueOf(item.unreadNum);
            tv_unReadNum.setText(numText);
        } else {
            tv_unReadNum.setVisibility(View.GONE);
        }
    }
}
