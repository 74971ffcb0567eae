/*
 * Marks an invocation handler that proxies can carry through Java serialization.
 */
package de.sytavia.sst.shared.lang.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;

public interface SerializableInvocationHandler extends InvocationHandler, Serializable
{

}
