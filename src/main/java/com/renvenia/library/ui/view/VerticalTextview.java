package com.renvenia.library.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text at a time that scrolls up to the next line of the list every few seconds,
 * round and round (the notice bar), while it is attached to a window. A click reports the
 * position of the line shown.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<String> mTextList = new ArrayList<>();
    private int mCurrentIndex = -1;
    private long mStillTime = 3000;
    private float mTextSize = 14;
    private int mPadding = 5;
    private int mTextColor = 0xFF333333;
    private OnItemClickListener mItemClickListener;

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            if (!mTextList.isEmpty()) {
                mCurrentIndex = (mCurrentIndex + 1) % mTextList.size();
                setText(mTextList.get(mCurrentIndex));
                mHandler.postDelayed(this, mStillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && mCurrentIndex >= 0) {
                    mItemClickListener.onItemClick(mCurrentIndex);
                }
            }
        });
    }

    /**
     * The look of the lines: text size in sp, padding in px and a colour resource. Call it once,
     * before the first line shows.
     */
    public void setText(float textSize, int padding, int textColorRes) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = getResources().getColor(textColorRes);
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setAnimTime(long animDuration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * How long each line stays before the next one scrolls in, in ms.
     */
    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setTextList(List<String> textList) {
        mTextList = new ArrayList<>(textList);
        mCurrentIndex = -1;
    }

    /**
     * Shows the first line now and the next ones every setTextStillTime ms; calling it again
     * starts over.
     */
    public void startAutoScroll() {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        mHandler.removeCallbacks(mScroll);
        mScroll.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCurrentIndex >= 0) {
            mHandler.postDelayed(mScroll, mStillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScroll);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(mTextColor);
        t.setTextSize(mTextSize);
        return t;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
