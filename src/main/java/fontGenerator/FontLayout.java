package fontGenerator;

/**
 * The "common" line of a text BMFont description.
 */
public final class FontLayout {

	private final int lineHeight;

	private final int baseline;

	public FontLayout(int lineHeight, int baseline) {
		this.lineHeight = lineHeight;
		this.baseline = baseline;
	}

	public final int getLineHeight() {
		return this.lineHeight;
	}

	public final int getBaseline() {
		return this.baseline;
	}

}
