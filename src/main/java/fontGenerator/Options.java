package fontGenerator;

import com.fenreren.product.ProductSettings;

/**
 * Resources generator arguments
 */
public class Options extends ProductSettings {

	/**
	 * Sets by "-outputDirectory"
	 */
	public String outputDirectory;

	/**
	 * Sets by "-propertiesFile"
	 */
	public String propertiesFile;

	/**
	 * Sets by "-sourcePath": folders and jars separated by {@link java.io.File#pathSeparator}
	 */
	public String sourcePath;

	/**
	 * Sets by "-resourcesSeparator"
	 */
	public char resourcesSeparator = ':';

	/**
	 * Sets by "-generateFeatureFonts"
	 */
	public boolean generateFeatureFonts;

	/**
	 * Sets by "-cache"
	 */
	public boolean cache = true;

	/**
	 * Sets by "-verbose": the highest log level printed
	 */
	public int verbose;

	@Override
	public boolean parseOption(String name, String value) {
		switch (name) {
		case "-outputDirectory": //$NON-NLS-1$
			this.outputDirectory = value;
			return true;
		case "-propertiesFile": //$NON-NLS-1$
			this.propertiesFile = value;
			return true;
		case "-sourcePath": //$NON-NLS-1$
			this.sourcePath = value;
			return true;
		case "-resourcesSeparator": //$NON-NLS-1$
			if (value.length() != 1) {
				return false;
			}
			this.resourcesSeparator = value.charAt(0);
			return true;
		case "-generateFeatureFonts": //$NON-NLS-1$
			this.generateFeatureFonts = Boolean.parseBoolean(value);
			return true;
		case "-cache": //$NON-NLS-1$
			this.cache = Boolean.parseBoolean(value);
			return true;
		case "-verbose": //$NON-NLS-1$
			try {
				this.verbose = Integer.parseInt(value);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		default:
			return false;
		}
	}

}
