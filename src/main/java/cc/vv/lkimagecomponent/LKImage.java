/*
 * Keeps one application context and passes it to LoadPlugin, both for init and for each load
 * request.
 */
package cc.vv.lkimagecomponent;

import android.content.Context;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.LoadPlugin;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.InitConfig;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.LoadConfig;

/**
 * 描述：图片加载入口。init(applicationContext) first; load() then builds requests with that context.
 */
public class LKImage {

    private static Context context;

    public static InitConfig.InitBuilder init(Context ctx) {
        // Storing the application context keeps no activity alive. A null ctx stores null and
        // passes null on.
        context = ctx == null ? null : ctx.getApplicationContext();
        return LoadPlugin.init(context);
    }

    public static LoadConfig.ConfigBuilder load() {
        return LoadPlugin.load(context);
    }
}
