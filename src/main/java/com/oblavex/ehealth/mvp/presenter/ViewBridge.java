package com.oblavex.ehealth.mvp.presenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Lets a presenter written for one view interface serve a screen that implements a twin interface:
 * each call whose method (same name and parameters) the screen's interface declares goes to the
 * screen; the others (callbacks this screen never asks for) are dropped.
 */
final class ViewBridge {

    private ViewBridge() {
    }

    @SuppressWarnings("unchecked")
    static <T, V> T of(Class<T> presenterView, final Class<V> screenView, final V screen) {
        return (T) Proxy.newProxyInstance(presenterView.getClassLoader(), new Class<?>[]{presenterView},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        Method target;
                        try {
                            target = m.getDeclaringClass() == Object.class ? m
                                    : screenView.getMethod(m.getName(), m.getParameterTypes());
                        } catch (NoSuchMethodException e) {
                            return null;
                        }
                        try {
                            return target.invoke(screen, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
