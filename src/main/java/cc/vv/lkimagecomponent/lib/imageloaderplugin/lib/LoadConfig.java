/*
 * Describes one image request and starts it. ConfigBuilder collects a source (URL, file path,
 * File, content URI, drawable, raw or asset), display options such as placeholders, shape, scale,
 * animation, size and cross-fade, and a set of filter flags. A terminal call (into with an
 * ImageView, into with a TargetViewCallback, or asBitmap) copies the builder into a new LoadConfig
 * and passes it through LoadFactory to the engine's load. LoadConfig is read-only and exposes each
 * value through a getter. Several loaders also mark the request as a GIF from the path or the file
 * type.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.util.ImageUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.io.File;

public class LoadConfig {

    /**
     * 来源类型
     */
    private String url;
    /**
     * Each loader writes its own source field, so calling two different loaders leaves both set in
     * the config.
     */
    private String filePath;
    private File file;
    private String contentProvider;
    /**
     * Resource ids keep the int default 0 when the matching loader is never called.
     */
    private int resId;
    private int rawId;
    private String assertspath;

    /**
     * 拉伸模式
     */
    private int scaleMode;
    /**
     * 占位图资源
     */
    private int placeHolderResId;
    private Drawable placeHolderDrawable;

    /**
     * 加载失败占位图资源
     */
    private int errorResId;
    private Drawable errorDrawable;


    /**
     * 展示图像形状
     */
    private int shapeMode;
    /**
     * Copied from the builder only when shapeMode is 1; otherwise it stays 0 even if the builder
     * holds a radius.
     */
    private int rectRoundRadius;
    /**
     * 缓存策略
     */
    private int diskCacheStrategy;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 动画类型
     */
    private int animationType;
    /**
     * 动画类型为动画id
     */
    private int animationId;
    /**
     * 动画类型为动画实例
     */
    private Animation animation;
    /**
     * gif资源
     */
    private boolean isGif;
    /**
     * 压缩宽
     */
    private int oWidth;
    /**
     * 压缩高
     */
    private int oHeight;

    /**
     * 渐显效果
     */
    private boolean isCrossFade = false;
    /**
     * Stays 0 when crossFade() is used without a duration, or when crossFade(int) only ever
     * received non-positive values.
     */
    private int crossFadeDuration = 0;

    /**
     * 滤镜类型
     */
    private int filteColor;
    /**
     * Ratio given to thumbnail(); it is 0 when that method is never called.
     */
    private float thumbnail;
    private boolean needBlur;
    /**
     * Stored exactly as passed to blur(); no dip2px conversion is applied to it.
     */
    private int blurRadius;
    private boolean needFilteColor;
    private boolean isNeedContrast;
    private boolean isNeedInvert;
    private boolean isNeedSwirl;
    private boolean isNeedToon;
    private boolean isNeedSketch;
    private boolean isNeedPixelation;
    private boolean isNeedSepia;
    private boolean isNeedGrayscale;
    private boolean isNeedBrightness;

    /**
     * Each level matters only together with its isNeed flag; without the matching filter call it
     * keeps the float default 0.
     */
    private float contrastLevel;
    private float brightnessLeve;
    private float pixelationLevel;
    private boolean isNeedVignette;

    /**
     * 目标控件
     */
    private View target;
    /**
     * Taken from the builder's constructor; no later builder call can replace it.
     */
    private Context context;

    /**
     * 加载完成后获得回调
     */
    private BitmapListener bitmapListener;
    /**
     * True only when the request was started through asBitmap, and bitmapListener is then the
     * listener passed to that call.
     */
    private boolean asBitmap;

    /**
     * targetView 回调
     */
    private TargetViewCallback targetViewCallback;

    /**
     * Copies every builder value once, so later builder calls do not change this config. Object
     * values such as the View, Drawables, Animation and listeners are shared by reference, not
     * copied.
     */
    public LoadConfig(ConfigBuilder builder) {
        this.context = builder.getContext();
        this.url = builder.url;

        this.isCrossFade = builder.isCrossFade;
        this.crossFadeDuration = builder.crossFadeDuration;

        this.thumbnail = builder.thumbnail;
        this.filePath = builder.filePath;
        this.file = builder.file;
        this.resId = builder.resId;
        this.rawId = builder.rawId;
        this.assertspath = builder.assertspath;
        this.contentProvider = builder.contentProvider;
        this.target = builder.target;
        this.oWidth = builder.oWidth;
        this.oHeight = builder.oHeight;
        this.shapeMode = builder.shapeMode;
        // 1 为圆角矩形
        if (this.shapeMode == 1) {
            // Example: rectRoundCorner(8) followed by asCircle() leaves shapeMode at 2, so this
            // branch is skipped and getRectRoundRadius() returns 0.
            this.rectRoundRadius = builder.rectRoundRadius;
        }
        this.scaleMode = builder.scaleMode;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.animationId = builder.animationId;
        this.animationType = builder.animationType;
        this.animation = builder.animation;
        this.priority = builder.priority;

        this.isNeedVignette = builder.isNeedVignette;
        this.isNeedSketch = builder.isNeedSketch;
        this.pixelationLevel = builder.pixelationLevel;
        this.isNeedPixelation = builder.isNeedPixelation;
        this.isNeedInvert = builder.isNeedInvert;
        this.contrastLevel = builder.contrastLevel;
        this.isNeedContrast = builder.isNeedContrast;
        this.isNeedSepia = builder.isNeedSepia;
        this.isNeedToon = builder.isNeedToon;
        this.isNeedSwirl = builder.isNeedSwirl;
        this.isNeedGrayscale = builder.isNeedGrayscale;
        this.isNeedBrightness = builder.isNeedBrightness;
        this.brightnessLeve = builder.brightnessLeve;
        this.filteColor = builder.filteColor;
        this.needBlur = builder.needBlur;
        this.needFilteColor = builder.needFilteColor;
        this.placeHolderResId = builder.placeHolderResId;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.asBitmap = builder.asBitmap;
        this.bitmapListener = builder.bitmapListener;
        this.isGif = builder.isGif;
        this.blurRadius = builder.blurRadius;
        this.errorResId = builder.errorResId;
        targetViewCallback = builder.targetViewCallback;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public int getCrossFadeDuration() {
        return crossFadeDuration;
    }

    public int getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public String getContentProvider() {
        return contentProvider;
    }

    public TargetViewCallback getTargetViewCallback() {
        return targetViewCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        return file;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public int getResId() {
        return resId;
    }

    public int getRawId() {
        return rawId;
    }

    public String getAssertspath() {
        return assertspath;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public View getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public int getoWidth() {
        return oWidth;
    }

    public int getoHeight() {
        return oHeight;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getAnimationId() {
        return animationId;
    }

    public Animation getAnimation() {
        return animation;
    }

    public int getPriority() {
        return priority;
    }

    public int getFilteColor() {
        return filteColor;
    }

    public float getContrastLevel() {
        return contrastLevel;
    }

    public boolean isNeedFilteColor() {
        return needFilteColor;
    }

    public float getBrightnessLeve() {
        return brightnessLeve;
    }

    public boolean isNeedBrightness() {
        return isNeedBrightness;
    }

    public BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public boolean isGif() {
        return isGif;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isNeedGrayscale() {
        return isNeedGrayscale;
    }

    public boolean isNeedSwirl() {
        return isNeedSwirl;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isNeedToon() {
        return isNeedToon;
    }

    public boolean isNeedSepia() {
        return isNeedSepia;
    }

    public boolean isNeedContrast() {
        return isNeedContrast;
    }

    public boolean isNeedInvert() {
        return isNeedInvert;
    }

    public boolean isNeedPixelation() {
        return isNeedPixelation;
    }

    public float getPixelationLevel() {
        return pixelationLevel;
    }

    public boolean isNeedSketch() {
        return isNeedSketch;
    }

    public boolean isNeedVignette() {
        return isNeedVignette;
    }

    /**
     * Private, yet callable from ConfigBuilder because a nested class may use its outer class's
     * private members. This is the only hand-off from a finished config to the current engine.
     */
    private void show() {
        LoadFactory.getInstance().load(LoadConfig.this);
    }

    /**
     * Mutable, chainable builder: each setter returns this, while the three terminal methods
     * return void and start the load. LoadConfig's constructor reads the builder's private fields
     * directly.
     */
    public static class ConfigBuilder {
        /**
         * Final, so the Context is fixed at construction for every request this builder starts.
         */
        private final Context context;
        private String url;
        private String filePath;
        private File file;
        private String contentProvider;
        private int resId;
        private int rawId;
        private String assertspath;

        /**
         * Sticky: once any loader sets it to true, no later call sets it back to false.
         */
        private boolean isGif = false;

        /**
         * 拉伸模式
         */
        private int scaleMode;
        private int placeHolderResId;
        private Drawable placeHolderDrawable;

        /**
         * 加载失败占位图资源
         */
        private int errorResId;
        private Drawable errorDrawable;

        /**
         * 显示图像形状
         */
        private int shapeMode;
        private int rectRoundRadius;
        /**
         * 缓存策略
         */
        private int diskCacheStrategy;
        /**
         * 优先级
         */
        private int priority;
        /**
         * 动画类型
         */
        private int animationType;
        /**
         * 动画类型为动画id
         */
        private int animationId;
        /**
         * 动画类型为动画实例
         */
        private Animation animation;


        /**
         * 压缩宽
         */
        private int oWidth;
        /**
         * 压缩高
         */
        private int oHeight;
        /**
         * 缩略图比例
         */
        private float thumbnail;
        /**
         * 滤镜类型
         */
        private int filteColor;
        private boolean needFilteColor;
        private boolean isNeedSepia = false;
        private boolean isNeedGrayscale = false;
        private boolean isNeedSwirl = false;
        private boolean isNeedContrast = false;
        private boolean isNeedInvert;
        private boolean isNeedToon = false;
        private boolean isNeedSketch;
        private boolean isNeedPixelation;
        private boolean needBlur = false;
        /**
         * 渐显效果
         */
        private boolean isCrossFade = false;
        private int crossFadeDuration = 0;

        private boolean isNeedVignette;
        private float contrastLevel;
        private boolean isNeedBrightness = false;
        private float brightnessLeve;
        private float pixelationLevel;
        private int blurRadius;

        private View target;
        private boolean asBitmap;
        private BitmapListener bitmapListener;

        private TargetViewCallback targetViewCallback;


        /**
         * Only the Context is required; every other value is optional and keeps its Java default
         * until a setter changes it.
         */
        public ConfigBuilder(Context context) {
            this.context = context;
        }

        /**
         * 渐显效果
         *
         * @param
         */
        public ConfigBuilder crossFade() {
            // Turns fading on without touching crossFadeDuration, so the duration stays 0 unless
            // crossFade(int) stored one earlier.
            this.isCrossFade = true;
            return this;
        }

        /**
         * @param duration 渐显时长
         * @return
         */
        public ConfigBuilder crossFade(int duration) {
            // Non-positive durations are ignored entirely: crossFade(0) neither enables fading nor
            // changes the duration, while crossFade(300) enables it with 300.
            if (duration > 0) {
                this.isCrossFade = true;
                this.crossFadeDuration = duration;
            }

            return this;
        }

        /**
         * 与原图大小的比例
         *
         * @param thumbnail
         * @return
         */
        public ConfigBuilder thumbnail(float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * 加载失败占位图
         *
         * @param errorResId
         * @return
         */
        public ConfigBuilder error(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * 加载失败占位图
         *
         * @param drawable
         * @return
         */
        public ConfigBuilder error(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * 图片的网络路径
         *
         * @param url
         * @return
         */
        public ConfigBuilder load(String url) {
            // Null or empty input returns early, so any earlier url and the GIF flag stay as they
            // were.
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            this.url = url;
            // Case-sensitive match on the literal suffix: "a.gif" is flagged, while "a.GIF" or
            // "a.gif?x=1" is not.
            if (this.url.endsWith(Contants.GIF_SUFFIX)) {
                isGif = true;
            }
            return this;
        }

        /**
         * 图片网络地址
         *
         * @param url
         * @return
         */
        public ConfigBuilder loadUrl(String url) {
            // Same checks and GIF detection as load(String); both write the same url field, so
            // whichever is called last wins.
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            this.url = url;
            if (this.url.endsWith(Contants.GIF_SUFFIX)) {
                isGif = true;
            }
            return this;
        }

        /**
         * 加载本地图片
         *
         * @param filePath
         * @return
         */
        public ConfigBuilder loadFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return this;
            }
            // The file must already exist when this runs; a missing file is logged and the path is
            // not stored, leaving any earlier filePath unchanged.
            File file = new File(filePath);
            if (!file.exists()) {
                LogOperate.e("图片文件不存在：" + filePath);
                return this;
            }
            this.filePath = filePath;
            // Only the path suffix is checked here, whereas loadFile(File) also asks ImageUtil for
            // the file type.
            if (this.filePath.endsWith(Contants.GIF_SUFFIX)) {
                isGif = true;
            }
            return this;
        }

        /**
         * 加载本地图片
         *
         * @param file
         * @return
         */
        public ConfigBuilder loadFile(File file) {
            // Stored before the checks, so a null or missing File is still kept in the config;
            // only GIF detection is skipped for it.
            this.file = file;

            if (file == null || !file.exists()) {
                return this;
            }

            if (file.getAbsolutePath().endsWith(Contants.GIF_SUFFIX)) {
                isGif = true;
            }

            // Also flags the request when ImageUtil.getRealType returns "gif" for the file, so
            // detection does not rest on the extension alone.
            if ("gif".equals(ImageUtil.getRealType(file))) {
                isGif = true;
            }
            return this;
        }

        /**
         * 加载Drawable资源图片
         *
         * @param resId
         * @return
         */
        public ConfigBuilder loadRes(int resId) {
            // No validation; the id is copied into the config as given.
            this.resId = resId;
            return this;
        }


        /**
         * 加载图片
         * "content://provider/res"
         *
         * @param uriPath
         * @return
         */
        public ConfigBuilder loadContent(String uriPath) {
            // Only strings starting with "content:" are stored as contentProvider. For any other
            // string nothing is stored, and the only effect is the GIF flag when the text contains
            // "gif". A null argument throws NullPointerException here.
            if (uriPath.startsWith("content:")) {
                this.contentProvider = uriPath;
            } else if (uriPath.contains("gif")) {
                isGif = true;
            }

            return this;
        }

        /**
         * 加载Raw资源图片
         *
         * @param rawId
         * @return
         */
        public ConfigBuilder loadRaw(int rawId) {
            this.rawId = rawId;
            return this;
        }

        /**
         * 加载asserts目录下的文件
         *
         * @param assertspath
         * @return
         */
        public ConfigBuilder loadAsserts(String assertspath) {
            // A null path throws NullPointerException at the suffix test; an empty path is stored
            // as is.
            this.assertspath = assertspath;
            if (assertspath.endsWith(Contants.GIF_SUFFIX)) {
                isGif = true;
            }
            return this;
        }


        /**
         * 设置要显示的到ImgeView
         *
         * @param target
         */
        public void into(ImageView target) {
            // Terminal call: each into or asBitmap call builds a fresh LoadConfig from the
            // builder's current state, so one builder can start several loads.
            this.target = target;
            new LoadConfig(this).show();
        }

        public void asBitmap(BitmapListener listener) {
            this.bitmapListener = listener;
            // Sets bitmap mode; a target stored by an earlier into call stays in the builder and
            // is copied into this config too.
            this.asBitmap = true;
            new LoadConfig(this).show();
        }


        /**
         * 自定义大小
         *
         * @param oWidth image width
         * @param oHeight imgage height
         * @return
         */
        public ConfigBuilder override(int oWidth, int oHeight) {
            // Both sizes go through ImageUtil.dip2px before they are stored, so getoWidth and
            // getoHeight return the converted values, not the arguments.
            this.oWidth = ImageUtil.dip2px(oWidth);
            this.oHeight = ImageUtil.dip2px(oHeight);
            return this;
        }

        /**
         * 占位图
         *
         * @param resId
         * @return
         */
        public ConfigBuilder placeHolder(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        /**
         * 占位图
         *
         * @param drawable
         * @return
         */
        public ConfigBuilder placeHolder(Drawable drawable) {
            this.placeHolderDrawable = drawable;
            return this;
        }

        public Context getContext() {
            return context;
        }

        /**
         * The radius is stored as given, unlike rectRoundCorner, whose radius goes through dip2px.
         */
        public ConfigBuilder blur(int radius) {
            this.needBlur = true;
            this.blurRadius = radius;
            return this;
        }

        /**
         * 圆形
         *
         * @return
         */
        public ConfigBuilder asCircle() {
            // Shape codes set by this builder: 1 rounded rectangle, 2 circle, 3 square, and 0 when
            // no shape method is called. The last call wins.
            this.shapeMode = 2;
            return this;
        }

        /**
         * 圆角
         *
         * @param radius
         * @return
         */
        public ConfigBuilder rectRoundCorner(int radius) {
            // The converted radius reaches LoadConfig only if shapeMode is still 1 when the
            // terminal call runs.
            this.rectRoundRadius = ImageUtil.dip2px(radius);
            this.shapeMode = 1;
            return this;
        }

        public ConfigBuilder asSquare() {
            this.shapeMode = 3;
            return this;
        }

        /**
         * 自定义缓存策略
         *
         * @param diskCacheStrategy
         * @return
         */
        public ConfigBuilder diskCacheStrategy(int diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * 设置图片拉伸模式
         *
         * @param scaleMode
         * @return
         */
        public ConfigBuilder scale(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        /**
         * 加载动画
         *
         * @param animationId
         * @return
         */
        public ConfigBuilder animate(int animationId) {
            // animationType 1 selects animationId and 2 selects animation, while 0 means animate
            // was never called. Switching types does not clear the other field.
            this.animationType = 1;
            this.animationId = animationId;
            return this;
        }

        /**
         * 加载动画
         *
         * @param animation
         * @return
         */
        public ConfigBuilder animate(Animation animation) {
            this.animationType = 2;
            this.animation = animation;
            return this;
        }

        /**
         * 优先级
         *
         * @return
         */
        public ConfigBuilder priority(int priority) {
            // Stored as a plain int with no range check.
            this.priority = priority;
            return this;
        }

        public ConfigBuilder colorFilter(int color) {
            // Each filter method sets its own flag and any level, with no range checks. Filters
            // are independent of one another, so several can be enabled on one request.
            this.filteColor = color;
            this.needFilteColor = true;
            return this;
        }


        /**
         * 亮度
         * 调整亮度
         *
         * @param level
         * @return
         */
        public ConfigBuilder brightnessFilter(float level) {
            this.isNeedBrightness = true;
            this.brightnessLeve = level;
            return this;
        }

        /**
         * 灰度
         *
         * @param
         * @return
         */
        public ConfigBuilder grayscaleFilter() {
            this.isNeedGrayscale = true;
            return this;
        }

        /**
         * 扭转滤镜
         *
         * @return
         */
        public ConfigBuilder swirlFilter() {
            this.isNeedSwirl = true;
            return this;
        }

        /**
         * 卡通滤镜
         *
         * @return
         */
        public ConfigBuilder toonFilter() {
            this.isNeedToon = true;
            return this;
        }

        /**
         * 棕色效果
         *
         * @return
         */
        public ConfigBuilder sepiaFilter() {
            this.isNeedSepia = true;
            return this;
        }

        /**
         * 对比度
         *
         * @param level
         * @return
         */
        public ConfigBuilder contrastFilter(float level) {
            this.contrastLevel = level;
            this.isNeedContrast = true;
            return this;
        }

        /**
         * 反转滤镜
         *
         * @return
         */
        public ConfigBuilder invertFilter() {
            this.isNeedInvert = true;
            return this;
        }

        /**
         * 草绘滤镜
         *
         * @return
         */
        public ConfigBuilder sketchFilter() {
            this.isNeedSketch = true;
            return this;
        }

        /**
         * 像素效果
         *
         * @param level
         * @return
         */
        public ConfigBuilder pixelationFilter(float level) {
            this.pixelationLevel = level;
            this.isNeedPixelation = true;
            return this;
        }

        /**
         * 晕影效果
         *
         * @return
         */
        public ConfigBuilder vignetteFilter() {
            this.isNeedVignette = true;
            return this;
        }

        /**
         * Third terminal call: stores the callback and starts the load. The callback's own view
         * field is separate from target, which keeps any value set earlier.
         */
        public void into(TargetViewCallback targetViewCallback) {
            this.targetViewCallback = targetViewCallback;
            new LoadConfig(this).show();
        }
    }


    /**
     * Listener used by asBitmap requests; the builder stores it without a null check.
     */
    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * Keeps the view given to its constructor in a public field. onFail has an empty default, so
     * subclasses must implement only onStart and onSuccess.
     */
    public static abstract class TargetViewCallback {
        public View view;

        public TargetViewCallback(View view) {
            this.view = view;
        }

        /**
         * 开始加载
         *
         * @param placeholder
         */
        public abstract void onStart(Drawable placeholder, View targetview);

        /**
         * 加载成功
         *
         * @param resource
         */
        public abstract void onSuccess(Bitmap resource, View targetview);

        /**
         * 加载失败
         *
         * @param errorDrawable
         */
        public void onFail(Drawable errorDrawable, View targetview) {

        }
    }
}
