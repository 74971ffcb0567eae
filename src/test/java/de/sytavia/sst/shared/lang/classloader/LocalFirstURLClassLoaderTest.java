/*
 * Checks that LocalFirstURLClassLoader takes a class from its own jar before the parent's, falls
 * back to the parent for classes it lacks, keeps its given name, and lets subclasses send chosen
 * resources to the parent first or keep the parent out entirely. Both jars hold a class Shared
 * with a different toString value, so the value shows which loader defined it.
 */
package de.sytavia.sst.shared.lang.classloader;

import static de.sytavia.sst.shared.lang.classloader.TestJars.valueOf;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFirstURLClassLoaderTest {

	/**
	 * Static, as the BeforeAll method writes both jars into it once for all tests.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void writeJars() throws IOException {
		TestJars.jar(dir.resolve("parent.jar"), "parent", "Shared", "OnlyParent");
		TestJars.jar(dir.resolve("local.jar"), "local", "Shared");
	}

	private static URL[] urls(String jar) throws IOException {
		return new URL[] {dir.resolve(jar).toUri().toURL()};
	}

	@Test
	void loadsItsOwnClassBeforeTheParentsAndKeepsItsName() throws Exception {
		try (URLClassLoader parent = new URLClassLoader(urls("parent.jar"));
				LocalFirstURLClassLoader loader = new LocalFirstURLClassLoader(urls("local.jar"), parent, "plugins")) {
			assertEquals("local", valueOf(loader, "Shared"));
			// The child loader defines the class itself, not merely finds it through the parent.
			assertSame(loader, loader.loadClass("Shared").getClassLoader());
			assertEquals("parent", valueOf(loader, "OnlyParent"));
			assertSame(parent, loader.loadClass("OnlyParent").getClassLoader());
			assertEquals("plugins", loader.getName());
			assertThrows(ClassNotFoundException.class, () -> loader.loadClass("Missing"));
		}
	}

	@Test
	void parentIsAskedFirstWhereItIsPreferredAndNotAtAllWhereItIsIgnored() throws Exception {
		try (URLClassLoader parent = new URLClassLoader(urls("parent.jar"));
				LocalFirstURLClassLoader loader = new LocalFirstURLClassLoader(urls("local.jar"), parent) {
					@Override
					protected boolean isParentPreferred(String resource) {
						// The names compared show that this hook gets resource names with the
						// .class suffix, while isParentIgnored gets the bare class name.
						return resource.equals("Shared.class");
					}

					@Override
					protected boolean isParentIgnored(String resource) {
						return resource.equals("OnlyParent");
					}
				}) {
			assertEquals("parent", valueOf(loader, "Shared"));
			// OnlyParent exists only in the parent jar, so ignoring the parent for it leaves no
			// place to load it from.
			assertThrows(ClassNotFoundException.class, () -> loader.loadClass("OnlyParent"));
		}
	}
}
