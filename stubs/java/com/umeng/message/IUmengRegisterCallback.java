// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
