package cc.vv.lkbasecomponent.http.lib.wrap;

import okhttp3.Call;

/**
 * 描述：一次请求，可取消。A cancelled request ends with onCancel instead of onSuccess/onFailure.
 */
public class LKCall {

    private final Call call;

    public LKCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
