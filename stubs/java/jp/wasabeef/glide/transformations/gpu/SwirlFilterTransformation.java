/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef), which no registry serves: a small working
 * replacement with the constructors that GlideEngine calls, handing on to gpuimage-library's filters.
 */
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

public class SwirlFilterTransformation extends GPUFilterTransformation {

    public SwirlFilterTransformation(Context context, float radius, float angle, PointF center) {
        super(context, new GPUImageSwirlFilter(radius, angle, center), "SwirlFilterTransformation(radius=" + radius + ", angle=" + angle + ", center=" + center + ")");
    }
}
