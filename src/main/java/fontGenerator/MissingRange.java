package fontGenerator;

/**
 * Instances of this classes define missing characters char/unicodes within a
 * range described by the {@link CharRange} structure (see
 * {@link MissingCharacters#getMissingRanges()}).
 */
public final class MissingRange {

	/**
	 * Character range in which missing characters have been detected. This
	 * character range is inclusive.
	 */
	private final CharRange range;
	
	/**
	 * Character codes of the missing characters that are not defined in the font
	 * but are declared inside the {@link #range}.
	 */
	private final int[] missingCodes;

	/**
	 * Creates a new range information when one or more of its characters is
	 * missing
	 * 
	 * @param range
	 *            containing the missing character(s)
	 * @param missingCodes
	 *            containing all the missing character codes within the range
	 */
	public MissingRange(CharRange range, int[] missingCodes) {
		this.range = range;
		this.missingCodes = missingCodes;
	}

	/**
	 * Gives the range in which at least one character-glyph is missing
	 * 
	 * @return the range in which at least one character is missing
	 */
	public final CharRange getRange() {
		return this.range;
	}

	/**
	 * Gives which codes are missing with the {@link #range}.
	 * 
	 * @return the list of unicodes missing in this range
	 * @see #getRange()
	 */
	public final int[] getMissingCodes() {
		return this.missingCodes;
	}

	/**
	 * Computes the number of character included in the {@link #range}
	 * 
	 * @return the number of characters between {@link #getRange()} (inclusive)
	 */
	public final int rangeLength() {
		// inclusive
		return this.range.last - this.range.first + 1;
	}

	/**
	 * Check whether all the characters included in the {@link #range} are missing
	 * or not
	 * 
	 * @return <code>true</code> iff all range is missing, <code>false</code>
	 *         otherwise.
	 */
	public final boolean isFullyMissing() {
		// Compares counts only, so missingCodes must hold each code at most once and only codes
		// inside the range.
		return this.missingCodes.length == rangeLength();
	}

}
