/*
 * Builds runtime subclasses with cglib's Enhancer. One kind fills in the abstract methods of a
 * class through an InvocationHandler. The other kind wraps a target object and forwards chosen
 * methods to it. Each builder pairs a CallbackFilter with a two-entry callback array: index 0 lets
 * a method run its inherited body, and index 1 sends it to the handler or target. The
 * generateDynamicWrapper overloads all narrow down to the one taking interfaces and a
 * WrappeeProvider.
 */
package de.sytavia.sst.shared.lang;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.NoOp;

public class ProxyUtils {
    /**
     * Joins MethodInterceptor with Serializable, so a lambda cast to it becomes a serializable
     * lambda; serializing it still needs its captured values to be serializable.
     */
    public static interface SerializableMethodInterceptor extends MethodInterceptor, Serializable {
    }

    public static class SerializableNoOp implements NoOp, Serializable {
    }
    /**
     * Index 0 callback for generateImplementation, serializable along with the other callback
     * there.
     */
    private final static NoOp NO_OP = new SerializableNoOp();

    public static <T> T generateImplementation(
            final Class<? extends T> abstractClass,
            final InvocationHandler invocationHandler,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        final Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(abstractClass);
        enhancer.setInterfaces(org.apache.commons.lang3.ArrayUtils.EMPTY_CLASS_ARRAY);
        enhancer.setCallbackFilter(new CallbackFilter() {

            @Override
            public int accept(Method method) {
                // Abstract methods (index 1) go to the handler; concrete ones (index 0) keep their
                // inherited body.
                return Modifier.isAbstract(method.getModifiers()) ? 1 : 0;
            }

            @Override
            public boolean equals(Object obj) {
                // Every instance of this filter class equals every other, so this filter never by
                // itself makes cglib build a new class.
                return obj != null && obj.getClass() == getClass();
            }

            @Override
            public int hashCode() {
                return getClass().hashCode();
            }

        });
        enhancer.setCallbacks(new Callback[]{
                NO_OP,
                (SerializableMethodInterceptor) (obj, method, args, proxy) -> invocationHandler.invoke(obj, method, args)
        });

        // cglib picks the superclass constructor whose parameter types match
        // constructorArgumentTypes and passes constructorArguments to it; the cast is unchecked.
        return (T) enhancer.create(constructorArgumentTypes, constructorArguments);
    }

    public static <T> T generateImplementation(
            final Class<? extends T> abstractClass, final InvocationHandler invocationHandler) {
        // An empty type array and an empty varargs array select the no-argument constructor of
        // abstractClass.
        return generateImplementation(abstractClass, invocationHandler, ArrayUtils.EMPTY_CLASS_ARRAY);
    }

    /**
     * Lets the forwarding target be looked up again on every redirected call instead of being
     * fixed at creation.
     */
    public static interface WrappeeProvider<T> {
        public T getWrappee();
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final Class<?>[] interfaces,
            final WrappeeProvider<S> wrappeeProvider,
            final boolean redirectAllNonLocalMethods,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        final Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(abstractWrapperClass);
        enhancer.setInterfaces(interfaces);
        enhancer.setCallbackFilter(new CallbackFilter() {

            @Override
            public int accept(Method method) {
                // With the flag set, a method is forwarded when it is declared anywhere other than
                // abstractWrapperClass itself, or is a default interface method; for example
                // toString from Object goes to the wrappee, while a concrete method declared in
                // the wrapper runs locally. Without the flag only abstract methods are forwarded.
                boolean redirect = redirectAllNonLocalMethods ?
                        method.getDeclaringClass() != abstractWrapperClass || method.isDefault()
                        : Modifier.isAbstract(method.getModifiers());
                return redirect ? 1 : 0;
            }

            @Override
            public boolean equals(Object obj) {
                // Comparing hashCode makes two filters equal only when they share the same
                // redirect flag.
                return obj != null && obj.getClass() == getClass() && obj.hashCode() == hashCode();
            }

            @Override
            public int hashCode() {
                // cglib's class cache tells filters apart by equals and hashCode: the flag changes the class
                return getClass().hashCode() + (redirectAllNonLocalMethods ? 1 : 0);
            }

        });
        enhancer.setCallbacks(new Callback[]{
                NoOp.INSTANCE,
                (MethodInterceptor) (obj, method, args, proxy) -> proxy.invoke(wrappeeProvider.getWrappee(), args)
        });

        return (T) enhancer.create(constructorArgumentTypes, constructorArguments);
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final WrappeeProvider<S> wrappeeProvider,
            final boolean redirectAllNonLocalMethods,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        return generateDynamicWrapper(abstractWrapperClass, null, wrappeeProvider, redirectAllNonLocalMethods, constructorArgumentTypes, constructorArguments);
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final S wrappee,
            final boolean redirectAllNonLocalMethods,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        // Wraps the fixed wrappee in a provider that returns it on every call.
        return generateDynamicWrapper(abstractWrapperClass, () -> wrappee, redirectAllNonLocalMethods, constructorArgumentTypes, constructorArguments);
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final Class<?>[] interfaces,
            final S wrappee,
            final boolean redirectAllNonLocalMethods,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        return generateDynamicWrapper(abstractWrapperClass, interfaces, () -> wrappee, redirectAllNonLocalMethods, constructorArgumentTypes, constructorArguments);
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final S wrappee,
            final Class<?>[] constructorArgumentTypes,
            final Object... constructorArguments
    ) {
        // Defaults the flag to false, so only abstract methods are forwarded.
        return generateDynamicWrapper(abstractWrapperClass, wrappee, false, constructorArgumentTypes, constructorArguments);
    }

    public static <S, T extends S> T generateDynamicWrapper(
            final Class<? extends T> abstractWrapperClass,
            final S wrappee
    ) {
        return generateDynamicWrapper(abstractWrapperClass, wrappee, org.apache.commons.lang3.ArrayUtils.EMPTY_CLASS_ARRAY, org.apache.commons.lang3.ArrayUtils.EMPTY_OBJECT_ARRAY);
    }

}
