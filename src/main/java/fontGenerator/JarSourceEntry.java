package fontGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A jar of the source path. Each access opens the jar again, so it is never left open.
 */
public final class JarSourceEntry extends fontGeneratorResourceStore {

	public JarSourceEntry(File jar) {
		super(jar);
	}

	@Override
	public final boolean exists(String name) {
		try (ZipFile zip = new ZipFile(this.root)) {
			ZipEntry entry = zip.getEntry(name);
			return entry != null && !entry.isDirectory();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The entry is read whole, so the returned stream does not need the jar.
	 */
	@Override
	public final InputStream openStream(String name) {
		try (ZipFile zip = new ZipFile(this.root)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				return null;
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return new ByteArrayInputStream(in.readAllBytes());
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected final String[] list(fontGeneratorFileFilter filter, boolean recursive) {
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(this.root)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (!entry.isDirectory() && (recursive || name.indexOf('/') < 0) && filter.accept(name)) {
					names.add(name);
				}
			}
		} catch (IOException e) {
			// an unreadable jar holds nothing
		}
		return names.toArray(new String[0]);
	}

	@Override
	public final String describe(String name) {
		return this.root.getPath() + "!/" + name;
	}

}
