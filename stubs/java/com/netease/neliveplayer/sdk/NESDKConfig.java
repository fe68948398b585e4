// Stand-in for the NetEase live player SDK (see NELivePlayer): not the maker's code.
package com.netease.neliveplayer.sdk;

public class NESDKConfig {

    /** Where the SDK would hand its playback statistics; the stand-in collects none. */
    public NELivePlayer.OnDataUploadListener dataUploadListener;
}
