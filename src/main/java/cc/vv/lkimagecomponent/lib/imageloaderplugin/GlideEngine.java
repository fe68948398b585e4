/*
 * Turns the library's InitConfig and LoadConfig settings into Glide requests behind the IEngine
 * interface, through one shared instance. init keeps the InitConfig, which later supplies the
 * context for pausing, resuming and cache clearing and the fallback disk strategy, and it
 * configures Glide's disk cache, decode format and memory category. load resolves the image
 * source, then builds one of two requests. A bitmap request sends its result to the config's
 * bitmap listener. A drawable request gets placeholder, transformations, size, animation,
 * priority, error image and GIF handling, then goes into an ImageView or a callback-backed view
 * target. The helper setters must run before the into call, which starts the load.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.IEngine;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.InitConfig;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.LoadConfig;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.util.ImageUtil;
import cc.vv.lklibrary.log.LogOperate;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

/**
 * 功能:Glide开源图片加载框架实现
 */
public class GlideEngine implements IEngine {
    /**
     * Set only by init. pauseRequests, resumeRequests, clearDiskCache and clearMemory read their
     * context from it, so init must run before any of them. getDiskStrategy falls back to its disk
     * strategy when a load gives none.
     */
    private InitConfig initConfig;
    private static GlideEngine instance;

    /**
     * Created lazily with double-checked locking. The second null test inside the synchronized
     * block stops two threads that both saw null from each creating an instance.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null)
                    instance = new GlideEngine();
            }
        }
        return instance;
    }

    @Override
    public void init(InitConfig config) {
        // Stored first because the cache and disk-strategy helpers read it later. The cache
        // settings go first: Glide takes them only before it is set up, which setMemoryCategory does.
        initConfig = config;
        setCacheDir(config);
        setMemoryCategory(config);
    }

    @Override
    public void clearAllMemoryCaches() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the memory is
        // cleared on the main thread and the disk here off it, or on a thread of its own.
        ImageUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                clearMemory();
            }
        });
        if (Util.isOnBackgroundThread()) {
            clearDiskCache();
        } else {
            new Thread() {
                @Override
                public void run() {
                    clearDiskCache();
                }
            }.start();
        }
    }

    /**
     * Pauses the request manager for the init context and the managers nested under it. Loads
     * started with another context's manager are handled through that manager.
     */
    @Override
    public void pauseRequests() {
        Glide.with(initConfig.getContext()).pauseRequestsRecursive();
    }

    @Override
    public void resumeRequests() {
        Glide.with(initConfig.getContext()).resumeRequestsRecursive();
    }

    /**
     * Cancels whatever request Glide holds for this one view and releases its resource. Glide's
     * memory and disk caches are left as they are.
     */
    @Override
    public void clearMemoryCache(View target) {
        Glide.clear(target);
    }

    /**
     * Glide requires this to run off the main thread. clearAllMemoryCaches arranges that, but
     * direct callers must do it themselves.
     */
    @Override
    public void clearDiskCache() {
        Glide.get(initConfig.getContext()).clearDiskCache();
    }

    @Override
    public void clearMemory() {
        Glide.get(initConfig.getContext()).clearMemory();
    }

