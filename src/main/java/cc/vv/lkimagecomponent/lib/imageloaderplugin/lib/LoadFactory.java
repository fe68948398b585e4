/*
 * Single routing point between the public API and the image engine. init, load and control all
 * obtain the engine from getEngine, which returns GlideEngine's instance, so switching the backend
 * means changing only that method.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.GlideEngine;

public class LoadFactory {
    private static LoadFactory instance;

    public static LoadFactory getInstance() {
        if (instance == null) {
            synchronized (LoadFactory.class) {
                if (instance == null) {
                    instance = new LoadFactory();
                }
            }
        }
        return instance;
    }

    public void init(InitConfig config) {
        getEngine().init(config);
    }

    public void load(LoadConfig config) {
        getEngine().load(config);
    }

    public IEngine control() {
        return getEngine();
    }

    /**
     * 配置使用的引擎
     *
     * @return
     */
    private IEngine getEngine() {
        return GlideEngine.getInstance();
    }
}
