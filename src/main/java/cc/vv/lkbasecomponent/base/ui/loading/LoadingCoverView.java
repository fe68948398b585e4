/*
 * Cover layout for a shown loading that keeps touches from reaching the views behind it.
 * dispatchTouchEvent returns false to let a touch go on to the views behind. Otherwise it returns
 * true to consume the touch, after the cover's own children have had it. isOnPierceView tests the
 * touch's raw screen point against each registered view.
 */
package cc.vv.lkbasecomponent.base.ui.loading;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：loading 遮罩。While shown it takes every touch, except when it may be pierced or the touch
 * lands on one of the pierce views.
 */
public class LoadingCoverView extends RelativeLayout {

    private boolean canPierce;
    private final List<View> pierceViews = new ArrayList<>();

    public LoadingCoverView(Activity activity) {
        super(activity);
    }

    public void setCanPierce(boolean canPierce) {
        this.canPierce = canPierce;
    }

    public void addCanPierceViews(View[] views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Nulls and repeats are dropped, and no view is removed once it has been added.
            if (view != null && !pierceViews.contains(view)) {
                pierceViews.add(view);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canPierce || isOnPierceView(ev)) {
            return false;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private boolean isOnPierceView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : pierceViews) {
            view.getLocationOnScreen(location);
            // Left and top edges are inclusive and right and bottom edges exclusive: a 100 px wide
            // view at x 20 covers 20 up to but not including 120. A view that isn't shown never
            // lets a touch through.
            if (view.isShown() && ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
