package de.sytavia.sst.shared.lang;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.ObjectUtils;

public class LangBaseUtils
  {

  /**
   * @return a copy of <tt>o</tt> made by its <tt>clone()</tt> method where it is an array or <tt>Cloneable</tt>;
   *  <tt>null</tt> otherwise
   */
  public static <T> T clone(T o)
    {
    return ObjectUtils.clone(o);
    }

  /**
   * Runs every runnable, even when one fails; then throws the first failure, the later ones added as suppressed.
   */
  public static <E extends Throwable> void runAll(Iterable<Runnable1<E>> runnables, Class<E> exceptionType) throws E
    {
    // The first failure is the one thrown; an Error doesn't stop the later runnables either.
    Throwable failure = null;
    for (Runnable1<E> runnable : runnables)
      {
      try {runnable.run();}
      catch (Throwable t)
        {
        if (failure == null)
          failure = t;
        else
          failure.addSuppressed(t);
        }
      }
    // An empty iterable, or one where nothing fails, throws nothing.
    if (failure != null)
      throwTyped(failure, exceptionType);
    }

  /**
   * @return the first supplied value that <tt>predicate</tt> accepts, calling no later supplier; <tt>null</tt> where none does
   */
  @SafeVarargs
  public static <T, E extends Throwable> T firstMatching(Predicate<? super T> predicate, Supplier1<T, E>... suppliers) throws E
    {
    for (Supplier1<T, E> supplier : suppliers)
      {
      // A supplier's exception ends the scan at once; a null value still goes to the predicate.
      T t = supplier.get();
      if (predicate.test(t))
        return t;
      }
    // A null that the predicate accepts looks the same as no match.
    return null;
    }

  /**
   * @return the names of the enum's constants in their order, such as "RED, GREEN"
   */
  public static String getEnumNames(Class<? extends Enum> type)
    {
    return Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
    }

  /**
   * @return the name of the class's package; <tt>null</tt> for the default package
   */
  public static String getPackageName(Class<?> cls)
    {
    String name = cls.getPackageName();
    // The empty string stands for the default package.
    return name.isEmpty() ? null : name;
    }

  public static String getShortClassName(Class<?> cls)
    {
    return ClassUtils.getShortClassName(cls);
    }

  /**
   * Throws <tt>t</tt> as <tt>E</tt> where it is one, a <tt>RuntimeException</tt> or an <tt>Error</tt> as it is,
   * and anything else wrapped in a {@link RuntimeMaskedException}.
   */
  public static <E extends Throwable> void throwTyped(Throwable t, Class<E> exceptionType) throws E
    {
    // An E, a RuntimeException or an Error is thrown as the same object; only a checked non-E is
    // wrapped.
    if (exceptionType.isInstance(t))
      throw exceptionType.cast(t);
    if (t instanceof RuntimeException)
      throw (RuntimeException)t;
    if (t instanceof Error)
      throw (Error)t;
    throw new RuntimeMaskedException(t);
    }

  /**
   * Loads the named class through <tt>classLoader</tt> and checks that it is a subtype of <tt>type</tt>.
   */
  @SuppressWarnings("unchecked")
  public static <T> Class<T> loadClass(String className, Class<T> type, ClassLoader classLoader) throws ClassNotFoundException
    {
    // The class is loaded first; asSubclass then throws ClassCastException where it isn't a
    // subtype.
    return (Class<T>)classLoader.loadClass(className).asSubclass(type);
    }
  }
