/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef), which no registry serves: a small working
 * replacement with the constructors that GlideEngine calls, handing on to gpuimage-library's filters.
 */
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class VignetteFilterTransformation extends GPUFilterTransformation {

    public VignetteFilterTransformation(Context context, PointF center, float[] color, float start, float end) {
        super(context, new GPUImageVignetteFilter(center, color, start, end), "VignetteFilterTransformation(center=" + center + ", start=" + start + ", end=" + end + ")");
    }
}
