package cc.vv.lklibrary.anno.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The ids of the views whose listener of the given type calls the method. A click listener by
 * default; AdapterView.OnItemClickListener binds an item click.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodInject {
    int[] value();

    Class<?> type() default View.OnClickListener.class;
}
