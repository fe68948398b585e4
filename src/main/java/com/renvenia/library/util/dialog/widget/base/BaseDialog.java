package com.renvenia.library.util.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.util.animation.BaseAnimatorSet;

/**
 * A dialog built in code: its content is a vertical column on a rounded white card, as wide as
 * the given share of the screen, and an optional animation plays on it when it shows.
 */
public abstract class BaseDialog extends Dialog {
    protected static final int COLOR_TEXT = Color.parseColor("#333333");
    protected static final int COLOR_ACCENT = Color.parseColor("#FF8206");
    protected static final int COLOR_LINE = Color.parseColor("#E3E3E3");

    protected final Context mContext;
    protected final LinearLayout mRoot;
    protected final GradientDrawable mRootBg = new GradientDrawable();
    private BaseAnimatorSet mShowAnim;
    private float mWidthScale = 0.85f;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRootBg.setColor(Color.WHITE);
        mRootBg.setCornerRadius(dp(5));
        mRoot.setBackgroundDrawable(mRootBg);
        setContentView(mRoot);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public BaseDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    /**
     * The dialog's width as a share of the screen's width.
     */
    public BaseDialog widthScale(float widthScale) {
        mWidthScale = widthScale;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = (int) (LKScreenUtil.getScreenWidth() * mWidthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mShowAnim != null) {
            mShowAnim.playOn(mRoot);
        }
    }

    protected int dp(float dp) {
        return LKScreenUtil.dp2px(dp);
    }
}
