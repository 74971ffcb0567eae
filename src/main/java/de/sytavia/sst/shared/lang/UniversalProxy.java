/*
 * Wraps an object in a dynamic proxy that exposes every interface of its class, so calls can be
 * intercepted. Each call unwraps proxied arguments back to their originals, invokes the method on
 * the wrapped object, and rethrows the target's own exception. Returned values whose interfaces
 * fall under the package prefix (any interface, when the prefix is null) are wrapped again through
 * the Factory, so objects reached from a proxy stay proxied. The Factory lets callers supply their
 * own handler subclass.
 */
package de.sytavia.sst.shared.lang;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

public class UniversalProxy implements InvocationHandler {

	protected UniversalProxy(Object original, String packageBase, Factory factory) {
		this.original = original;
		this.packageBase = packageBase;
		this.factory = factory;
	}

	public interface Factory {
		public UniversalProxy create(Object original, String packageBase, Factory factory);
	}

	private final String packageBase;
	private final Object original;
	private final Factory factory;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (args != null) {
			Object[] newArgs = null;
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				// The replacement array is allocated only at the first proxied argument, and the
				// earlier arguments are copied then; if no argument is proxied, args is passed
				// through untouched.
				if (arg != null && Proxy.isProxyClass(arg.getClass()) && Proxy.getInvocationHandler(arg) instanceof UniversalProxy) {
					if (newArgs == null) {
						newArgs = new Object[args.length];
						System.arraycopy(args, 0, newArgs, 0, i);
					}
					newArgs[i] = ((UniversalProxy)Proxy.getInvocationHandler(arg)).original;
				} else if (newArgs != null) {
					newArgs[i] = arg;
				}
			}
			if (newArgs != null) {
				args = newArgs;
			}
		}
		Object result;
		try {
			result = method.invoke(original, args);
		} catch (InvocationTargetException e) {
			// Rethrowing the wrapped exception means callers see the target's exception rather
			// than the reflection wrapper.
			throw e.getTargetException();
		}
		if (result == null) {
			return null;
		}

		Class cls = result.getClass();
		// An already proxied result is returned as is, which avoids wrapping it twice.
		if (Proxy.isProxyClass(cls) && Proxy.getInvocationHandler(result) instanceof UniversalProxy) {
			return result;
		}

		List<Class<?>> interfaces = ClassUtils.getAllInterfaces(cls);
		for (Class i : interfaces) {
			if (packageBase == null || i.getName().startsWith(packageBase)) {
				result = wrap(result, packageBase, factory);
				break;
			}
		}
		return result;
	}

	public static Object wrap(Object original, String packageBase, Factory factory) {
		Class cls = original.getClass();
		List<Class<?>> interfaces = ClassUtils.getAllInterfaces(cls);
		// The new handler is built by the same factory, so nested results get the same handler
		// type and prefix.
		return Proxy.newProxyInstance(cls.getClassLoader(), interfaces.toArray(new Class[interfaces.size()]), factory.create(original, packageBase, factory));
	}
}
