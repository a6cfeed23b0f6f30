package fontGenerator;

/**
 * Helper class to print error report in a human-readable format.
 */
public final class MissingReport {

	private static final String lineSeparator = System.lineSeparator();

	/**
	 * @param missingInfo
	 *            the result of glyph provision checks for a font. Cannot be
	 *            <code>null</code>
	 * @param sourceName
	 *            name used to identify the font file in report
	 * @param idFile
	 *            identifier printed at the start of the report
	 * @return a multi-line human-readable report or {@code null} if there are no
	 *         missing characters.
	 */
	public static String buildMissingReport(MissingCharacters missingInfo, String sourceName, String idFile) {

		if (!missingInfo.hasMissing()) {
			// No missing glyphs -> no warning.
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append('[').append(idFile).append("]: ");
		sb.append(missingInfo.getMissingCount()).append(" of ").append(missingInfo.getTotalCount());
		sb.append(" requested characters have no glyph in source ").append(sourceName).append(':');

		// missing single characters
		int[] explicit = missingInfo.getExplicitCodes();
		if (explicit.length > 0) {
			sb.append(lineSeparator).append("  - explicit: ");
			appendCodePoints(sb, explicit, explicit.length);
		}

		// missing ranges
		for (MissingRange r : missingInfo.getMissingRanges()) {
			sb.append(lineSeparator).append("  - range ");
			appendHexCodePoint(sb, r.getRange().first);
			sb.append('\u2013');
			appendHexCodePoint(sb, r.getRange().last);
			if (r.isFullyMissing()) {
				sb.append(" fully missing (0/").append(r.rangeLength()).append(')');
			} else {
				sb.append(": ").append(r.getMissingCodes().length).append(" missing (e.g. "); //$NON-NLS-1$
				// At most five examples are listed. With 8 missing, five are shown followed by " …
				// +3".
				int maxExamples = Math.min(5, r.getMissingCodes().length);
				appendCodePoints(sb, r.getMissingCodes(), maxExamples);
				int over = r.getMissingCodes().length - maxExamples;
				if (over > 0) {
					sb.append(" \u2026 +").append(over); //$NON-NLS-1$
				}
				sb.append(')');
			}
		}
		return sb.toString();
	}

	/**
	 * Writes only the first maxExamples entries, so maxExamples must not exceed codePoints.length.
	 */
	private static void appendCodePoints(StringBuilder sb, int[] codePoints, int maxExamples) {
		for (int k = 0; k < maxExamples; k += 1) {
			if (k > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append('\'').appendCodePoint(codePoints[k]).append('\'').append(' ').append('(');
			appendHexCodePoint(sb, codePoints[k]);
			sb.append(')');
		}
	}

	/**
	 * Pads to at least four hex digits: 0x41 gives "U+0041", and 0x1F600 gives "U+1F600".
	 */
	private static void appendHexCodePoint(StringBuilder sb, int codePoint) {
		String s = Integer.toHexString(codePoint).toUpperCase();
		sb.append("U+"); //$NON-NLS-1$
		for (int p = s.length(); p < 4; p++) {
			sb.append('0');
		}
		sb.append(s);
	}
}
