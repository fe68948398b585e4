/*
 * Reflection-based binder for activities and fragments. A class-level @LayoutInject picks the
 * layout, @ViewInject fields receive views found by id, and @MethodInject methods become click or
 * item-click listeners on the views with the listed ids. Both inject entry points first get a root
 * view: the activity's decor view after setContentView, or a freshly inflated fragment layout.
 * They then hand it to injectMembers, and listener calls go through call, which unwraps reflection
 * exceptions.
 */
package cc.vv.lklibrary.anno;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述：布局、控件、事件注入
 * Reads the annotations of the concrete class only.
 */
public class NPFInject {

    private static final NPFInject instance = new NPFInject();

    public static NPFInject getInstance() {
        return instance;
    }

    /**
     * Sets the content view from @LayoutInject, then fills the fields and binds the methods.
     */
    public void inject(Activity activity) {
        LayoutInject layout = activity.getClass().getAnnotation(LayoutInject.class);
        if (layout != null) {
            // Set before the fields are filled, so findViewById on the decor view sees the new
            // layout. Without the annotation, fields are filled from whatever content is already
            // set.
            activity.setContentView(layout.value());
        }
        injectMembers(activity, activity.getWindow().getDecorView());
    }

    /**
     * Inflates the layout without attaching it to the container, injects on its root and returns it.
     */
    public View inject(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        LayoutInject layout = fragment.getClass().getAnnotation(LayoutInject.class);
        // Without @LayoutInject, no field or method is bound and the caller gets null as the
        // fragment's view.
        if (layout == null) {
            return null;
        }
        View root = inflater.inflate(layout.value(), container, false);
        injectMembers(fragment, root);
        return root;
    }

    private void injectMembers(final Object target, View root) {
        Class<?> cls = target.getClass();
        for (Field field : cls.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                try {
                    // setAccessible is needed for private fields. An id that isn't found under
                    // root sets the field to null rather than failing.
                    field.setAccessible(true);
                    field.set(target, root.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            MethodInject methodInject = method.getAnnotation(MethodInject.class);
            if (methodInject == null) {
                continue;
            }
            method.setAccessible(true);
            // Each id gets its own listener; an id with no view under root is skipped without
            // error.
            for (int id : methodInject.value()) {
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                // Item-click binding casts the view to AdapterView, throwing ClassCastException if
                // it isn't one. It calls the method with parent, view, position and id, so the
                // method must take those four. Any other type gets a click listener that calls the
                // method with the clicked View.
                if (methodInject.type() == AdapterView.OnItemClickListener.class) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                            call(method, target, parent, v, position, itemId);
                        }
                    });
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            call(method, target, v);
                        }
                    });
                }
            }
        }
    }

    private static void call(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unwrapping lets the method's own RuntimeException reach the caller unchanged;
            // checked exceptions and errors arrive wrapped in a RuntimeException. A method whose
            // parameters don't match the arguments makes invoke throw IllegalArgumentException,
            // which isn't caught here.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
