package fontGenerator;

/**
 * The text of a font list file and where it comes from.
 */
public final class DescriptionSource {

	private final String text;

	private final String origin;

	public DescriptionSource(String text, String origin) {
		this.text = text;
		this.origin = origin;
	}

	public final char[] getContent() {
		return this.text.toCharArray();
	}

	public final String getText() {
		return this.text;
	}

	public final String getOrigin() {
		return this.origin;
	}

	/**
	 * "/fonts/a.ejf" and "fonts/a.ejf" both give "fonts/a.ejf".
	 */
	public static String extractName(String part0) {
		return part0.startsWith("/") ? part0.substring(1) : part0;
	}

}
