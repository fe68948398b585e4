// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code. A pushed message with the
// key-value pairs that the sender attached.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public Map<String, String> extra = new HashMap<>();
}
