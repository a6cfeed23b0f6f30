package fontGenerator;

/**
 * A text BMFont description that cannot be read.
 */
public final class FontDescriptionException extends Exception {

	/**
	 * @param location
	 *            the 1-based line of the description, given in the message
	 */
	public FontDescriptionException(String message, int location) {
		super(message + " (line " + location + ")");
	}

}
