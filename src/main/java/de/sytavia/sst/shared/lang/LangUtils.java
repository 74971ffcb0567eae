/*
 * Reads typed settings from Properties objects, system properties and the environment, and creates
 * AutoCloseable objects that stay held by a wrapper until a consumer has received them. Most typed
 * getters forward to a private overload that carries a log prefix. That overload fetches the raw
 * string through the String getProperty, which logs at debug level and substitutes the default as
 * text, then parses it and falls back to the default with a warning or error when the text is
 * invalid. Numeric getters share GetBoundedNumericProperty for parsing and for clamping to
 * optional bounds. On Windows, environment lookups ignore case by using a lowercase-keyed copy
 * made at class load.
 */
package de.sytavia.sst.shared.lang;

import de.sytavia.sst.shared.lang.reflect.Accessor;
import de.sytavia.sst.shared.lang.reflect.CompoundImplementation;
import de.sytavia.sst.shared.lang.reflect.Reader;
import de.sytavia.sst.shared.lang.reflect.Writer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LangUtils extends LangBaseUtils
  {

  private static final Log log = LogFactory.getLog(LangUtils.class);

  /**
   * Identity function shared by every self() call; it is declared with the raw Function type so
   * that one instance can be handed out for any T through an unchecked conversion.
   */
  private static final Function SELF = object -> object;

  /**
   * Put in front of "property" in log messages, giving for example: system-property "x" not set.
   */
  private static final String SYSTEM_PROPERTY_DESCRIPTION_PREFIX = "system-";

  /**
   * Input is lowercased with Locale.US before lookup, so "OFF" and "No" match as well; text in
   * neither set parses to null.
   */
  private static final Set<String> FALSE = new HashSet<>(Arrays.asList("0", "off", "false", "no", "n"));

  private static final Set<String> TRUE = new HashSet<>(Arrays.asList("1", "on", "true", "yes", "y"));

  /**
   * Readable list of the spellings in FALSE and TRUE; it is a separate literal, so it must be
   * changed by hand whenever either set changes.
   */
  public final static String BOOLEAN_SYMBOLS = "1/0, on/off, true/false, yes/no, y/n";

  /**
   * Environment keyed by lowercase variable name, used only for case-insensitive lookups on
   * Windows.
   */
  private static final Map<String, String> lowercaseEnvironmentVariables;

  static
    {
    Map<String, String> m = new HashMap<>();
    // If two variable names differ only in case, they collapse to one key, and the one iterated
    // last wins; HashMap-backed iteration gives no order, so which value survives is not defined.
    for (Map.Entry<String, String> e : System.getenv().entrySet())
      m.put(e.getKey().toLowerCase(Locale.US), e.getValue());
    lowercaseEnvironmentVariables = Collections.unmodifiableMap(m);
    }

  public static <T> Function<T, T, RuntimeException> self()
    {
    return SELF;
    }

  /**
   * The cast to T is unchecked because of erasure, so a result of the wrong type fails only where
   * the caller uses it.
   */
  @SuppressWarnings("unchecked")
  public static <T> T clone(T o)
    {
    return (T)LangBaseUtils.clone(o);
    }

  public static String getSystemProperty(String name, String defaultValue)
    {
    return getProperty(System.getProperties(), name, defaultValue, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static String getProperty(Properties properties, String name, String defaultValue)
    {
    return getProperty(properties, name, defaultValue, "");
    }

  /**
   * Base lookup for the String, boolean, numeric, enum and char getters. An empty value counts as
   * set and is returned as is; only an absent property yields defaultValue. The debug log says
   * "not set" only when both the value and the default are null; otherwise it shows the value, or
   * the default marked "(default)".
   */
  private static String getProperty(Properties properties, String name, String defaultValue, String propertyDescriptionPrefix)
    {
    String s = properties.getProperty(name);
    if (log.isDebugEnabled())
      if (defaultValue == null && s == null)
        log.debug(propertyDescriptionPrefix + "property \"" + name + "\" not set");
      else
        log.debug(propertyDescriptionPrefix + "property \"" + name + "\" = \""
          + (s == null ? defaultValue + "\" (default)" : s + "\""));
    return s == null ? defaultValue : s;
    }

  public static boolean getSystemProperty(String name, boolean defaultValue)
    {
    // The default is boxed and the result unboxed; with a non-null default, the Boolean overload
    // returns either a parsed value or that default, never null.
    return getSystemProperty(name, Boolean.valueOf(defaultValue));
    }

  public static Boolean getSystemProperty(String name, Boolean defaultValue)
    {
    return getProperty(System.getProperties(), name, defaultValue, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static Boolean getProperty(Properties properties, String name, Boolean defaultValue)
    {
    return getProperty(properties, name, defaultValue, "");
    }

  /**
   * Returns null both for null and for text not in either set. For example, "Y" gives true, "0"
   * gives false and "maybe" gives null.
   */
  public static Boolean parseBoolean(String s)
    {
    if (s == null) return null;
    s = s.toLowerCase(Locale.US);
    if (FALSE.contains(s)) return false;
    if (TRUE.contains(s)) return true;
    return null;
    }

  private static Boolean getProperty(Properties properties, String name, Boolean defaultValue, String propertyDescriptionPrefix)
    {
    // The default goes in as "true" or "false", so an absent property comes back as that text and
    // parses back to the default.
    String s = getProperty(properties, name, defaultValue == null ? null : Boolean.toString(defaultValue), propertyDescriptionPrefix);
    // Only reached when the property is absent and the default is null.
    if (s == null)
      return null;
    // an empty value counts as set if the default is false
    if (s.length() == 0 && defaultValue != null && defaultValue == false)
      return true;
    // Example: -Dflag with no value gives "". With default false this yields true. With default
    // true, "" fails to parse, a warning is logged and true is returned. With a null default, ""
    // gives null after the warning.
    Boolean b = parseBoolean(s);
    if (b == null)
      log.warn("invalid value \"" + s + "\" of the " + propertyDescriptionPrefix + "property \"" + name +
        "\"" + (defaultValue == null ? "" : "; defaulting to \"" + Boolean.toString(defaultValue) + "\""));
    else
      return b;
    // Reached only after an unparseable value.
    return defaultValue;
    }

  public static long getSystemProperty(String name, long defaultValue)
    {
    // Goes through the Number overload, which produces a Long; with a non-null default the result
    // is never null, so unboxing cannot fail.
    return getSystemProperty(name, new Long(defaultValue)).longValue();
    }

  public static long getProperty(Properties properties, String name, long defaultValue)
    {
    return getProperty(properties, name, new Long(defaultValue)).longValue();
    }

  public static Number getSystemProperty(String name, Number defaultValue)
    {
    // The default is narrowed with longValue, so a Double default of 2.9 becomes 2. Null bounds
    // mean the value is unchecked.
    return getProperty(System.getProperties(), name,
      defaultValue == null ? null : defaultValue.longValue(), null, null, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static Number getProperty(Properties properties, String name, Number defaultValue)
    {
    return getProperty(properties, name,
      defaultValue == null ? null : defaultValue.longValue(), null, null, "");
    }

  public static long getSystemProperty(String name, long defaultValue, long min, long max)
    {
    // A value outside [min, max] is replaced by the nearer bound, and a warning is logged.
    return getSystemProperty(name, new Long(defaultValue), min, max).longValue();
    }

  public static Number getSystemProperty(String name, Number defaultValue, long min, long max)
    {
    return getProperty(System.getProperties(), name,
      defaultValue == null ? null : defaultValue.longValue(), Long.valueOf(min), Long.valueOf(max), SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static Number getProperty(Properties properties, String name, Number defaultValue, long min, long max)
    {
    return getProperty(properties, name,
      defaultValue == null ? null : defaultValue.longValue(), Long.valueOf(min), Long.valueOf(max), "");
    }

  private static Long getProperty(Properties properties, String name, Long defaultValue, Long min, Long max, String propertyDescriptionPrefix)
    {
    // Each call builds its own anonymous instance that supplies Long comparison, parsing and
    // formatting. Long.parseLong rejects "1.5", "1e3" and text with surrounding spaces; such
    // values fall back to the default and an error is logged.
    return new GetBoundedNumericProperty<Long>()
      {
      public int compare(Long o1, Long o2)
        {
        return o1.compareTo(o2);
        }

      @Override
      Long parse(String s) throws Exception
        {
        return s == null ? null : Long.parseLong(s);
        }

      @Override
      String format(Long v)
        {
        return v == null ? null : Long.toString(v);
        }
      }.get(properties, name, propertyDescriptionPrefix, defaultValue, min, max);
    }

  public static int getSystemProperty(String name, int defaultValue)
    {
    // The Integer default is widened to long, and the Long result is cut down with intValue.
    // Without bounds, a value outside the int range wraps, for example 4294967297 becomes 1.
    return getSystemProperty(name, new Integer(defaultValue)).intValue();
    }

  public static int getProperty(Properties properties, String name, int defaultValue)
    {
    return getProperty(properties, name, new Integer(defaultValue)).intValue();
    }

  public static int getSystemProperty(String name, int defaultValue, int min, int max)
    {
    // The int bounds are widened to long and clamping happens before intValue, so results within
    // [min, max] come back exactly.
    return getSystemProperty(name, new Integer(defaultValue), min, max).intValue();
    }

  public static int getProperty(Properties properties, String name, int defaultValue, int min, int max)
    {
    return getProperty(properties, name, new Integer(defaultValue), min, max).intValue();
    }

  public static Date getSystemProperty(String name, String format, Date defaultValue)
    {
    return getProperty(System.getProperties(), name, format, defaultValue, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static Date getProperty(Properties properties, String name, String format, Date defaultValue)
    {
    return getProperty(properties, name, format, defaultValue, "");
    }

  private static Date getProperty(Properties properties, String name, String format, Date defaultValue, String propertyDescriptionPrefix)
    {
    Date d;
    // A new SimpleDateFormat is made on every call, so no instance is shared between threads.
    DateFormat f = new SimpleDateFormat(format);
    String s = properties.getProperty(name);
    boolean usingDefault = false;
    // Unlike the other getters, this one reads the raw value itself: both an absent and an empty
    // value select the default.
    if (org.apache.commons.lang3.StringUtils.isEmpty(s))
      {
      d = defaultValue;
      usingDefault = true;
      }
    else
      {
      // DateFormat.parse(String) needs to match only the start of the text, so trailing characters
      // after a full date are ignored.
      try {d = f.parse(s);}
      catch (ParseException e)
        {
        d = defaultValue;
        usingDefault = true;
        log.error("date value of the format \"" + format + "\" expected for the "
          + propertyDescriptionPrefix + "property \"" + name + "\"", e);
        }
      }
    if (log.isDebugEnabled())
      {
      if (d == null && defaultValue == null)
        log.debug(propertyDescriptionPrefix + "property \"" + name + "\" not set");
      else
        log.debug(propertyDescriptionPrefix + "property \"" + name + "\" = \"" + (d == null ? "null" : f.format(d))
          + (usingDefault ? " (default)" : ""));
      }
    return d;
    }

  public static <T extends Enum> T getSystemProperty(String name, Class<T> type, T defaultValue)
    {
    return getProperty(System.getProperties(), name, type, defaultValue, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  public static <T extends Enum> T getProperty(Properties properties, String name, Class<T> type, T defaultValue)
    {
    return getProperty(properties, name, type, defaultValue, "");
    }

  private static <T extends Enum> T getProperty(Properties properties, String name, Class<T> type, T defaultValue, String propertyDescriptionPrefix)
    {
    // The default goes in as its constant name, so an absent property resolves back to the default
    // constant.
    String s = getProperty(properties, name,
      defaultValue == null ? null : defaultValue.name(), propertyDescriptionPrefix);
    // Only reached when the property is absent and the default is null.
    if (s == null)
      return null;
    // Enum.valueOf matches the exact, case-sensitive constant name; any other text ends in the
    // warning below and the default.
    try {return (T)Enum.valueOf(type, s);}
    catch(IllegalArgumentException e)
      {
      log.warn("invalid value \"" + s + "\" of the " + propertyDescriptionPrefix + "property \"" + name +
        "\"; valid values are: " + getEnumNames(type)
        + (defaultValue == null ? "" : "; defaulting to \"" + defaultValue.name() + "\""));
      }
    return defaultValue;
    }

  public static char getProperty(Properties properties, String name, char defaultValue)
    {
    return getProperty(properties, name, defaultValue, "");
    }

  public static char getSystemProperty(String name, char defaultValue)
    {
    return getProperty(System.getProperties(), name, defaultValue, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  private static char getProperty(Properties properties, String name, char defaultValue, String propertyDescriptionPrefix)
    {
    // The default is turned into a one-character string, so s is never null here.
    String s = getProperty(properties, name, defaultValue + "", propertyDescriptionPrefix);
    // An empty value falls back to the default, and longer values keep only their first character,
    // for example "abc" gives 'a'.
    return s.isEmpty() ? defaultValue : s.charAt(0);
    }

  public static double getProperty(Properties properties, String name, double defaultValue)
    {
    // The double default is boxed to Double; passing null bounds leaves the value unchecked.
    return getProperty(properties, name, defaultValue, null, null, "");
    }

  public static Double getProperty(Properties properties, String name, Double defaultValue, Double min, Double max)
    {
    return getProperty(properties, name, defaultValue, min, max, "");
    }

  public static Double getSystemProperty(String name, Double defaultValue, Double min, Double max)
    {
    // The empty prefix means this overload's log messages lack the "system-" prefix.
    return getProperty(System.getProperties(), name, defaultValue, min, max, "");
    }

  public static double getSystemProperty(String name, double defaultValue)
    {
    return getProperty(System.getProperties(), name, defaultValue, null, null, SYSTEM_PROPERTY_DESCRIPTION_PREFIX);
    }

  private static Double getProperty(Properties properties, String name, Double defaultValue, Double min, Double max, String propertyDescriptionPrefix)
    {
    return new GetBoundedNumericProperty<Double>()
      {
      // ROOT symbols make '.' the decimal separator whatever the default locale is. The pattern
      // keeps at most seven fraction digits, so formatting rounds. Because the default travels as
      // formatted text and is parsed again, a default of 0.123456789 comes back as 0.1234568.
      final NumberFormat f = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.ROOT));

      public int compare(Double o1, Double o2)
        {
        return o1.compareTo(o2);
        }

      @Override
      Double parse(String s) throws Exception
        {
        Number n = f.parse(s);
        // NumberFormat.parse returns a Long for integral text such as "3", hence the conversion.
        // It also parses only a leading number, so "1.5x" yields 1.5.
        return n instanceof Double ? (Double)n : n.doubleValue();
        }

      @Override
      String format(Double v)
        {
        return f.format(v);
        }
      }.get(properties, name, propertyDescriptionPrefix, defaultValue, min, max);
    }

  @SafeVarargs
  public static <T, C extends Collection<T>> C getProperty(Properties properties, String name,
    char separator, C newCollection, java.util.function.Function<String, T> valueParser, T... defaultValues)
    {
    // Values are split on separator and trimmed, and each one is passed to valueParser. Results
    // that are null are skipped, and exceptions from the parser propagate. The defaults are used
    // only when the property is absent; an empty value gives one "" token. For example, "a, b,,c"
    // with ',' and an identity parser adds "a", "b", "" and "c". Whether duplicates survive
    // depends on the collection the caller passes in.
    String s = properties.getProperty(name);

    if (s != null)
      {
      // p holds the start of the current value, then the position of the next separator (-1 at the end)
      for (int p = 0; ; p++)
        {
        // The start index p is evaluated before p is reassigned to the next separator. For "1,2":
        // first substring(0,1) gives "1" and p becomes 1; then p++ makes it 2, indexOf returns -1
        // and substring(2,3) gives "2".
        String value = s.substring(p, (p = s.indexOf(separator, p)) < 0 ? s.length() : p);
        T t = valueParser.apply(value.trim());
        if (t != null)
          newCollection.add(t);
        if (p < 0)
          break;
        }
      }
    else
      {
      // defaultValues is null only when a caller passes an explicit null array.
      if (defaultValues != null)
        newCollection.addAll(Arrays.asList(defaultValues));
      }
    return newCollection;
    }

  @SafeVarargs
  public static <T, C extends Collection<T>> C getSystemProperty(String name, char separator,
    C newCollection, java.util.function.Function<String, T> valueParser, T... defaultValues)
    {
    return getProperty(System.getProperties(), name, separator, newCollection, valueParser, defaultValues);
    }

  public static <C extends Collection<String>> C getSystemProperty(String name, C newCollection, String... defaultValues)
    {
    return getProperty(System.getProperties(), name, ',', newCollection, v -> v, defaultValues);
    }

  public static <C extends Collection<Integer>> C getSystemProperty(String name, C newCollection, Integer... defaultValues)
    {
    // Integer::parseInt never returns null, so every token must be a number; otherwise
    // NumberFormatException reaches the caller.
    return getProperty(System.getProperties(), name, ',', newCollection, Integer::parseInt, defaultValues);
    }

  public static <C extends Collection<Long>> C getSystemProperty(String name, C newCollection, Long... defaultValues)
    {
    return getProperty(System.getProperties(), name, ',', newCollection, Long::parseLong, defaultValues);
    }

  public static String getEnv(String name, boolean forceCaseSensitive)
    {
    // On Windows, unless case sensitivity is forced, the name is lowercased and looked up in the
    // snapshot, so "path" finds "Path". Elsewhere, System.getenv matches the name exactly.
    return SystemUtils.IS_OS_WINDOWS && !forceCaseSensitive ?
      lowercaseEnvironmentVariables.get(name.toLowerCase(Locale.US)) : System.getenv(name);
    }

  public static String getEnv(String name)
    {
    return getEnv(name, false);
    }

  public static String forceGetEnv(String name, boolean forceCaseSensitive)
    {
    String s = getEnv(name, forceCaseSensitive);
    // An empty value is treated the same as an unset one.
    if (s == null || s.length() == 0)
      throw new MissingValueException("environment-variable \"" + name + "\" not set");
    return s;
    }

  public static String forceGetEnv(String name)
    {
    return forceGetEnv(name, false);
    }

  /**
   * Creates a compound implementation of the <tt>Reader</tt> and <tt>Writer</tt> accessor interfaces
   * from the passed <tt>Accessors</tt>, using the class loader of {@link LangUtils}.
   *
   * @return
   *  a compound implementation of the {@link Accessor} subinterfaces
   */
  @SuppressWarnings({"unchecked", "varargs"})
  public static <T, B> Accessor<T, B> compoundAccessor(Accessor<T, B>... accessors)
    {
    return (Accessor<T, B>)CompoundImplementation.get(LangUtils.class.getClassLoader(), ACCESSOR_TYPES, accessors);
    }

  /**
   * The interfaces that the compound object implements; this static field is initialized during
   * class initialization, before any caller can run compoundAccessor.
   */
  private static final Set<Class> ACCESSOR_TYPES = new HashSet<>(Arrays.asList(
    Reader.class,
    Writer.class));

  public static <T extends AutoCloseable, E extends Exception> T returnNewAutoCloseable(
    Supplier1<T, E> factory, Function1<T, T, E> preprocessor, Class<E> exceptionType) throws E
    {
    // Serves only as a mutable holder that the consumer lambda can write, carrying the object out
    // past the try block.
    final AtomicReference<T> ref = new AtomicReference<>();
    passNewAutoCloseable(factory, preprocessor, ref::set, exceptionType);
    return ref.get();
    }

  public static <T extends AutoCloseable, E extends Exception> void passNewAutoCloseable(
    Supplier1<T, E> factory, Function1<T, T, E> preprocessor, Consumer1<T, E> consumer, Class<E> exceptionType) throws E
    {
    // The factory's result is put in the wrapper before the preprocessor and consumer run. If
    // either of them throws, the wrapper still holds the object when try-with-resources closes the
    // wrapper. It is cleared only after the consumer has returned normally.
    try (AutoCloseableWrapper<T, E> ref = new AutoCloseableWrapper<>(exceptionType))
      {
      ref.set(factory.get());
      if (preprocessor != null)
        ref.set(preprocessor.apply(ref.get()));
      consumer.accept(ref.get());
      ref.clear();
      }
    }

  public static <T extends AutoCloseable, U extends AutoCloseable, E extends Exception> T returnNewAutoCloseable(
    Supplier1<U, E> uFactory, Function1<U, T, E> tFactory, BiFunction1<U, T, T, E> preprocessor, Class<E> exceptionType) throws E
    {
    final AtomicReference<T> ref = new AtomicReference<>();
    passNewAutoCloseable(uFactory, tFactory, preprocessor, ref::set, exceptionType);
    return ref.get();
    }

  public static <T extends AutoCloseable, U extends AutoCloseable, E extends Exception> void passNewAutoCloseable(
    Supplier1<U, E> uFactory, Function1<U, T, E> tFactory, BiFunction1<U, T, T, E> preprocessor, Consumer1<T, E> consumer, Class<E> exceptionType) throws E
    {
    // U is held by the outer call while this lambda builds T from it. T's wrapper therefore closes
    // before U's, and each wrapper is cleared only when everything inside it has succeeded.
    passNewAutoCloseable(uFactory, null, u ->
      {
      try (AutoCloseableWrapper<T, E> tRef = new AutoCloseableWrapper<>(exceptionType))
        {
        tRef.set(tFactory.apply(u));
        if (preprocessor != null)
          tRef.set(preprocessor.apply(u, tRef.get()));
        consumer.accept(tRef.get());
        tRef.clear();
        }
      }, exceptionType);
    }

  @SafeVarargs
  public static <E extends Exception> String firstNotEmpty(Supplier1<String, E>... suppliers) throws E
    {
    // StringUtils.isNotEmpty is the test given to firstMatching, and it rejects both null and "".
    return firstMatching(org.apache.commons.lang3.StringUtils::isNotEmpty, suppliers);
    }

  /**
   * Template for bounded numeric getters: subclasses supply parse, format and compare. The default
   * goes in as formatted text, so even an absent property is parsed and then range-checked.
   */
  abstract static class GetBoundedNumericProperty<T extends Number> implements Comparator<T>
    {
    abstract T parse(String s) throws Exception;

    abstract String format(T v);

    T get(Properties properties, String name, String propertyDescriptionPrefix, T defaultValue, T min, T max)
      {
      String s = LangUtils.getProperty(properties, name, defaultValue == null ? null : format(defaultValue), propertyDescriptionPrefix);
      // Only reached when the property is absent and the default is null.
      if (s == null)
        return null;
      T n;
      try {n = parse(s);}
      catch (Exception e)
        {
        log.error("numeric value expected for the " + propertyDescriptionPrefix + "property \"" +
          name + "\" (current value: \"" + s + "\")" +
          (defaultValue == null ? "" : "; defaulting to " + format(defaultValue)), e);
        // Returns the default without the range check below.
        return defaultValue;
        }
      // The min check comes first, so a value below min returns min even when min is above max.
      // With min 1 and max 10, 15 becomes 10 and a warning is logged.
      if (min != null && compare(n, min) < 0)
        {
        log.warn("numeric value " + format(n) + " of the " + propertyDescriptionPrefix +
          "property \"" + name + "\" out of range; assuming " + format(min));
        return min;
        }
      else if (max != null && compare(n, max) > 0)
        {
        log.warn("numeric value " + format(n) + " of the " + propertyDescriptionPrefix +
          "property \"" + name + "\" out of range; assuming " + format(max));
        return max;
        }
      return n;
      }
    }
  }
