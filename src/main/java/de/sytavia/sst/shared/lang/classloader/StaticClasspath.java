/*
 * Classpath over a fixed list of files or directories, each wrapped in a ClasspathElement in the
 * given order. checkOutOfDate polls every element; if any changed, it logs and fires outOfDate to
 * the listeners. The element list itself never changes after construction.
 */
package de.sytavia.sst.shared.lang.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.set.ListOrderedSet;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaticClasspath extends Classpath {

	private final static Log log = LogFactory.getLog(StaticClasspath.class);

	public StaticClasspath(List<File> fileSystemElements) throws MalformedURLException {
		for (File fileSystemElement : fileSystemElements) {
			elements.add(new ClasspathElement(fileSystemElement));
		}
	}

	public StaticClasspath(File classPathElement) throws MalformedURLException {
		this(Arrays.asList(classPathElement));
	}

	/**
	 * Field initializers run before the constructor body despite coming later in the text;
	 * ListOrderedSet keeps the given order for the URLs.
	 */
	private final Set<ClasspathElement> elements = new ListOrderedSet();

	@Override
	protected Iterator<ClasspathElement> getClasspathElements() {
		return elements.iterator();
	}

	@Override
	public synchronized boolean checkOutOfDate() {
		boolean outOfDate = false;
		try {
			// Every element is polled even after a change is found, so each one updates its own
			// baseline.
			for (ClasspathElement element : elements) {
				if (element.checkOutOfDate()) {
					outOfDate = true;
				}
			}
			return outOfDate;
		} finally {
			// Firing in finally notifies listeners even if a later element's poll throws after a
			// change was already seen.
			if (outOfDate) {
				if (log.isDebugEnabled()) {
					log.debug("changes have been stated in " + this + "; the proper classloader will be reinstanciated");
				}
				fireOutOfDate();
			}
		}
	}
}
