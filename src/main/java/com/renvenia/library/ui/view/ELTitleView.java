/*
 * Builds a title bar from one inflated layout: a back area made of an icon plus optional extra
 * text, an alternative back text, a title, two right-hand texts, a right-hand image and a bottom
 * divider line. Each setter toggles visibility and sets text or color on its widgets. Some setters
 * also hide sibling widgets, so the order of calls decides what ends up visible. Taps on the
 * widgets reach the caller through one listener, and only while the tapped widget is showing.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.R;

/**
 * Holds the inflated layout as its only child. The constructors chain down to the three-argument
 * one, which inflates the layout and wires the click handlers.
 */
public class ELTitleView extends LinearLayout {

    private View v_rootView;
    private ImageView iv_backImage, iv_nextImage;
    private TextView tv_backExtText, tv_backText, tv_title, tv_nextTextOne, tv_nextTextTwo;
    private View v_line;
    /**
     * Inside this class the simple name OnClickListener means the nested abstract class, which
     * hides the inherited View.OnClickListener; that is why initAction spells out
     * View.OnClickListener.
     */
    private OnClickListener mOnClickListener;

    public ELTitleView(Context context) {
        this(context, null);
    }

    public ELTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ELTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent, so the XML layout attributes on its root are
        // not applied. addView then gives it this LinearLayout's default layout params.
        View view = View.inflate(context, R.layout.view_eltitle, null);
        addView(view);

