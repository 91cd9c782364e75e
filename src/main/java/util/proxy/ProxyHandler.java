/*
 * Package-private InvocationHandler that holds fixed settings for one proxy class and passes every
 * call on. invoke forwards the stored class, handler map, both lazy hooks and interceptor list to
 * ProxyDispatcher.dispatch. It also passes the call's proxy, method and arguments, and returns the
 * result unchanged.
 */
package util.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import lazy.LazyValue;

class ProxyHandler implements InvocationHandler {
    private final Map handlers;
    private final LazyValue beforeHook;
    private final Class<?> proxyClass;
    private final LazyValue afterHook;
    private final List interceptors;

    public ProxyHandler(Class<?> cls, Map map, LazyValue lazyValue, LazyValue lazyValue2, List list) {
        this.proxyClass = cls;
        this.handlers = map;
        this.beforeHook = lazyValue;
        this.afterHook = lazyValue2;
        this.interceptors = list;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ProxyDispatcher.dispatch(this.proxyClass, this.handlers, this.beforeHook, this.afterHook, this.interceptors, proxy, method, args);
    }
}
