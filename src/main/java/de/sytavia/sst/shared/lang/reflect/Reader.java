package de.sytavia.sst.shared.lang.reflect;

/**
 * The read half; a compound accessor may implement it together with Writer.
 */
public interface Reader<T, B> extends Accessor<T, B>
{
  /**
   * Reads the value from <code>bean</code>.
   */
  T read(B bean);
}