        initView(view);
    }

    private void initView(View rootView) {
        v_rootView = rootView.findViewById(R.id.v_rootView);
        // Only the click handler uses the back container, so it is not kept in a field.
        View v_backRootView = rootView.findViewById(R.id.v_backRootView);
        iv_backImage = rootView.findViewById(R.id.iv_backImage);
        tv_backExtText = rootView.findViewById(R.id.tv_backExtText);
        tv_backText = rootView.findViewById(R.id.tv_backText);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_nextTextOne = rootView.findViewById(R.id.tv_nextTextOne);
        tv_nextTextTwo = rootView.findViewById(R.id.tv_nextTextTwo);
        iv_nextImage = rootView.findViewById(R.id.iv_nextImage);
        v_line = rootView.findViewById(R.id.v_line);

        initAction(v_backRootView);
    }

    private void initAction(View backRootView) {

        backRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    // A tap on the back area is forwarded only while the icon or its extra text is
                    // showing. After setBackText hides both, taps on the area are ignored.
                    if (iv_backImage.isShown() || tv_backExtText.isShown()) {
                        mOnClickListener.onBackClick();
                    }
                }
            }
        });

        tv_backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && tv_backText.isShown()) {
                    mOnClickListener.onBackTextClick();
                }
            }
        });

        tv_nextTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && tv_nextTextOne.isShown()) {
                    mOnClickListener.onRightTextOneClick();
                }
            }
        });

        tv_nextTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && tv_nextTextTwo.isShown()) {
                    mOnClickListener.onRightTextTwoClick();
                }
            }
        });

        iv_nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && iv_nextImage.isShown()) {
                    mOnClickListener.onRightImgClick();
                }
            }
        });
    }

    /**************************************** 功能逻辑 ****************************************/

    public void setBackdropColor(@ColorInt int color) {
        // A color int of 0 counts as not given and is replaced by the white resource. As a result,
        // fully transparent black, which is also 0, cannot be set here.
        if (0 == color) {
            color = getResources().getColor(R.color.color_FFFFFF);
        }
        v_rootView.setBackgroundColor(color);
    }

    public void setBackImage(@DrawableRes int res, CharSequence extText, @ColorRes int extTextColor) {
        if (0 != res) {
            iv_backImage.setVisibility(VISIBLE);
            iv_backImage.setImageResource(res);
        } else {
            iv_backImage.setVisibility(GONE);
        }

        // The cast needs the back icon's parent in the layout to be a LinearLayout. The margin is
        // changed in place: 0 when extra text follows the icon, 12dp when the icon stands alone.
        LayoutParams params = (LayoutParams) iv_backImage.getLayoutParams();
        if (!TextUtils.isEmpty(extText)) {
            tv_backExtText.setVisibility(VISIBLE);
            params.rightMargin = 0;
            tv_backExtText.setText(extText);
            if (0 != extTextColor) {
                // extTextColor is a color resource id resolved through getColor. With 0, the text
                // keeps its current color.
                tv_backExtText.setTextColor(getResources().getColor(extTextColor));
            }
        } else {
            params.rightMargin = LKScreenUtil.dp2px(12);
            tv_backExtText.setVisibility(GONE);
        }
    }

    public void setBackText(CharSequence content, @ColorRes int res) {
        if (TextUtils.isEmpty(content)) {
            tv_backText.setVisibility(GONE);
        } else {
            tv_backText.setVisibility(View.VISIBLE);
            tv_backText.setText(content);
            if (0 != res) {
                tv_backText.setTextColor(getResources().getColor(res));
            }
        }

        // The icon and extra text are always hidden here, so the back text replaces the back area.
        // A later setBackImage shows the icon again but leaves the back text visible.
        iv_backImage.setVisibility(GONE);
        tv_backExtText.setVisibility(GONE);
    }

    public void setRightOneText(CharSequence content, @ColorRes int res) {
        if (TextUtils.isEmpty(content)) {
            tv_nextTextOne.setVisibility(GONE);
        } else {
            tv_nextTextOne.setVisibility(View.VISIBLE);
            tv_nextTextOne.setText(content);
            if (0 != res) {
                tv_nextTextOne.setTextColor(getResources().getColor(res));
            }
        }

        // Setting the first right text hides the right image and the second text. Callers that
        // want several right-hand items must call this first and then setRightTwoText or
        // setRightImage.
        iv_nextImage.setVisibility(GONE);
        tv_nextTextTwo.setVisibility(GONE);
    }

    public void setRightTwoText(CharSequence content, @ColorRes int res) {
        if (TextUtils.isEmpty(content)) {
            tv_nextTextTwo.setVisibility(GONE);
        } else {
            tv_nextTextTwo.setVisibility(View.VISIBLE);
            tv_nextTextTwo.setText(content);
            if (0 != res) {
                tv_nextTextTwo.setTextColor(getResources().getColor(res));
            }
        }
    }

    public void setRightImage(@DrawableRes int res) {
        if (0 != res) {
            iv_nextImage.setVisibility(VISIBLE);
            iv_nextImage.setImageResource(res);
        } else {
            iv_nextImage.setVisibility(GONE);
        }
    }

    public void setTitleContent(CharSequence content, @ColorRes int textColor) {
        if (TextUtils.isEmpty(content)) {
            // INVISIBLE rather than GONE keeps the title's space, so the other widgets do not
            // shift when the title is empty.
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setVisibility(VISIBLE);
            tv_title.setText(content);
            if (0 != textColor) {
                tv_title.setTextColor(getResources().getColor(textColor));
            }
        }
    }

    public void addLine2Bottom(@ColorRes int color) {
        if (0 != color) {
            v_line.setBackgroundColor(getResources().getColor(color));
        } else {
            // With 0, the divider falls back to the E3E3E3 color resource; in both cases the
            // divider is made visible.
            v_line.setBackgroundColor(getResources().getColor(R.color.color_E3E3E3));
        }
        v_line.setVisibility(VISIBLE);
    }

    /**
     * 设置所有字体颜色
     */
    public void setAllTextColor(@ColorInt int color){
        // The orange resource doubles as the default and as a marker for the title. Passing 0 or
        // the orange value itself gives orange side texts and a 333333 title. Any other color is
        // applied to the title as well.
        int def = getResources().getColor(R.color.color_FF8206);
        if (0 == color){
            color = def;
        }

        tv_backExtText.setTextColor(color);
        tv_backText.setTextColor(color);
        tv_nextTextTwo.setTextColor(color);
        tv_nextTextOne.setTextColor(color);
        tv_title.setTextColor(color == def?getResources().getColor(R.color.color_333333):color);
    }

    /**************************************** 回调 ****************************************/
    public void setOnClickListener(OnClickListener onClickListener) {
        // This overloads View.setOnClickListener with a different parameter type rather than
        // overriding it. Calling it does not make the whole bar clickable.
        mOnClickListener = onClickListener;
    }

    /**
     * Every callback has an empty body, so callers override only the taps they care about.
     */
    public static abstract class OnClickListener {
        public void onBackClick() {

        }

        public void onBackTextClick() {

        }

        public void onRightTextOneClick() {

        }

        public void onRightTextTwoClick() {

        }

        public void onRightImgClick() {

        }
    }
}
