package fontGenerator;

/**
 * A text BMFont description that cannot be read.
 */
public final class FontDescriptionException extends Exception {

	private final int location;

	/**
	 * @param location
	 *            the 1-based line of the description
	 */
	public FontDescriptionException(String message, int location) {
		super(message + " (line " + location + ")");
		this.location = location;
	}

	public final int getLocation() {
		return this.location;
	}

}
