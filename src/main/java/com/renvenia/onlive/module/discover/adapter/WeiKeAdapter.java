/*
 * Binds micro-lesson records to grid cells. The constructor works out one image size from the
 * screen width, and each bind resizes the cell's image to it, then fills in the cover, title,
 * publish date and click count.
 */
package com.renvenia.onlive.module.discover.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.WeiKeInfoObj;

import java.util.List;

public class WeiKeAdapter extends LKBaseSingleAdapter<WeiKeInfoObj, LKBaseViewHolder> {
    private int mImgWidth;
    private int mImgHeight;

    public WeiKeAdapter(int layoutResId, @Nullable List<WeiKeInfoObj> data) {
        super(layoutResId, data);
        // Two columns share the screen less 20dp. On a 1080px screen where dp2px(20) is 60 and
        // dp2px(10) is 30, mImgWidth is (1080-60)/2 = 510 and mImgHeight is (510-30)*2/3 = 320.
        mImgWidth = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(20)) / 2;
        mImgHeight = (mImgWidth - LKScreenUtil.dp2px(10)) * 2 / 3;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, WeiKeInfoObj item) {
        super.convert(helper, item);
        ImageView iv_curriculum = helper.getView(R.id.iv_curriculum);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_lookNum = helper.getView(R.id.tv_lookNum);
        ViewGroup.LayoutParams para = iv_curriculum.getLayoutParams();
        // In that example the image becomes 480 by 320, a 3:2 shape. The size is set on every
        // bind, so a reused cell always gets it.
        para.width = mImgWidth - LKScreenUtil.dp2px(10);
        para.height = mImgHeight;
        // The cover gets a placeholder while loading but no separate error image.
        LKImage.load().load(TextUtils.concat(item.wk_image).toString()).placeHolder(R.mipmap.icon_curriculum_def).into(iv_curriculum);
        tv_title.setText(item.wk_title);
        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", item.wk_publish_time));
        // wk_click is shown as a bare number.
        tv_lookNum.setText(String.valueOf(item.wk_click));
    }

}
