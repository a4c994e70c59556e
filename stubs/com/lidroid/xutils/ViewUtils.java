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
        // listener interface + view id -> interface method name -> handler method
        Map<String, Map<String, Method>> bindings = new HashMap<String, Map<String, Method>>();
        Map<String, View> views = new HashMap<String, View>();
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
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnClick.class)) {
                    bind(bindings, views, root, method, method.getAnnotation(OnClick.class).value(), View.OnClickListener.class, "onClick");
                }
                if (method.isAnnotationPresent(OnItemClick.class)) {
                    bind(bindings, views, root, method, method.getAnnotation(OnItemClick.class).value(), AdapterView.OnItemClickListener.class, "onItemClick");
                }
                if (method.isAnnotationPresent(OnScroll.class)) {
                    bind(bindings, views, root, method, method.getAnnotation(OnScroll.class).value(), AbsListView.OnScrollListener.class, "onScroll");
                }
                if (method.isAnnotationPresent(OnScrollStateChanged.class)) {
                    bind(bindings, views, root, method, method.getAnnotation(OnScrollStateChanged.class).value(), AbsListView.OnScrollListener.class, "onScrollStateChanged");
                }
            }
        }
        for (Map.Entry<String, Map<String, Method>> entry : bindings.entrySet()) {
            View view = views.get(entry.getKey());
            String type = entry.getKey().substring(0, entry.getKey().indexOf('#'));
            try {
                Class<?> listenerType = Class.forName(type);
                String setter = "set" + listenerType.getSimpleName().replace("Listener", "") + "Listener";
                view.getClass().getMethod(setter, listenerType).invoke(view, listener(handler, listenerType, entry.getValue()));
            } catch (Exception e) {
                throw new IllegalStateException("cannot bind " + entry.getKey(), e);
            }
        }
    }

    private static void bind(Map<String, Map<String, Method>> bindings, Map<String, View> views, View root,
                             Method method, int[] ids, Class<?> listenerType, String callback) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            String key = listenerType.getName() + "#" + id;
            views.put(key, view);
            if (!bindings.containsKey(key)) {
                bindings.put(key, new HashMap<String, Method>());
            }
            bindings.get(key).put(callback, method);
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
