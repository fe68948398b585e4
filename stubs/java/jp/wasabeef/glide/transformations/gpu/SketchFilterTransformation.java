/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef), which no registry serves: a small working
 * replacement with the constructors that GlideEngine calls, handing on to gpuimage-library's filters.
 */
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class SketchFilterTransformation extends GPUFilterTransformation {

    public SketchFilterTransformation(Context context) {
        super(context, new GPUImageSketchFilter(), "SketchFilterTransformation()");
    }
}
