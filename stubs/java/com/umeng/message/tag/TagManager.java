// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code. Tags are kept for this
// device and every request is accepted.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    private final Set<String> mTags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String... tags) {
        mTags.addAll(Arrays.asList(tags));
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result());
        }
    }
}
