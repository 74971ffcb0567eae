package de.sytavia.sst.shared.lang;

import de.sytavia.sst.shared.lang.reflect.constants.NumericConstantSet;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base-class of <tt>Exceptions</tt> that support translated &amp; parameterized error messages.
 * <p>
 * The actual exception message is determined during exception instantiation by loading a resource
 * bundle with the base name [package of the exception class].<tt>ExceptionMessages</tt>. An individual
 * message is then retrieved from this resource bundle by the key [short name of the exception class]
 * <tt>.</tt>[name of the error-code constant which corresponds to the given error-code].
 * </p>
 */
public class MessagedException extends Exception
  {
  private static final MessageFormat NO_SUCH_ERRORCODE = new MessageFormat(
    "<no such error-code {0} (supported error-codes: {1}); parameters: {2}>");

  private static final MessageFormat NO_MESSAGE = new MessageFormat(
    "<no message for the error-code {0} ({1}); locale={2}; parameters: {3}>");

  private final int errorCode;

  /**
   * The message is built once, at construction, in the default locale of that moment.
   */
  protected MessagedException(Class exceptionClass, NumericConstantSet errorCodes, int errorCode, Object[] parameters)
    {
    super(createMessage(exceptionClass, errorCodes, errorCode, parameters));
    this.errorCode = errorCode;
    }

  protected MessagedException(Class exceptionClass, NumericConstantSet errorCodes, int errorCode, Object[] parameters, Throwable cause)
    {
    super(createMessage(exceptionClass, errorCodes, errorCode, parameters), cause);
    this.errorCode = errorCode;
    }

  public int getErrorCode()
    {
    return errorCode;
    }

  /**
   * Creates an actual message from the passed error-code.
   *
   * @param exceptionClass the class whose package and short name determine bundle and message key
   * @param errorCodes the names for the error-codes
   * @param errorCode the error-code to translate to a message
   * @param parameters the arguments to merge into the actual message
   * @return a <tt>String</tt> containing the exception message
   */
  public static String createMessage(Class exceptionClass, NumericConstantSet errorCodes, int errorCode, Object[] parameters)
    {
    // An unknown code gives a placeholder message listing the valid codes and the parameters,
    // instead of throwing.
    String errKey = errorCodes.getKey(new Integer(errorCode));
    if (errKey == null)
      return NO_SUCH_ERRORCODE.format(new Object[]{new Integer(errorCode), errorCodes.toString(), (parameters == null ? Collections.emptyList() : Arrays.asList(parameters)).toString()});
    // bundle stays null when getBundle fails, so the placeholder then reports the default locale.
    ResourceBundle bundle = null;
    String msg;
    try
      {
      String baseName = LangUtils.getPackageName(exceptionClass);
      // A null package name gives the base name "ExceptionMessages" with no prefix.
      baseName = (baseName == null ? "" : baseName + ".");
      baseName = baseName + "ExceptionMessages";
      bundle = ResourceBundle.getBundle(baseName);
      msg = bundle.getString(LangUtils.getShortClassName(exceptionClass) + "." + errKey);
      }
    catch (MissingResourceException e)
      {
      return NO_MESSAGE.format(new Object[]{new Integer(errorCode), errKey,
        bundle == null ? Locale.getDefault() : bundle.getLocale(), (parameters == null ? Collections.emptyList() : Arrays.asList(parameters)).toString()});
      }
    // The bundle text is a MessageFormat pattern, so a literal apostrophe must be doubled and
    // braces denote parameters.
    return new MessageFormat(msg).format(parameters);
    }
  }
