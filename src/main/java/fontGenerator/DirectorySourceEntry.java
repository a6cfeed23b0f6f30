/*
 * Serves the resources of a source path folder. Names are '/'-separated paths relative to the
 * root, and they are resolved against it for existence, reading and description. list walks the
 * folder to gather the names that a filter accepts.
 */
package fontGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the source path.
 */
public final class DirectorySourceEntry extends fontGeneratorResourceStore {

	public DirectorySourceEntry(File directory) {
		super(directory);
	}

	@Override
	public final boolean exists(String name) {
		return new File(this.root, name).isFile();
	}

	@Override
	public final InputStream openStream(String name) {
		try {
			return new FileInputStream(new File(this.root, name));
		} catch (IOException e) {
			// A missing or unreadable file gives null rather than an exception.
			return null;
		}
	}

	@Override
	protected final String[] list(fontGeneratorFileFilter filter, boolean recursive) {
		List<String> names = new ArrayList<>();
		list(this.root, "", filter, recursive, names);
		return names.toArray(new String[0]);
	}

	private static void list(File directory, String prefix, fontGeneratorFileFilter filter, boolean recursive, List<String> names) {
		File[] files = directory.listFiles();
		// listFiles returns null when the path is not a readable folder, so that folder adds no
		// names.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				if (recursive) {
					// A file b in folder a is listed and filtered as "a/b"; folders themselves are
					// never passed to the filter.
					list(file, name + '/', filter, true, names);
				}
			} else if (filter.accept(name)) {
				names.add(name);
			}
		}
	}

	@Override
	public final String describe(String name) {
		return new File(this.root, name).getPath();
	}

}
