package fontGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class PropertiesBuilder {

	// Properties file to write
	private final Properties properties = new Properties();

	// List of declared properties
	private final Properties declaredKeys = new Properties();

	/**
	 * Values are boxed Character separators keyed by property key.
	 */
	private final Map separators = new HashMap();

	private final Map formatters = new HashMap();

	/**
	 * Default constructor
	 */
	public PropertiesBuilder() {
		super();
	}

	/**
	 * Creates an instance and tries to load an existing properties file.
	 * 
	 * @param propertiesFile
	 *            the optional initial file.
	 * @param createNew
	 *            if <code>true</code>, the properties file is not loaded even if
	 *            existing.
	 * @throws IOException
	 *             if an error happened when loading the existing file.
	 */
	public PropertiesBuilder(File propertiesFile, boolean createNew) throws IOException {
		this();
		if (!createNew && propertiesFile.exists()) {
			try (FileInputStream in = new FileInputStream(propertiesFile)) {
				this.properties.load(in);
			}
		}
	}

	/**
	 * Declares a new property <code>propertyKey</code>.
	 * 
	 * @param propertyKey
	 *            the property key
	 * @param separator
	 *            a character to separate different values.
	 * @param formatter
	 *            a {@linkplain Converter converter for the property values}
	 */
	public final void declare(String propertyKey, char separator, Converter formatter) {
		if (propertyKey == null) {
			throw new NullPointerException("The propertyKey argument should not be null");
		}
		// A value loaded from the existing file is kept, so addValues appends to it rather than
		// replacing it.
		if (!this.properties.containsKey(propertyKey)) {
			this.properties.setProperty(propertyKey, "");
		}
		// Tracked apart from properties, so keys loaded from the file but never declared are left
		// untouched by addValues.
		this.declaredKeys.setProperty(propertyKey, "");
		this.separators.put(propertyKey, separator);
		this.formatters.put(propertyKey, formatter);
	}

	/**
	 * For each declared property key, each value of <code>entry</code> is converted
	 * to a String.<br>
	 * If the property value is not empty, the resulting String is appended, the
	 * result is defined as the new property value.
	 */
	public final void addValues(Object[] entry) {
		// Every non-null element is converted by each declared key's formatter. Old "a" with
		// separator ',' and value "b" becomes "a,b".
		for (Object propertyKey : this.declaredKeys.keySet()) {
			for (Object entryElement : entry) {
				if (entryElement != null) {
					String value = ((Converter) this.formatters.get(propertyKey)).toText(entryElement);

					if (!this.declaredKeys.containsKey(propertyKey)) {
						throw new IllegalStateException("There is no property named " + propertyKey);
					}
					String oldValue = this.properties.getProperty((String) propertyKey);
					if (oldValue.isEmpty()) {
						this.properties.put(propertyKey, value);
					} else {
						this.properties.put(propertyKey, oldValue + this.separators.get(propertyKey) + value);
					}
				}
			}
		}
	}

	/**
	 * Stores the properties to the given file.
	 * 
	 * @param file
	 *            the destination file
	 * @throws IOException
	 *             if an error happened during file writing.
	 */
	public final void store(File file) throws IOException {
		// With nothing to store, no file is created or overwritten.
		if (this.properties.isEmpty()) {
			return;
		}
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			this.properties.store(stream, null);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
