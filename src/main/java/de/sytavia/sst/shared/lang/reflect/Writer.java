package de.sytavia.sst.shared.lang.reflect;

/**
 * The write half; a compound accessor may implement it together with Reader.
 */
public interface Writer<T, B> extends Accessor<T, B>
{
  /**
   * Writes <code>value</code> into <code>bean</code>.
   */
  void write(B bean, T value);
}
