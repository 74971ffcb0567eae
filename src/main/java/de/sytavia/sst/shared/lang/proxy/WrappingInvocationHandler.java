/*
 * Forwards each proxy call reflectively to one wrapped object. It rethrows the exception that
 * object raised, not the reflection wrapper.
 */
package de.sytavia.sst.shared.lang.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WrappingInvocationHandler implements SerializableInvocationHandler 
{
  
  protected final Object wrappee;
  
  public WrappingInvocationHandler(Object wrappee)
  {
    this.wrappee = wrappee;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    try
    {
      return method.invoke(this.wrappee, args);
    }
    catch(InvocationTargetException e)
    {
      // Unwrapping lets callers of the proxy see the target's own checked or unchecked exception,
      // as a direct call would.
      throw e.getTargetException();
    }
  }

}
