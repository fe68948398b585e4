/*
 * Static entry point that hands out the init and load config builders and the shared
 * LoadController, so callers never touch an engine directly.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin;

import android.content.Context;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.InitConfig;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.LoadConfig;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.LoadController;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 功能:请勿直接调用实现类,通过此类操作
 */

public class LoadPlugin {

    /**
     * A null context is logged and null is returned, so chained builder calls on the result would
     * throw NullPointerException.
     */
    public static LoadConfig.ConfigBuilder load(Context context) {
        if (context == null) {
            LogOperate.e("LKImage context 为空！使用此库，必须提前调用init()方法,传入applicationContext!");
            return null;
        }
        return new LoadConfig.ConfigBuilder(context);
    }

    public static InitConfig.InitBuilder init(Context context) {
        if (context == null) {
            LogOperate.e("LKImage context 为空！使用此库，必须提前调用init()方法,传入applicationContext!");
            return null;
        }
        return new InitConfig.InitBuilder(context);
    }

    /**
     * Returns the LoadController singleton; no context is checked here.
     */
    public static LoadController control() {
        return LoadController.getInstance();
    }

}
