package fontGenerator;

import java.text.ParseException;
import java.util.List;

/**
 * Parses the character entries of a font list line into {@link CharRange} ranges.
 */
public final class CoverageParser {

	private CoverageParser() {
	}

	/**
	 * Adds the range of a named entry. The only name is "range", whose argument is
	 * "0x&lt;first&gt;-0x&lt;last&gt;".
	 *
	 * @return <code>false</code> when the name is unknown.
	 * @throws ParseException
	 *             when the argument is not a valid range.
	 */
	public static boolean addNamed(List list, String name, String argument) throws ParseException {
		if (!name.equals("range")) {
			return false;
		}
		String[] bounds = argument == null ? new String[0] : argument.split("-");
		if (bounds.length != 2) {
			throw new ParseException(String.valueOf(argument), 0);
		}
		int first = parseCode(bounds[0], argument);
		int last = parseCode(bounds[1], argument);
		if (first > last) {
			throw new ParseException(argument, 0);
		}
		list.add(new CharRange(first, last));
		return true;
	}

	/**
	 * Adds each character of the entry as a range of one character.
	 */
	public static void addCharacters(List list, String entry) {
		entry.codePoints().forEach(code -> list.add(new CharRange(code, code)));
	}

	private static int parseCode(String bound, String argument) throws ParseException {
		String code = bound.trim();
		try {
			if (code.startsWith("0x") || code.startsWith("0X")) {
				return Integer.parseInt(code.substring(2), 16);
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new ParseException(argument, 0);
	}

}
