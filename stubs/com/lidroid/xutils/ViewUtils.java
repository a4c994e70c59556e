// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Sets the fields marked @ViewInject and binds the annotated event methods to their views. */
public class ViewUtils {

    public static void inject(final Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        // view -> listener interface -> interface method name -> handler method
        Map<View, Map<Class<?>, Map<String, Method>>> bindings = new HashMap<View, Map<Class<?>, Map<String, Method>>>();
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, root.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Only OnClick, OnItemClick, OnScroll and OnScrollStateChanged are bound here; xUtils
            // also has other event annotations such as OnLongClick, plus @ResInject and
            // @PreferenceInject, none of which this stub handles.
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnClick.class)) {
                    bind(bindings, root, method, method.getAnnotation(OnClick.class).value(), View.OnClickListener.class, "onClick");
                }
                if (method.isAnnotationPresent(OnItemClick.class)) {
                    bind(bindings, root, method, method.getAnnotation(OnItemClick.class).value(), AdapterView.OnItemClickListener.class, "onItemClick");
                }
                if (method.isAnnotationPresent(OnScroll.class)) {
                    bind(bindings, root, method, method.getAnnotation(OnScroll.class).value(), AbsListView.OnScrollListener.class, "onScroll");
                }
                if (method.isAnnotationPresent(OnScrollStateChanged.class)) {
                    bind(bindings, root, method, method.getAnnotation(OnScrollStateChanged.class).value(), AbsListView.OnScrollListener.class, "onScrollStateChanged");
                }
            }
        }
        for (Map.Entry<View, Map<Class<?>, Map<String, Method>>> view : bindings.entrySet()) {
            for (Map.Entry<Class<?>, Map<String, Method>> type : view.getValue().entrySet()) {
                String setter = "set" + type.getKey().getSimpleName();
                try {
                    view.getKey().getClass().getMethod(setter, type.getKey())
                            .invoke(view.getKey(), listener(handler, type.getKey(), type.getValue()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot bind " + setter + " of " + view.getKey(), e);
                }
            }
        }
    }

    private static void bind(Map<View, Map<Class<?>, Map<String, Method>>> bindings, View root,
                             Method method, int[] ids, Class<?> listenerType, String callback) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            if (!bindings.containsKey(view)) {
                bindings.put(view, new HashMap<Class<?>, Map<String, Method>>());
            }
            if (!bindings.get(view).containsKey(listenerType)) {
                bindings.get(view).put(listenerType, new HashMap<String, Method>());
            }
            bindings.get(view).get(listenerType).put(callback, method);
        }
    }

    private static Object listener(final Object handler, Class<?> listenerType, final Map<String, Method> methods) {
        return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, m, args) -> {
                    Method target = methods.get(m.getName());
                    if (target != null) {
                        target.setAccessible(true);
                        try {
                            return target.invoke(handler, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    if (m.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (m.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    return m.getName().equals("toString") ? listenerType.getName() : null;
                });
    }
}
