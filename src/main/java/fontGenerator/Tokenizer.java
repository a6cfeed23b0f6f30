package fontGenerator;

/**
 * Splits a text in lines. Blank lines and lines starting with '#' are skipped.
 */
public abstract class Tokenizer {

	private final char[] toParse;

	public Tokenizer(char[] toParse) {
		this.toParse = toParse;
	}

	/**
	 * Calls {@link #onToken(String, int, int)} once for each kept line, with the trimmed line and
	 * its bounds in the text (end exclusive).
	 */
	public final void tokenize() {
		char[] text = this.toParse;
		int lineStart = 0;
		while (lineStart < text.length) {
			int lineEnd = lineStart;
			while (lineEnd < text.length && text[lineEnd] != '\n' && text[lineEnd] != '\r') {
				++lineEnd;
			}
			int offset = lineStart;
			int end = lineEnd;
			while (offset < end && Character.isWhitespace(text[offset])) {
				++offset;
			}
			while (end > offset && Character.isWhitespace(text[end - 1])) {
				--end;
			}
			if (offset < end && text[offset] != '#') {
				onToken(new String(text, offset, end - offset), offset, end);
			}
			lineStart = lineEnd + 1;
		}
	}

	protected abstract void onToken(String token, int offset, int end);

}
