/*
 * Holds the face name and the bold and italic flags of an info line; the parser passes an empty
 * name when the face is missing.
 */
package fontGenerator;

/**
 * The "info" line of a text BMFont description.
 */
public final class FontInfo {

	private final String name;

	private final boolean bold;

	private final boolean italic;

	public FontInfo(String name, boolean bold, boolean italic) {
		this.name = name;
		this.bold = bold;
		this.italic = italic;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean isBold() {
		return this.bold;
	}

	public final boolean isItalic() {
		return this.italic;
	}

}
