/*
 * Holds the global settings an image engine is initialized with: disk cache size, memory category,
 * disk cache strategy, an internal-storage flag and a Context. InitBuilder starts from fixed
 * defaults and lets callers override each value. over() builds the config and hands it straight to
 * LoadFactory, which passes it to the engine's init. Values are stored as given; nothing here
 * checks their ranges.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

import android.content.Context;

public class InitConfig {

    private int cacheMaxSize;
    private int memoryCategory;
    private int diskCacheStrategy;
    private Context context;

    private boolean isInternalCD;

    /**
     * Private, so a config can only be created through InitBuilder.over().
     */
    private InitConfig(Context context, int cacheMaxSize, int memoryCategory, int diskCacheStrategy, boolean isInternalCD) {
        this.context = context;
        this.memoryCategory = memoryCategory;
        this.cacheMaxSize = cacheMaxSize;
        this.diskCacheStrategy = diskCacheStrategy;
        this.isInternalCD = isInternalCD;
    }

    public int getCacheMaxSize() {
        return cacheMaxSize;
    }

    public int getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getMemoryCategory() {
        return memoryCategory;
    }

    public boolean isInternalCD() {
        return isInternalCD;
    }

    public Context getContext() {
        return context;
    }

    public static class InitBuilder {
        /**
         * Defaults used when the matching setter is never called; they reach the engine unchanged.
         */
        private int cacheMaxSize = 250;
        private int diskCacheStrategy = 0x4;
        private int memoryCategory = 2;
        private boolean isInternalCD = false;
        private Context context;

        public InitBuilder(Context context) {
            this.context = context;
        }


        /**
         * 磁盘缓存大小
         *
         * @param cacheMaxSize
         * @return
         */
        public InitBuilder cacheMaxSize(int cacheMaxSize) {
            this.cacheMaxSize = cacheMaxSize;
            return this;
        }

        /**
         * 缓存策略
         *
         * @param diskCacheStrategy
         * @return
         */
        public InitBuilder diskCacheStrategy(int diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * 内存大小
         *
         * @param memoryCategory
         * @return
         */
        public InitBuilder memoryCategory(int memoryCategory) {
            this.memoryCategory = memoryCategory;
            return this;
        }

        /**
         * 是否使用内置Sd卡
         *
         * @param isInternalCD
         * @return
         */
        public InitBuilder internalSD(boolean isInternalCD) {
            this.isInternalCD = isInternalCD;
            return this;
        }

        /**
         * Terminal call that builds a read-only snapshot of the builder's current values and
         * initializes the engine at once. Calling it again runs init again with whatever values
         * are set by then.
         */
        public void over() {
            InitConfig config = new InitConfig(
                    context,
                    cacheMaxSize,
                    memoryCategory,
                    diskCacheStrategy,
                    isInternalCD);
            LoadFactory.getInstance().init(config);
        }
    }
}
