/*
 * URLClassLoader (via NamedURLClassLoader) that reverses the usual delegation. Classes and
 * resources are searched in its own URLs first and in the parent only afterwards. A subclass can
 * mark a name as parent-preferred (parent first) or parent-ignored (parent never consulted); here
 * both hooks return false. It also keeps its own map of the packages it defines, so package
 * lookups for locally loaded classes are not answered with the parent's package of the same name.
 */
package de.sytavia.sst.shared.lang.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalFirstURLClassLoader extends NamedURLClassLoader {

	public LocalFirstURLClassLoader(URL[] urls) {
		super(urls, null);
	}

	public LocalFirstURLClassLoader(URL[] urls, String name) {
		super(urls, name);
	}

	public LocalFirstURLClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent, (String) null);
	}

	public LocalFirstURLClassLoader(URL[] urls, ClassLoader parent, String name) {
		super(urls, parent, name);
	}

	public LocalFirstURLClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
		super(urls, parent, factory, (String) null);
	}

	public LocalFirstURLClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory, String name) {
		super(urls, parent, factory, name);
	}

	private final static Log log = LogFactory.getLog(LocalFirstURLClassLoader.class);

	/**
	 * Names of classes currently being found locally; getPackage uses them to avoid handing out a
	 * parent package during their definition.
	 */
	private final Set<String> loadingClasses = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> c = findLoadedClass(name);
		if (c == null) {
			ClassLoader parent = getParent();

			// isParentPreferred receives the resource path, e.g. "a.b.C" becomes "a/b/C.class",
			// whereas isParentIgnored below receives the class name.
			String resource = name.replace('.', '/') + ".class";
			if (isParentPreferred(resource)) {
				Class<?> cls;
				boolean debug = log.isDebugEnabled();
				if (debug) {
					log.debug("attempting to load \"" + name + "\" from the parent, as preferred");
				}
				if (parent != null) {
					try {
						cls = parent.loadClass(name);
						if (debug) {
							log.debug("\"" + name + "\" found at the parent");
						}
						return cls;
					} catch (ClassNotFoundException e) {
						if (debug) {
							log.debug("\"" + name + "\" not available at the parent; falling back to the local classloader");
						}
					}
				} else if (debug) {
					log.debug("there is no parent");
				}
			}

			// The name is removed in finally, so a failed lookup does not leave it marked as
			// loading.
			loadingClasses.add(name);
			try {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
				}
				if (c != null) {
					if (resolve) {
						resolveClass(c);
					}
					return c;
				}
			} finally {
				loadingClasses.remove(name);
			}

			// Reached only when the local URLs lack the class; the parent is asked last unless the
			// hook excludes it.
			if (parent != null && !isParentIgnored(name)) {
				return parent.loadClass(name);
			} else {
				throw new ClassNotFoundException(name);
			}
		} else {
			return c;
		}
	}

	/**
	 * Both hooks are extension points for subclasses; returning false gives pure local-first
	 * loading.
	 */
	protected boolean isParentPreferred(String resource) {
		return false;
	}

	protected boolean isParentIgnored(String resource) {
		return false;
	}

	@Override
	public URL getResource(String name) {
		URL u;
		ClassLoader parent = getParent();
		if (isParentPreferred(name)) {
			boolean debug = log.isDebugEnabled();
			if (debug) {
				log.debug("attempting to load \"" + name + "\" from the parent, as preferred");
			}
			if (parent == null) {
				if (debug) {
					log.debug("there is no parent");
				}
			} else {
				if ((u = parent.getResource(name)) != null) {
					if (debug) {
						log.debug("\"" + name + "\" found at the parent");
					}
					return u;
				} else {
					if (debug) {
						log.debug("\"" + name + "\" not available at the parent; falling back to the local classloader");
					}
				}
			}
		}

		// Outside the parent-preferred case only the local URLs are searched; the parent is not
		// asked for single resources.
		return findResource(name);
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		if (isParentPreferred(name)) {
			InputStream in;
			if ((in = getParent().getResourceAsStream(name)) != null) {
				return in;
			}
		}
		return super.getResourceAsStream(name);
	}

	/**
	 * Chains enumerations in the given order, skipping null ones; one element is always fetched
	 * ahead so hasMoreElements just reports the flag.
	 */
	private static class CompoundEnumeration<T> implements Enumeration<T> {

		@SafeVarargs
		CompoundEnumeration(Enumeration<T>... enumerations) {
			this.enumerations = enumerations;

			next();
		}

		private final Enumeration<T>[] enumerations;
		private int index;
		private T next;
		private boolean hasNext;

		private void next() {
			hasNext = false;
			if (enumerations != null) {
				while (index < enumerations.length) {
					Enumeration<T> e;
					if ((e = enumerations[index]) != null && e.hasMoreElements()) {
						next = e.nextElement();
						hasNext = true;
						return;
					}
					index++;
				}
			}
		}

		@Override
		public boolean hasMoreElements() {
			return hasNext;
		}

		@Override
		public T nextElement() {
			if (hasNext) {
				T t = next;
				next();
				return t;
			} else {
				throw new NoSuchElementException();
			}
		}
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		// Order of results: parent before local when preferred, local only when ignored, otherwise
		// local before parent.
		if (isParentPreferred(name)) {
			ClassLoader parent = getParent();
			return new CompoundEnumeration<URL>(
					parent == null ? null : parent.getResources(name),
					findResources(name));
		} else if (isParentIgnored(name)) {
			return findResources(name);
		} else {
			ClassLoader parent = getParent();
			return new CompoundEnumeration<URL>(
					findResources(name),
					parent == null ? null : parent.getResources(name));
		}
	}

	/**
	 * Packages defined by this loader, kept apart from the parent's so locally loaded classes
	 * resolve to their own Package.
	 */
	private final Map<String, Package> packages = new ConcurrentHashMap<>();

	@Override
	protected Package definePackage(String name, String specTitle, String specVersion, String specVendor,
			String implTitle, String implVersion, String implVendor, URL sealBase) throws IllegalArgumentException {
		Package p = super.definePackage(name, specTitle, specVersion, specVendor, implTitle, implVersion,
				implVendor, sealBase);
		// Parent-preferred packages are not recorded, so getPackage answers for them through
		// super.
		if (!isParentPreferred(p.getName())) {
			packages.put(p.getName(), p);
		}
		return p;
	}

	@Override
	protected Package getPackage(String name) {
		Package p;
		if (isParentPreferred(name)) {
			if ((p = super.getPackage(name)) != null) {
				return p;
			}
		}
		if ((p = packages.get(name)) != null) {
			return p;
		}

		// Loading "a.b.C" with name "a.b" matches because the last dot sits at index 3, the name's
		// length; null is returned instead of asking super, which may fall back to the parent.
		if (!loadingClasses.isEmpty()) {
			for (String className : loadingClasses) {
				if (className.startsWith(name) && className.lastIndexOf('.') == name.length()) {
					return null;
				}
			}
		}

		return isParentIgnored(name) ? null : super.getPackage(name);
	}

	@Override
	protected Package[] getPackages() {
		// Local packages are put after the inherited ones, so a local package replaces a
		// same-named one from super.
		Map<String, Package> packages = new HashMap<>();
		for (Package p : super.getPackages()) {
			packages.put(p.getName(), p);
		}
		packages.putAll(this.packages);
		return packages.values().toArray(new Package[0]);
	}
}
