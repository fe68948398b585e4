package cc.vv.lkbasecomponent.base.ui.loading;

import android.app.Activity;
import android.view.View;

/**
 * 描述：loading 接口
 */
public interface InterLoading {

    void showLoading();

    void closeLoading();

    void initLoadingView(Activity activity);

    boolean isShowing();

    /**
     * true lets every touch pass through the shown loading.
     */
    void setCanPierce(boolean canPierce);

    /**
     * Touches on these views pass through the shown loading. null adds none.
     */
    void addPierceViews(View[] views);
}
