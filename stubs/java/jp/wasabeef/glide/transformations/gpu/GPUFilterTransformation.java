/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef), which no registry serves: a small working
 * replacement with the constructors that GlideEngine calls, handing on to gpuimage-library's filters.
 */
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Runs one gpuimage filter over the bitmap.
 */
public class GPUFilterTransformation extends BitmapTransformation {

    private final Context context;
    private final GPUImageFilter filter;
    private final String id;

    public GPUFilterTransformation(Context context, GPUImageFilter filter, String id) {
        super(context);
        this.context = context.getApplicationContext();
        this.filter = filter;
        this.id = id;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(toTransform);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    public String getId() {
        return id;
    }
}
