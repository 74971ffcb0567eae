/*
 * Classpath made of the files directly inside one directory whose names end with one of the given
 * extensions. Each checkOutOfDate call re-lists the directory and adds an element for new names.
 * It polls the known elements, drops names that vanished, and fires outOfDate when anything
 * changed. Elements are filled only by checkOutOfDate, so getClasspathElements is empty until the
 * first check.
 */
package de.sytavia.sst.shared.lang.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.ListOrderedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynamicClasspath extends Classpath {

	private final static Log log = LogFactory.getLog(DynamicClasspath.class);

	private final File directory;
	private final String[] extensions;

	/**
	 * Keyed by file name; ListOrderedMap keeps discovery order, so the URL order stays stable
	 * between rebuilds.
	 */
	private final Map<String, ClasspathElement> elements = new ListOrderedMap();

	public DynamicClasspath(File directory, String[] extensions) {
		this.directory = directory;
		this.extensions = extensions;
	}

	@Override
	public boolean checkOutOfDate() {
		boolean outOfDate = false;

		File[] fa = directory.listFiles((File dir, String name) -> {
			// Plain suffix match: ".jar" accepts "lib.jar"; an empty extensions array accepts
			// nothing.
			for (int index = extensions.length - 1;index >= 0; index--) {
				if (name.endsWith(extensions[index])) {
					return true;
				}
			}
			return false;
		});

		try {
			// listFiles returns null when the directory is missing or unreadable; this is treated
			// as every file being removed.
			if (fa == null) {
				if (!elements.isEmpty()) {
					elements.clear();
					log.debug("removed directory \"" + directory.getAbsolutePath() + "\" detected");
					outOfDate = true;
				}
			} else {
				// Starts with every known name and removes each one seen again; the names left
				// over are files that disappeared.
				Set<String> fileNames = new HashSet<>(elements.keySet());
				for (int i = fa.length - 1; i >= 0; i--) {
					ClasspathElement e;
					if ((e = elements.get(fa[i].getName())) == null) {
						outOfDate = true;
						if (log.isDebugEnabled()) {
							log.debug("new file \"" + fa[i].getAbsolutePath() + "\" detected");
						}
						// A new element records its own baseline in its constructor, so it is not
						// polled again in this round.
						e = new ClasspathElement(fa[i]);
						elements.put(fa[i].getName(), e);
					} else {
						if (e.checkOutOfDate()) {
							outOfDate = true;
						}
						fileNames.remove(fa[i].getName());
					}
				}
				if (!fileNames.isEmpty()) {
					outOfDate = true;
					for (String fileName : fileNames) {
						if (log.isDebugEnabled()) {
							log.debug("removed file \"" + new File(directory, fileName).getAbsolutePath() + "\" detected");
						}
						elements.remove(fileName);
					}
				}
			}
		} catch (MalformedURLException e) {
		} finally {
			// Firing in finally notifies listeners even when an element's URL could not be built,
			// keeping the changes already applied.
			if (outOfDate) {
				fireOutOfDate();
			}
		}

		return outOfDate;
	}

	@Override
	protected Iterator<ClasspathElement> getClasspathElements() {
		return elements.values().iterator();
	}
}
