/*
 * Puts a full-screen loading overlay over an activity and shows or hides it on request.
 * initLoadingView wraps the layout named by the given resource id in a LoadingCoverView, adds it
 * to the window's decor view and hides it. showLoading, closeLoading and isShowing then work on
 * that cover's visibility, and the pierce settings are passed on to it. Until initLoadingView has
 * run with a non-null activity, coverView is null and every other method does nothing or returns
 * false.
 */
package cc.vv.lkbasecomponent.base.ui.loading;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/*loading样式的基类*/
public class LKBaseLoading implements InterLoading {
    protected final int mContentLayoutId;
    protected View itemView;
    protected LoadingCoverView coverView;
    public LKBaseLoading(int mContentLayoutId) {
        this.mContentLayoutId = mContentLayoutId;
    }


    @Override
    public void showLoading() {
        if (coverView!=null){
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeLoading() {
        if (coverView!=null){
            coverView.setVisibility(View.GONE);
        }
    }

    //init You own view~~~~
    @Override
    public void initLoadingView(Activity activity){
        if (activity==null){
            return;
        }
       coverView = new LoadingCoverView(activity);
        // Inflating with a null root ignores the XML root's layout params, so the next line gives
        // the content match_parent size inside the cover.
        itemView = LayoutInflater.from(activity).inflate(mContentLayoutId, null);
        coverView.addView(itemView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup decorView=(ViewGroup)activity.getWindow().getDecorView();
        decorView.addView(coverView,layoutParams);
        // The overlay starts hidden, so nothing covers the screen until showLoading is called.
        coverView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        if (coverView==null){
            return false;
        }

        // INVISIBLE counts as not showing, just like GONE.
        if (coverView.getVisibility()==View.VISIBLE){//显示
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void setCanPierce(boolean canPierce) {
        if (coverView!=null){
            coverView.setCanPierce(canPierce);
        }
    }

    @Override
    public void addPierceViews(View[] views) {
        if (coverView!=null){
            coverView.addCanPierceViews(views);
        }
    }


}
