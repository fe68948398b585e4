// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code. No push service here
// sends by tag, so every tag request is accepted.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    public void addTags(TCallBack callBack, String... tags) {
        callBack.onMessage(true, new ITagManager.Result());
    }
}
