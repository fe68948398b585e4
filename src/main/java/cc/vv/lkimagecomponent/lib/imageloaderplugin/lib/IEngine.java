/*
 * Contract for an image backend; LoadFactory sends init, load and every cache or request control
 * call to one implementation.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

import android.view.View;

public interface IEngine {
    void init(InitConfig config);

    void load(LoadConfig config);

    void resumeRequests();

    void pauseRequests();

    void clearMemoryCache(View view);

    void clearMemory();

    void clearAllMemoryCaches();

    void clearDiskCache();
}
