/*
 * Checks that ClassLoaderFactory hands out a cached loader over a directory of jars, builds a new
 * one once the check interval has passed and a jar has changed or appeared, and tells its
 * listeners; that one failing listener does not stop the others; that extra directories join only
 * the loaders asked for with them; and that a directory element notices new or modified files.
 * TestJars compiles the classes at test time, so they never come from the test's own classpath.
 */
package de.sytavia.sst.shared.lang.classloader;

import static de.sytavia.sst.shared.lang.classloader.TestJars.valueOf;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassLoaderFactoryTest {

	@Test
	void reloadsWhenAJarInTheDirectoryChangesOrIsAdded(@TempDir Path dir) throws Exception {
		TestJars.jar(dir.resolve("a.jar"), "v1", "Plugin");
		DynamicClasspath classpath = new DynamicClasspath(dir.toFile(), new String[] {".jar"});
		ClassLoaderFactory factory = new ClassLoaderFactory(List.of(classpath));

		ClassLoader first = factory.get();
		assertEquals("v1", valueOf(first, "Plugin"));
		List<Classpath> heard = new ArrayList<>();
		// The listener is added after the first build, so that build is not reported to it.
		factory.addClasspathListener(heard::add);
		// Nothing has changed, so the cached loader comes back and no listener is called.
		assertSame(first, factory.get());
		assertTrue(heard.isEmpty());

		TestJars.jar(dir.resolve("a.jar"), "v2", "Plugin");
		TestJars.jar(dir.resolve("b.jar"), "extra", "Extra");
		// Waiting past the check interval makes the next get look at the files again; sooner, it
		// may return the cached loader unchecked.
		Thread.sleep(ClassLoaderFactory.MAX_OUT_OF_DATE_CHECK_FREQUENCY + 100);
		ClassLoader second = factory.get();
		assertNotSame(first, second);
		assertEquals("v2", valueOf(second, "Plugin"));
		assertEquals("extra", valueOf(second, "Extra"));
		// The change is reported once, as the very classpath object given to the factory.
		assertEquals(List.of(classpath), heard);
	}

	@Test
	void everyListenerHearsEvenWhenOneFails(@TempDir Path dir) throws Exception {
		TestJars.jar(dir.resolve("a.jar"), "v1", "Plugin");
		ClassLoaderFactory factory = new ClassLoaderFactory(List.of(new DynamicClasspath(dir.toFile(), new String[] {".jar"})));
		List<Classpath> heard = new ArrayList<>();
		factory.addClasspathListener(classpath -> {
			throw new IllegalStateException("first");
		});
		factory.addClasspathListener(heard::add);
		factory.addClasspathListener(classpath -> {
			throw new IllegalStateException("second");
		});

		// The first get builds the loader and calls all three listeners in order; the first
		// failure is thrown, with the later one suppressed inside it.
		IllegalStateException e = assertThrows(IllegalStateException.class, factory::get);
		assertEquals("first", e.getMessage());
		assertEquals("second", e.getSuppressed()[0].getMessage());
		// The middle listener was still called although the one before it threw.
		assertEquals(1, heard.size());
		// After the listener failures, a later get still yields a loader that finds the classes.
		assertEquals("v1", valueOf(factory.get(), "Plugin"));
	}

	@Test
	void extraDirectoryComesThroughAStaticClasspathOfItsOwn(@TempDir Path dir) throws Exception {
		Path jars = Files.createDirectory(dir.resolve("jars"));
		Path classes = Files.createDirectory(dir.resolve("classes"));
		TestJars.jar(jars.resolve("a.jar"), "v1", "Plugin");
		TestJars.compile(classes, "static", "Extra");
		ClassLoaderFactory factory = new ClassLoaderFactory(
				List.of(new DynamicClasspath(jars.toFile(), new String[] {".jar"})), getClass().getClassLoader());

		ClassLoader withExtra = factory.get(List.of(classes.toFile()));
		assertEquals("static", valueOf(withExtra, "Extra"));
		assertEquals("v1", valueOf(withExtra, "Plugin"));
		// The same extra list gives back the cached loader.
		assertSame(withExtra, factory.get(List.of(classes.toFile())));
		// A loader asked for without the extra directory does not see its classes.
		assertThrows(ClassNotFoundException.class, () -> factory.get().loadClass("Extra"));
	}

	@Test
	void directoryElementIsOutOfDateWhenAFileIsAddedOrChanged(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		ClasspathElement element = new ClasspathElement(dir.toFile());
		assertFalse(element.checkOutOfDate());

		Files.createDirectory(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/b.txt"), "b");
		// A file in a new subdirectory counts as a change; the next check compares against the
		// state just seen and finds none.
		assertTrue(element.checkOutOfDate());
		assertFalse(element.checkOutOfDate());

		File a = dir.resolve("a.txt").toFile();
		// The date moves a full minute, so the change shows even where file times are stored
		// coarsely.
		a.setLastModified(a.lastModified() + 60000);
		assertTrue(element.checkOutOfDate());
	}
}
