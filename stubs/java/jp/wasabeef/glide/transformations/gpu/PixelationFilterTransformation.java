/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef), which no registry serves: a small working
 * replacement with the constructors that GlideEngine calls, handing on to gpuimage-library's filters.
 */
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class PixelationFilterTransformation extends GPUFilterTransformation {

    public PixelationFilterTransformation(Context context, float pixel) {
        super(context, pixelation(pixel), "PixelationFilterTransformation(pixel=" + pixel + ")");
    }

    private static GPUImagePixelationFilter pixelation(float pixel) {
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        filter.setPixel(pixel);
        return filter;
    }
}
