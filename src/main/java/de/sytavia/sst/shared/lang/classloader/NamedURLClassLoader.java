/*
 * Passes a name to the URLClassLoader constructors that take one, so the loader reports it from
 * getName().
 */
package de.sytavia.sst.shared.lang.classloader;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * A {@link URLClassLoader} with a name, as {@link #getName()} returns it.
 */
public class NamedURLClassLoader extends URLClassLoader {

	/**
	 * Without an explicit parent, the system class loader becomes the parent.
	 */
	public NamedURLClassLoader(URL[] urls, String name) {
		super(name, urls, ClassLoader.getSystemClassLoader());
	}

	public NamedURLClassLoader(URL[] urls, ClassLoader parent, String name) {
		super(name, urls, parent);
	}

	public NamedURLClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory, String name) {
		super(name, urls, parent, factory);
	}
}
