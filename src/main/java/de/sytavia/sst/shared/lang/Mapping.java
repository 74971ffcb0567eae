package de.sytavia.sst.shared.lang;

/**
 * A mapping between keys and values.
 */
public interface Mapping<K, V, E extends Exception>
  {

  /**
   * Maps an object to its related value.
   *
   * @param key
   *  the object to map to its related value
   * @return
   *  the value related to <tt>key</tt>
   */
  public V get(K key) throws E;
  }
