package fontGenerator;

/**
 * A property of the properties file that lists the generated fonts.
 */
public final class FontListProperty {

	public final String key;

	public final char separator;

	public final Converter converter;

	public FontListProperty(String key, char separator, Converter converter) {
		this.key = key;
		this.separator = separator;
		this.converter = converter;
	}

}
