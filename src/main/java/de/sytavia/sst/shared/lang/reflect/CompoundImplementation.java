package de.sytavia.sst.shared.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CompoundImplementation
{

  /**
   * Creates a proxy, defined in <code>classLoader</code>, that implements each of <code>types</code> that at least
   * one of <code>implementations</code> is an instance of. A call goes to the first implementation that is an
   * instance of the called method's declaring type.
   */
  public static Object get(ClassLoader classLoader, Set<Class> types, Object... implementations)
  {
    // Types that no implementation is an instance of are left out of the proxy.
    List<Class> implemented = new ArrayList<>();
    for(Class type : types)
    {
      for(Object implementation : implementations)
      {
        if(type.isInstance(implementation))
        {
          implemented.add(type);
          break;
        }
      }
    }
    return Proxy.newProxyInstance(classLoader, implemented.toArray(new Class[0]), (proxy, method, args) ->
    {
      for(Object implementation : implementations)
      {
        // Object's methods such as toString go to the first non-null implementation, since every
        // object is an Object.
        if(method.getDeclaringClass().isInstance(implementation))
        {
          try
          {
            return method.invoke(implementation, args);
          }
          catch(InvocationTargetException e)
          {
            // Unwrapped so the caller sees the implementation's own exception, not
            // InvocationTargetException.
            throw e.getTargetException();
          }
        }
      }
      throw new UnsupportedOperationException(method.toString());
    });
  }

}
