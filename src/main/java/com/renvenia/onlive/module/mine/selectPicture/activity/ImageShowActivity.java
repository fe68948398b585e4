/*
 * Shows one image full screen from the IMAGE_PATH extra and closes on a single tap. initData picks
 * the load source from the form of the path and then attaches the tap listener.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.TouchImageView;
import com.renvenia.onlive.R;

/**
 * 单个链接展示
 */

@LayoutInject(R.layout.activity_image_show)
public class ImageShowActivity extends ELBaseActivity {
    @ViewInject(R.id.iv_show)
    private TouchImageView iv_shower;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        String showPath = getIntent().getStringExtra("IMAGE_PATH");
        initData(showPath);
        LogOperate.e(showPath);
    }

    private void initData(String showPath) {
        // Paths containing "storage" load as local files, paths starting with "http" load as
        // given, and anything else is appended to the media host's base as a relative path.
        if (showPath.contains("storage")) {
            LKImage.load().placeHolder(R.mipmap.ic_launcher).load("file://" + showPath).into(iv_shower);
        } else if (showPath.startsWith("http")) {
            LKImage.load().placeHolder(R.mipmap.ic_launcher).load(showPath).into(iv_shower);
        } else {
            LKImage.load().placeHolder(R.mipmap.ic_launcher).load(new StringBuffer().append("https://media.example").append(showPath).toString()).into(iv_shower);
        }
        iv_shower.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                finish();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });
    }
}
