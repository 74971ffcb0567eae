/*
 * Hands out URLClassLoaders built from a base list of Classpath objects, optionally extended by
 * extra files. Each distinct extra file list gets its own cached ClassLoaderData, keyed by a
 * Base64 MD5 of the absolute paths, or "default" when there are none. Each ClassLoaderData listens
 * to its classpaths. When one reports a change, the factory's listeners are notified and the
 * cached loader is dropped, so the next get() rebuilds it. Polling of the classpaths is throttled
 * factory-wide to once per MAX_OUT_OF_DATE_CHECK_FREQUENCY milliseconds and can be switched off.
 */
package de.sytavia.sst.shared.lang.classloader;

import de.sytavia.sst.shared.lang.LangBaseUtils;
import de.sytavia.sst.shared.lang.Runnable1;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// TODO: testen, ob checkOutOfDate() bei multi thread power korrekt funktioniert
public class ClassLoaderFactory {

	private final static Log log = LogFactory.getLog(ClassLoaderFactory.class);

	/**
	 * Minimum gap in milliseconds between two polls: checkOutOfDate() returns false for 2000 ms
	 * after it last returned true.
	 */
	public final static int MAX_OUT_OF_DATE_CHECK_FREQUENCY = 2000;

	private final Map<String, ClassLoaderData> classLoaders = new ConcurrentHashMap<>();
	private final List<Classpath> initialClasspaths;
	private ClassLoader parentClassLoader = null;

	private long lastCheckTimestamp;
	/**
	 * Volatile so a change made through the setter on one thread is seen by getClassLoader on
	 * others.
	 */
	private volatile boolean checkOutOfDate = true;

	private final Collection<Classpath.Listener> listeners = new ArrayList<>();

	public ClassLoaderFactory(List<Classpath> initialClasspaths) {
		this.initialClasspaths = initialClasspaths;
		parentClassLoader = null;
	}

	public ClassLoaderFactory(List<Classpath> initialClasspaths, ClassLoader parentClassLoader) {
		this.initialClasspaths = initialClasspaths;
		this.parentClassLoader = parentClassLoader;
	}

	public boolean isCheckOutOfDate() {
		return checkOutOfDate;
	}

	public void setCheckOutOfDate(boolean checkOutOfDate) {
		this.checkOutOfDate = checkOutOfDate;
	}

	public ClassLoader get() throws MalformedURLException {
		return get(null);
	}

	public ClassLoader get(List<File> extraClasspath) throws MalformedURLException {
		String clKey = "default";
		try {
			if (extraClasspath != null && extraClasspath.size() > 0) {
				// The key depends on path order, so [a, b] and [b, a] get separate loaders.
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.reset();
				for (File f : extraClasspath) {
					md5.update(f.getAbsolutePath().getBytes());
				}

				clKey = new String(Base64.encodeBase64(md5.digest()));
			}
			ClassLoaderData cld = classLoaders.get(clKey);
			if (cld == null) {
				// The second lookup under the lock keeps two threads that missed the cache
				// together from each creating a ClassLoaderData for the same key.
				synchronized (this) {
					cld = classLoaders.get(clKey);
					if (cld == null) {
						List<Classpath> cp = initialClasspaths;
						if (extraClasspath != null && extraClasspath.size() > 0) {
							// Copied so the shared initial list is not extended with this caller's
							// extra files.
							cp = new ArrayList<>(initialClasspaths);
							cp.add(new StaticClasspath(extraClasspath));
						}

						cld = new ClassLoaderData(cp);
						classLoaders.put(clKey, cld);
					}
				}
			}
			return cld.getClassLoader();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void addClasspathListener(Classpath.Listener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * The timestamp is shared by all cached loaders, so a poll by one loader makes the others skip
	 * polling for the next 2000 ms; lastCheckTimestamp starts at 0, so the first call returns
	 * true.
	 */
	private synchronized boolean checkOutOfDate() {
		long timestamp = System.currentTimeMillis();
		if (timestamp - lastCheckTimestamp < MAX_OUT_OF_DATE_CHECK_FREQUENCY)
			return false;
		lastCheckTimestamp = timestamp;
		return true;
	}

	private class ClassLoaderData implements Classpath.Listener {
		public ClassLoaderData(List<Classpath> classpaths) {
			this.classpaths = classpaths;
			if (log.isDebugEnabled()) {
				log.debug("Creating new classloader ...");
			}
			for (Classpath cp : classpaths) {
				cp.addListener(this);
				if (log.isDebugEnabled()) {
					log.debug("\"" + cp.toString() + "\" added to the new classloader");
				}
			}
		}

		private final List<Classpath> classpaths;
		private ClassLoader classLoader;

		public ClassLoader getClassLoader() {
			boolean outOfDate = false;
			boolean forceCheck;
			synchronized (this) {
				// A loader that does not exist yet always polls, ignoring the throttle and the
				// enabled flag; for a DynamicClasspath this poll is what first fills its elements.
				forceCheck = classLoader == null;
			}
			if (forceCheck || checkOutOfDate && checkOutOfDate()) {
				// Polling locks the factory because the initial classpaths are shared by every
				// cached loader.
				synchronized (ClassLoaderFactory.this) {
					for (Classpath cp : classpaths) {
						// The non-short-circuiting |= polls every classpath, so each one updates
						// its baseline and fires its own listeners in the same round.
						outOfDate |= cp.checkOutOfDate();
					}
				}
			}
			synchronized (this) {
				if (outOfDate || classLoader == null) {
					List<URL> urls = new ArrayList<>();
					for (Classpath cp : classpaths) {
						for (Iterator<URL> u = cp.getURLs(); u.hasNext();) {
							urls.add(u.next());
						}
					}

					// The old loader is closed before it is replaced so its open jar files are
					// released; a close failure is only logged.
					if (classLoader instanceof AutoCloseable) {
						try {
							((AutoCloseable) classLoader).close();
						} catch (Exception e) {
							log.warn(e, e);
						} finally {
							classLoader = null;
						}
					}

					if (parentClassLoader != null) {
						classLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), parentClassLoader);
					} else {
						classLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]));
					}
					if (log.isDebugEnabled()) {
						log.debug("classloader " + classLoader.getClass().getName() + "@" + classLoader.hashCode() + " created");
					}
				}
				return classLoader;
			}
		}

		@Override
		public void outOfDate(final Classpath classpath) {
			Iterable<Classpath.Listener> listeners;
			try {
				synchronized (ClassLoaderFactory.this.listeners) {
					listeners = ClassLoaderFactory.this.listeners.isEmpty() ? null : new ArrayList<>(ClassLoaderFactory.this.listeners);
				}

				if (listeners != null) {
					LangBaseUtils.runAll(() -> {
						return new Iterator<Runnable1<RuntimeException>>() {
							final Iterator<Classpath.Listener> i = listeners.iterator();

							@Override
							public boolean hasNext() {
								return i.hasNext();
							}

							@Override
							public Runnable1<RuntimeException> next() {
								return () -> {
									i.next().outOfDate(classpath);
								};
							}
						};
					}, RuntimeException.class);
				}
			} finally {
				synchronized (this) {
					if (log.isDebugEnabled() && classLoader != null) {
						log.debug("invalidating classloader " + classLoader.getClass().getName() + "@"
								+ classLoader.hashCode());
					}
					classLoader = null;
				}
			}
		}
	}
}