    /**
     * Cache size is given in megabytes: 100 becomes 104857600 bytes. Glide is set up with these
     * settings unless it already is (a later init keeps the first ones).
     */
    private void setCacheDir(final InitConfig config) {
        GlideBuilder builder = new GlideBuilder(config.getContext());
        // isInternalCD selects the app's internal cache directory; otherwise the external cache
        // directory is used.
        if (config.isInternalCD()) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(config.getContext(), config.getCacheMaxSize() * 1024 * 1024));
        } else {
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(config.getContext(), config.getCacheMaxSize() * 1024 * 1024));
        }
        // ARGB_8888 keeps 4 bytes per pixel with full alpha, rather than a lower-quality format.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        if (!Glide.isSetup()) {
            Glide.setup(builder);
        }
    }

    @Override
    public void load(final LoadConfig config) {
        // With no config or no context, nothing is requested and no listener or callback is
        // invoked; only the error is logged.
        if (config == null || config.getContext() == null) {
            LogOperate.e("图片请求参数为空,或context为空！");
            return;
        }
        DrawableTypeRequest dr = loadDiffType(config, Glide.with(config.getContext()));
        if (dr == null) {
            LogOperate.e("图片请求失败,图片资源无效！");
            return;
        }
        // In the bitmap branch the result goes to the listener instead of a view. Placeholder,
        // thumbnail, animation, cross-fade, priority, error image and GIF settings are not applied
        // here.
        if (config.isAsBitmap()) {
            // SimpleTarget built without sizes asks Glide for the original image size. Only
            // setOverrideWH below narrows it.
            SimpleTarget<Bitmap> lKBitmapTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Callbacks are posted to the main handler, so the listener runs on the main
                    // thread. With no listener, the loaded bitmap is simply dropped.
                    if (config.getBitmapListener() != null) {ImageUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                config.getBitmapListener().onSuccess(bitmap);
                            }
                        });
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (config.getBitmapListener() != null) {
						ImageUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                config.getBitmapListener().onFail();
                            }
                        });

                    }
                }
            };
            dr.diskCacheStrategy(getDiskStrategy(config.getDiskCacheStrategy()));
            // asBitmap() makes a new request that keeps only the disk strategy, so the
            // transformations and override size are set on that request.
            BitmapTypeRequest br = dr.asBitmap();
            setShapeModeAndBlur(config, br);
            setOverrideWH(config, br);
            br.into(lKBitmapTarget);
        } else {
            //如果设置了占位图
            if (shouldSetPlaceHolder(config)) {
                // shouldSetPlaceHolder already ensured one of the two is present. When both are
                // set, the drawable wins over the resource id.
                if (config.getPlaceHolderDrawable() != null) {
                    dr.placeholder(config.getPlaceHolderDrawable());
                } else if (config.getPlaceHolderResId() > 0) {
                    dr.placeholder(config.getPlaceHolderResId());
                }
            }
            //磁盘缓存策略
            dr.diskCacheStrategy(getDiskStrategy(config.getDiskCacheStrategy()));
            // Order matters here. setAsGif comes after the diskCacheStrategy call so that a GIF's
            // SOURCE strategy replaces the configured one. setTo comes last because into starts
            // the request, and options set afterwards would not apply.
            setShapeModeAndBlur(config, dr);
            setThumbnail(config, dr);
            setOverrideWH(config, dr);
            setAnimator(config, dr);
            setCrossFade(config, dr);
            setPriority(config, dr);
            setErrorRes(config, dr);
            setAsGif(config, dr);
            setTo(config, dr);
        }
    }

    /**
     * A positive duration is passed to crossFade; zero or a negative value uses Glide's default
     * fade.
     */
    private void setCrossFade(LoadConfig config, DrawableTypeRequest dr) {
        if (config.isCrossFade()) {
            if (config.getCrossFadeDuration() > 0)
                dr.crossFade(config.getCrossFadeDuration());
            else
                dr.crossFade();
        }
    }

    /**
     * Maps 1 to HIGH, 2 to NORMAL and 3 to LOW; any other value keeps NORMAL. Glide.get sets Glide
     * up if it is not yet set up, so this must follow setCacheDir.
     */
    private void setMemoryCategory(InitConfig config) {
        MemoryCategory mc = MemoryCategory.NORMAL;
        switch (config.getMemoryCategory()) {
            case 1:
                mc = MemoryCategory.HIGH;
                break;
            case 2:
                mc = MemoryCategory.NORMAL;
                break;
            case 3:
                mc = MemoryCategory.LOW;
                break;
        }
        Glide.get(config.getContext()).setMemoryCategory(mc);
    }

    private void setTo(final LoadConfig config, DrawableTypeRequest dr) {
        // into(ImageView) sizes the load from the ImageView itself. Any other target needs a
        // TargetViewCallback; without one, no request is started.
        if (config.getTarget() instanceof ImageView) {
            try {
                dr.into((ImageView) config.getTarget());
            } catch (Exception e) {
                LogOperate.e("图片into异常,可能是占位图为SVG的问题,建议占位图设置使用drawable方法,不要使用resId!", e);
            }
        } else {
            final LoadConfig.TargetViewCallback targetViewCallback = config.getTargetViewCallback();
            if (targetViewCallback != null) {
                // The ViewTarget measures the callback's view to choose the decode size, then
                // reports start, success and failure back through the callback along with that
                // view.
                ViewTarget viewTarget = new ViewTarget<View, GlideBitmapDrawable>(targetViewCallback.view) {
                    @Override
                    public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                        if (resource == null)
                            return;
                        // The callback is read again from the config at each event, not taken from
                        // the captured local.
                        LoadConfig.TargetViewCallback callback = config.getTargetViewCallback();
                        if (callback != null) {
                            // Glide delivers target callbacks on the main thread, so this path,
                            // unlike the bitmap listener, needs no post to the main handler.
                            callback.onSuccess(resource.getBitmap(), view);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        LoadConfig.TargetViewCallback callback = config.getTargetViewCallback();
                        if (callback != null) {
                            callback.onStart(placeholder, view);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        LoadConfig.TargetViewCallback callback = config.getTargetViewCallback();
                        if (callback != null)
                            callback.onFail(errorDrawable, view);
                    }
                };
                dr.into(viewTarget);
            }
        }
    }

    private void setAsGif(LoadConfig config, DrawableTypeRequest dr) {
        if (config.isGif()) {
            dr.asGif();
            // For GIFs the disk strategy becomes SOURCE, replacing whatever getDiskStrategy chose
            // in load.
            dr.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
    }

    /**
     * An error drawable takes precedence over an error resource id. An id of 0 or below means no
     * error image.
     */
    private void setErrorRes(LoadConfig config, DrawableTypeRequest dr) {
        if (config.getErrorDrawable() != null) {
            dr.error(config.getErrorDrawable());
        } else {
            if (config.getErrorResId() > 0) {
                dr.error(config.getErrorResId());
            }
        }
    }

    /**
     * 1 to 4 map from LOW up to IMMEDIATE. Every other value, including 0, also gives IMMEDIATE.
     */
    private void setPriority(LoadConfig config, DrawableTypeRequest dr) {
        switch (config.getPriority()) {
            case 1:
                dr.priority(Priority.LOW);
                break;
            case 2:
                dr.priority(Priority.NORMAL);
                break;
            case 3:
                dr.priority(Priority.HIGH);
                break;
            case 4:
                dr.priority(Priority.IMMEDIATE);
                break;
            default:
                dr.priority(Priority.IMMEDIATE);
                break;
        }
    }

    /**
     * Type 1 animates from a resource id, type 2 from an Animation object. Any other type leaves
     * Glide's default animation.
     */
    private void setAnimator(LoadConfig config, DrawableTypeRequest dr) {
        if (config.getAnimationType() == 1) {
            dr.animate(config.getAnimationId());
        } else if (config.getAnimationType() == 2) {
            dr.animate(config.getAnimation());
        }
    }

    /**
     * Both sizes must be nonzero. For example, 200 by 0 sets no override, and the size then comes
     * from the target.
     */
    private void setOverrideWH(LoadConfig config, GenericRequestBuilder dr) {
        if (config.getoWidth() != 0 && config.getoHeight() != 0) {
            dr.override(config.getoWidth(), config.getoHeight());
        }
    }

    private void setThumbnail(LoadConfig config, DrawableTypeRequest dr) {
        // A nonzero value is passed to thumbnail, so a smaller preview load runs alongside the
        // full one; 0 skips it.
        if (config.getThumbnail() != 0) {
            dr.thumbnail(config.getThumbnail());
        }
    }

    /**
     * Transformations run in list order: filters first, then scaling, then shape. For example,
     * blur with scale mode 1 and shape mode 2 gives Blur, then CenterCrop, then CropCircle, so the
     * circle is cut from the already cropped image.
     */
    private void setShapeModeAndBlur(LoadConfig config, GenericRequestBuilder dr) {
        List<Transformation> listTran = new ArrayList<>();
        if (config.isNeedBlur()) {
            listTran.add(new BlurTransformation(config.getContext(), config.getBlurRadius()));
        }
        if (config.isNeedBrightness()) {
            listTran.add(new BrightnessFilterTransformation(config.getContext(), config.getBrightnessLeve()));
        }
        if (config.isNeedGrayscale()) {
            listTran.add(new GrayscaleTransformation(config.getContext()));
        }
        if (config.isNeedFilteColor()) {
            listTran.add(new ColorFilterTransformation(config.getContext(), config.getFilteColor()));
        }
        if (config.isNeedSwirl()) {
            listTran.add(new SwirlFilterTransformation(config.getContext(), 0.5f, 1.0f, new PointF(0.5f, 0.5f)));
        }
        if (config.isNeedToon()) {
            listTran.add(new ToonFilterTransformation(config.getContext()));
        }
        if (config.isNeedSepia()) {
            listTran.add(new SepiaFilterTransformation(config.getContext()));
        }
        if (config.isNeedContrast()) {
            listTran.add(new ContrastFilterTransformation(config.getContext(), config.getContrastLevel()));
        }
        if (config.isNeedInvert()) {
            listTran.add(new InvertFilterTransformation(config.getContext()));
        }
        if (config.isNeedPixelation()) {
            listTran.add(new PixelationFilterTransformation(config.getContext(), config.getPixelationLevel()));
        }
        if (config.isNeedSketch()) {
            listTran.add(new SketchFilterTransformation(config.getContext()));
        }
        if (config.isNeedVignette()) {
            listTran.add(new VignetteFilterTransformation(config.getContext(), new PointF(0.5f, 0.5f),
                    new float[]{0.0f, 0.0f, 0.0f}, 0f, 0.75f));
        }
        // Scale mode 1 is CenterCrop. Every other value, 2 included, adds FitCenter, so a scaling
        // step is added on each call.
        switch (config.getScaleMode()) {
            case 1:
                listTran.add(new CenterCrop(config.getContext()));
                break;
            case 2:
                listTran.add(new FitCenter(config.getContext()));
                break;
            default:
                listTran.add(new FitCenter(config.getContext()));
        }
        // Shape 1 rounds all corners by getRectRoundRadius with a margin of 0. Shape 2 crops to a
        // circle and shape 3 to a square; other values add no shape.
        switch (config.getShapeMode()) {
            case 1:
                listTran.add(new RoundedCornersTransformation(config.getContext(),
                        config.getRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL));
                break;
            case 2:
                listTran.add(new CropCircleTransformation(config.getContext()));
                break;
            case 3:
                listTran.add(new CropSquareTransformation(config.getContext()));
                break;
        }
        try {
            if (listTran.size() > 0) {
                Transformation[] t = new Transformation[listTran.size()];
                for (int i = 0; i < listTran.size(); i++)
                    t[i] = listTran.get(i);
                // A drawable request needs bitmapTransform, which wraps Bitmap transformations for
                // its drawable resource type. A bitmap request takes them directly through
                // transform.
                if (dr instanceof DrawableRequestBuilder) {
                    ((DrawableRequestBuilder) dr).bitmapTransform(t);
                } else {
                    dr.transform(t);
                }
            }
        } catch (ClassCastException e) {
            // The error is logged and the request continues without these transformations.
            LogOperate.e(e);
        }
    }

    /**
     * The source is chosen by precedence: the Uri built by ImageUtil, then a non-empty url string,
     * then a file. If none is present, a warning is logged and an empty string is loaded, so the
     * returned request is not null.
     */
    private DrawableTypeRequest loadDiffType(LoadConfig config, RequestManager rm) {
        Uri uri = ImageUtil.buildUriByType(config);
        DrawableTypeRequest dr = null;
        if (uri != null) {
            dr = rm.load(uri);
            LogOperate.i("图片请求：" + uri.toString());
        } else if (!TextUtils.isEmpty(config.getUrl())) {
            dr = rm.load(config.getUrl());
            LogOperate.i("图片请求：" + config.getUrl());

        } else if (config.getFile() != null) {
            dr = rm.load(config.getFile());
            LogOperate.i("图片请求文件：" + config.getFile().getAbsolutePath());

        } else {
            LogOperate.w("图片请求失败，找不到对应图片资源！");
        }
        if (dr == null)
            dr = rm.load("");
        return dr;
    }

    /**
     * True when a positive resource id or a non-null drawable is configured.
     */
    private boolean shouldSetPlaceHolder(LoadConfig config) {
        return ((config.getPlaceHolderResId() > 0) || (config.getPlaceHolderDrawable() != null));
    }

    /**
     * A value of 0 or below falls back to the init setting. Then 1 is ALL, 2 NONE, 3 RESULT and 4
     * SOURCE, and anything else is ALL. Example: a load value of 0 with an init value of 3 gives
     * RESULT, while 0 in both gives ALL.
     */
    private DiskCacheStrategy getDiskStrategy(int diskStrategy) {
        if ((diskStrategy <= 0) && (initConfig != null)) {
            diskStrategy = initConfig.getDiskCacheStrategy();
        }
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.SOURCE;
        switch (diskStrategy) {
            case 1:
                diskCacheStrategy = DiskCacheStrategy.ALL;
                break;
            case 2:
                diskCacheStrategy = DiskCacheStrategy.NONE;
                break;
            case 3:
                diskCacheStrategy = DiskCacheStrategy.RESULT;
                break;
            case 4:
                diskCacheStrategy = DiskCacheStrategy.SOURCE;
                break;
            default:
                diskCacheStrategy = DiskCacheStrategy.ALL;
        }
        return diskCacheStrategy;
    }

}
