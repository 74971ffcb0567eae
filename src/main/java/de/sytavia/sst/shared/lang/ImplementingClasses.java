/*
 * Lists, for a given base type, the classes named in every resource at "META-INF/[directory/]<type
 * name>" that a class loader can find, and loads them lazily. The constructor fixes the resource
 * path and loader. Each iterator looks up the matching resources once. It then reads one file at a
 * time and loads each named class through LangUtils.loadClass against the base type. I/O and
 * class-loading failures are rethrown wrapped in RuntimeMaskedException.
 */
package de.sytavia.sst.shared.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterable container for implementing classes
 *
 * @param <T> element type
 */
public class ImplementingClasses<T> implements Iterable<Class<T>> {

    private final Class<T> abstractType;
    private final ClassLoader classLoader;
    /**
     * For base type java.lang.Runnable and directory "plugins" this is
     * "META-INF/plugins/java.lang.Runnable". With a null or empty directory it is
     * "META-INF/java.lang.Runnable".
     */
    private final String resourceFile;

    /**
     * Constructor
     *
     * @param abstractType      basic type
     * @param metaInfDirectory  directory within "META-INF"; may be {@code null}
     */
    public ImplementingClasses(Class<T> abstractType, String metaInfDirectory) {
        // Takes the context loader of the thread that constructs this object, not of the thread
        // that later iterates.
        this(abstractType, Thread.currentThread().getContextClassLoader(), metaInfDirectory);
    }

    /**
     * Constructor
     *
     * @param abstractType      basic type
     * @param classLoader       loader for classes
     * @param metaInfDirectory  directory within "META-INF"; may be {@code null}
     */
    public ImplementingClasses(Class<T> abstractType, ClassLoader classLoader, String metaInfDirectory) {
        this.abstractType = abstractType;
        this.classLoader = classLoader;
        StringBuilder sb = new StringBuilder("META-INF");
        if (metaInfDirectory != null && !metaInfDirectory.isEmpty()) {
            sb.append(URL_SEPARATOR).append(metaInfDirectory);
        }
        sb.append(URL_SEPARATOR).append(abstractType.getName());
        resourceFile = sb.toString();
    }

    /**
     * Returns an iterator over all implementing classes listed in the matching resource files.
     */
    @Override
    public Iterator<Class<T>> iterator() {
        return new AbstractIterator<Class<T>>() {
            private final Enumeration<URL> files;
            private Iterator<String> classes;

            {
                try {
                    // Resources are looked up anew for every iterator() call, so separate
                    // iterators can see different files.
                    files = classLoader.getResources(resourceFile);
                } catch (IOException e) {
                    throw new RuntimeMaskedException(e);
                }
                init();
            }

            @Override
            protected Class<T> _next() {
                while (true) {
                    // Names from the current file are used up before the next file is opened. A
                    // name that fails to load ends iteration with an exception instead of being
                    // skipped.
                    if (classes != null && classes.hasNext()) {
                        String s = classes.next();
                        try {
                            return LangUtils.loadClass(s, abstractType, classLoader);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeMaskedException(e);
                        }
                    }
                    if (files != null && files.hasMoreElements()) {
                        try (InputStream in = files.nextElement().openStream();
                             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"))) {
                            // The whole file is read into memory so the stream can be closed
                            // before any class is loaded.
                            Collection<String> classes = new ArrayList<>();
                            String s;
                            while ((s = reader.readLine()) != null) {
                                s = s.trim();
                                // Trimming comes first, so indented "#" lines are skipped too. A
                                // file with no names leaves an empty iterator, and the loop moves
                                // on to the next file.
                                if (!s.isEmpty() && !s.startsWith("#")) {
                                    classes.add(s);
                                }
                            }
                            this.classes = classes.iterator();
                        } catch (IOException e) {
                            throw new RuntimeMaskedException(e);
                        }
                    } else {
                        // Returned once both the current names and the resource files are
                        // exhausted.
                        return null;
                    }
                }
            }
        };
    }

    private static final char URL_SEPARATOR = '/';

}
