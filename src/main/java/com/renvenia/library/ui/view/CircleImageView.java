/*
 * Draws an ImageView's content clipped to the largest circle centred in the view. onSizeChanged
 * rebuilds the circular path whenever the view's size changes, and onDraw clips to that path
 * before the image is drawn. Until the first size change the path is empty.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits the view (avatars).
 */
public class CircleImageView extends ImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre-crop scales the image to cover the whole view, so no empty space shows inside the
        // circle.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, otherwise each resize would add one more circle to the path. For example,
        // w=200 and h=100 give a centre of (100, 50) and a radius of 50.
        mClip.reset();
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the clip to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
