/*
 * Tracks one file or directory on a classpath and reports whether it changed since the last check.
 * For a plain file it compares the modification time. For a directory it walks the whole tree,
 * taking the newest file modification time and an MD5 over all absolute paths, so added or removed
 * entries are caught even when no timestamp advances. The constructor runs a silent check to
 * record the baseline, so later public calls report only changes made after construction.
 */
package de.sytavia.sst.shared.lang.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClasspathElement {

	private final static Log log = LogFactory.getLog(ClasspathElement.class);

	public ClasspathElement(File file) throws MalformedURLException {
		this.file = file.getAbsoluteFile();
		url = this.file.toURI().toURL();
		checkOutOfDate(false);
	}

	private final File file;
	private final URL url;
	private byte[] md5Digest;
	private long lastModified;

	public synchronized boolean checkOutOfDate() {
		return checkOutOfDate(true);
	}

	private synchronized boolean checkOutOfDate(boolean logging) {
		long mostRecent = Long.MIN_VALUE;
		if (file.isDirectory()) {
			boolean outOfDate = false;
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.reset();
				mostRecent = checkDirectory(file, md5, mostRecent);
				// lastModified starts at 0, so the constructor's check records the newest time as
				// the baseline.
				if (mostRecent > lastModified) {
					lastModified = mostRecent;
					outOfDate = true;
				}

				byte[] ba;
				// md5Digest is null before the first check, and Arrays.equals against null is
				// false, so the constructor always stores a digest.
				if (!Arrays.equals(md5Digest, ba = md5.digest())) {
					md5Digest = new byte[ba.length];
					System.arraycopy(ba, 0, md5Digest, 0, ba.length);
					outOfDate = true;
				}

				if (logging && log.isDebugEnabled() && outOfDate) {
					log.debug("changes have been stated in \"" + file.getAbsolutePath() + "\"");
				}

				return outOfDate;
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		} else if (file.isFile()) {
			long l;
			if ((l = file.lastModified()) > lastModified) {
				lastModified = l;
				if (logging && log.isDebugEnabled()) {
					log.debug("\"" + file.getAbsolutePath() + "\" has been changed");
				}
				return true;
			}
		} else {
			// A missing path is logged on every call and reported as unchanged; the stored
			// baseline is kept.
			log.warn("\"" + file.getAbsolutePath() + "\" doesn't exist");
		}
		return false;
	}

	private long checkDirectory(File dir, MessageDigest digest, long mostRecent) {
		File[] fa = dir.listFiles();
		if (fa != null) {
			// The digest follows the listing order and includes directory paths, but only plain
			// files contribute timestamps.
			for (int i = fa.length - 1; i >= 0; i--) {
				digest.update(fa[i].getAbsolutePath().getBytes());
				long l;
				if (fa[i].isFile()) {
					if ((l = fa[i].lastModified()) > mostRecent) {
						mostRecent = l;
					}
				} else {
					// Passing mostRecent down makes the recursive result the maximum across the
					// subtree.
					l = checkDirectory(fa[i], digest, mostRecent);
					if (l > mostRecent) {
						mostRecent = l;
					}
				}
			}
		}
		return mostRecent;
	}

	public URL toURL() {
		return url;
	}

	@Override
	public String toString() {
		return file.getAbsolutePath();
	}
}
