package fontGenerator;

/**
 * Font generator arguments
 */
public class FontGeneratorOptions extends Options {


	/**
	 * Sets by "-format"
	 */
	public String format;

	/**
	 * Sets by "-endianness".
	 */
	public String endianness;

	@Override
	public final boolean parseOption(String name, String value) {
		if (name.equals("-format")) { //$NON-NLS-1$
			this.format = value;
			return true;
		} else if (name.equals("-endianness")) { //$NON-NLS-1$
			this.endianness = value;
			return true;
		} else {
			return super.parseOption(name, value);
		}
	}

}
