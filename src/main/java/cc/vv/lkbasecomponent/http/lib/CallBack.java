package cc.vv.lkbasecomponent.http.lib;

/**
 * 描述：请求回调，全部在主线程。flag is the request URL. Order: onStart, then onSuccess, onFailure
 * or onCancel, then onFinish.
 */
public class CallBack<T> {

    public void onStart(String flag, boolean isShow) {
    }

    /**
     * The answer parsed into the request's class, whatever its business code.
     */
    public void onSuccess(String flag, T result) {
    }

    public void onFailure(String flag, boolean isShow, String msg) {
    }

    public void onCancel(String flag, boolean isShow) {
    }

    /**
     * responseCode is the HTTP status, or 0 when no answer came.
     */
    public void onFinish(String flag, int responseCode, boolean isShow) {
    }

    public void onUpLoadProgress(String flag, int progress) {
    }

    public void onDownLoadSuccess(String flag, String path) {
    }

    public void onDownLoadProgress(String flag, String path, int progress) {
    }

    public void onDownLoadFailure(String flag, String errorMsg) {
    }
}
