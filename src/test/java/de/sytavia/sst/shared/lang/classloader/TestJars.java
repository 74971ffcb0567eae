package de.sytavia.sst.shared.lang.classloader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Compiles classes at test time, so that they are not on the test's own classpath.
 */
class TestJars {

	/** Compiles into dir one class per name, whose toString() returns value. */
	static void compile(Path dir, String value, String... classNames) throws IOException {
		// Sources go to their own temp directory, so only class files land in dir.
		Path src = Files.createTempDirectory("src");
		String[] args = new String[classNames.length + 2];
		args[0] = "-d";
		args[1] = dir.toString();
		for (int i = 0; i < classNames.length; i++) {
			Path file = src.resolve(classNames[i] + ".java");
			Files.writeString(file, "public class " + classNames[i]
					+ " { public String toString() { return \"" + value + "\"; } }");
			args[i + 2] = file.toString();
		}
		// Null streams mean the compiler uses the standard streams; a non-zero result means
		// compilation failed.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0) {
			throw new IOException("compilation failed");
		}
	}

	/** Writes a jar of these classes, replacing the file as a whole, and dates it a minute later than now. */
	static void jar(Path jar, String value, String... classNames) throws IOException {
		Path classes = Files.createTempDirectory("classes");
		compile(classes, value, classNames);
		// Built aside and moved over the target, so the jar is never seen half-written.
		Path tmp = Files.createTempFile("jar", ".tmp");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(tmp))) {
			for (String className : classNames) {
				out.putNextEntry(new JarEntry(className + ".class"));
				out.write(Files.readAllBytes(classes.resolve(className + ".class")));
			}
		}
		Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
		// Dated a minute ahead so a rewrite within the same second still gets a different
		// lastModified than the previous version.
		jar.toFile().setLastModified(System.currentTimeMillis() + 60000);
	}

	static String valueOf(ClassLoader loader, String className) throws Exception {
		// Needs a public no-arg constructor, which the generated classes have by default.
		return loader.loadClass(className).getConstructor().newInstance().toString();
	}
}
