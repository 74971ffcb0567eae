/*
 * Keeps listeners and tells each, in the order added, when a subclass calls fireOutOfDate;
 * subclasses supply the staleness check and the elements, and getURLs converts the elements to
 * URLs one by one as the returned iterator advances.
 */
package de.sytavia.sst.shared.lang.classloader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections4.IteratorUtils;

public abstract class Classpath {

	public interface Listener {
		void outOfDate(Classpath classpath);
	}

	private final Collection<Listener> listeners = new ArrayList<>();

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	protected void fireOutOfDate() {
		for (Listener listener : listeners) {
			listener.outOfDate(this);
		}
	}

	public abstract boolean checkOutOfDate();

	protected abstract Iterator<ClasspathElement> getClasspathElements();

	public Iterator<URL> getURLs() {
		return IteratorUtils.transformedIterator(getClasspathElements(), ClasspathElement::toURL);
	}
}
