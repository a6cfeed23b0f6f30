package fontGenerator;

/**
 * Instances of this class gather all the missing characters for a single font.
 * <p>
 * Missing characters are kept in two forms. Single requested characters are
 * added to an array of missing explicit unicodes. Missing characters of a
 * requested range are gathered within the {@link MissingRange} structure.
 */
public final class MissingCharacters {

	/**
	 * Information on missing characters between ranges
	 */
	private final MissingRange[] missingRanges;

	/**
	 * Array of missing character codes ordered in ascending order for each
	 * single requested character.
	 */
	private final int[] explicitCodes;

	/**
	 * Total number of requested characters, in ranges and single characters.
	 */
	private final int totalCount;

	/** total number of missing characters */
	private final int missingCount;

	/**
	 * Builds a new structure containing missing characters of one font.
	 * 
	 * @param explicitCodes
	 *            array of missing character codes ordered in ascending order for
	 *            each single requested character.
	 * @param missingRanges
	 *            information on missing characters between ranges
	 * @param totalCount
	 *            total number of requested characters.
	 * @param missingCount
	 *            total number of missing characters.
	 */
	public MissingCharacters(int[] explicitCodes, MissingRange[] missingRanges, int totalCount, int missingCount) {
		// The arrays are kept as given, and the getters return them without copying.
		this.explicitCodes = explicitCodes;
		this.missingRanges = missingRanges;
		this.totalCount = totalCount;
		this.missingCount = missingCount;
	}

	/**
	 * Indicates if there is at least one missing character. The method
	 * {@link #getMissingCount()} gives the number of missing characters.
	 * 
	 * @return <code>true</code> if at least one requested character is missing.
	 *         <code>false</code> otherwise.
	 */
	public final boolean hasMissing() {
		// Relies on the count passed in, not on the array lengths, so the creator must keep
		// missingCount consistent with the arrays.
		return this.missingCount > 0;
	}


	/**
	 * Returns the total number of characters requested in this font definition
	 * (single characters or all characters within a range)
	 * 
	 * @return the total number of characters requested in this font definition
	 */
	public final int getTotalCount() {
		// A code point requested in several ranges is counted once per request.
		return this.totalCount;
	}

	/**
	 * The number of missing characters. The missing characters can be retrieved
	 * using the methods {@link #getExplicitCodes()} or
	 * {@link #getMissingRanges()}.
	 * 
	 * @return the number of missing character
	 */
	public final int getMissingCount() {
		return this.missingCount;
	}

	/**
	 * Gets the missing single characters codes requested by the font definition.
	 * 
	 * @return the missing single character codes
	 */
	public final int[] getExplicitCodes() {
		// The same array instance is returned on every call, so changes made by a caller are
		// visible to all later callers.
		return this.explicitCodes;
	}

	/**
	 * Returns the requested character ranges in which characters are missing.
	 * <p>
	 * <b>NB:</b> Ranges of one single character are not in this list but in
	 * the {@link #getExplicitCodes()} list.
	 * 
	 * @return the requested character ranges with missing characters
	 */
	public final MissingRange[] getMissingRanges() {
		return this.missingRanges;
	}
	
}
