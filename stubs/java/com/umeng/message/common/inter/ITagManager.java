// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code.
package com.umeng.message.common.inter;

public interface ITagManager {

    /** The answer to a tag request; the stand-in accepts every request. */
    class Result {
    }
}
