/*
 * Reads a description line by line and dispatches on its first whitespace-separated word. For info
 * and common only the last line seen is kept, while page and char lines accumulate. split turns
 * the rest of a line into key-value pairs, and getValue, getInt and getFlag convert them, throwing
 * FontDescriptionException with the 1-based line number. A missing info or common line fails only
 * after the whole input is read.
 */
package fontGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a text BMFont description: the lines "info", "common", "page" and "char", each a tag
 * followed by key=value pairs, a value being a word or a quoted string. Other lines are skipped.
 */
public final class FontDescriptionParser {

	private FontDescriptionParser() {
	}

	public static FontDescription parse(Reader reader) throws FontDescriptionException {
		FontInfo info = null;
		FontLayout layout = null;
		List<Page> pages = new ArrayList<>();
		List<Glyph> glyphs = new ArrayList<>();
		int location = 0;
		try {
			BufferedReader lines = new BufferedReader(reader);
			String text;
			while ((text = lines.readLine()) != null) {
				++location;
				// A blank line gives the tag "" and falls to the default case.
				String tag = text.trim().split("\\s", 2)[0];
				switch (tag) {
				case "info":
					Map<String, String> line = split(text, location);
					// A missing face gives an empty name, and missing bold or italic keys mean
					// false.
					info = new FontInfo(line.getOrDefault("face", ""), getFlag(line, "bold", location), getFlag(line, "italic", location));
					break;
				case "common":
					line = split(text, location);
					layout = new FontLayout(getInt(line, "lineHeight", location), getInt(line, "base", location));
					break;
				case "page":
					line = split(text, location);
					pages.add(new Page(getInt(line, "id", location), getValue(line, "file", location), location));
					break;
				case "char":
					glyphs.add(new Glyph(split(text, location), location));
					break;
				default:
					// not used
				}
			}
		} catch (IOException e) {
			// The location is the count of lines read so far; String.valueOf turns a null message
			// into "null".
			throw new FontDescriptionException(String.valueOf(e.getMessage()), location);
		}
		// When both lines are missing, only info is named, and the location is the total line
		// count.
		if (info == null || layout == null) {
			throw new FontDescriptionException("Missing " + (info == null ? "info" : "common") + " line", location);
		}
		return new FontDescription(info, layout, pages, glyphs);
	}

	/**
	 * @return the key=value pairs that follow the tag of the line.
	 */
	private static Map<String, String> split(String text, int location) throws FontDescriptionException {
		Map<String, String> line = new HashMap<>();
		int length = text.length();
		// Skips the leading spaces and the tag word, so the pairs start after the tag.
		int i = skipSpaces(text, 0);
		while (i < length && !Character.isWhitespace(text.charAt(i))) {
			++i;
		}
		while ((i = skipSpaces(text, i)) < length) {
			int equal = text.indexOf('=', i);
			if (equal < 0) {
				throw new FontDescriptionException("Invalid pair '" + text.substring(i) + "'", location);
			}
			String key = text.substring(i, equal).trim();
			int end;
			String value;
			// A quoted value runs to the next quote, with no escapes, and end++ steps past it:
			// file="a b.png" gives a b.png.
			if (equal + 1 < length && text.charAt(equal + 1) == '"') {
				end = text.indexOf('"', equal + 2);
				if (end < 0) {
					throw new FontDescriptionException("Unterminated string", location);
				}
				value = text.substring(equal + 2, end++);
			} else {
				// An unquoted value runs to the next whitespace, so "x=" at the end of a line
				// gives "".
				end = equal + 1;
				while (end < length && !Character.isWhitespace(text.charAt(end))) {
					++end;
				}
				value = text.substring(equal + 1, end);
			}
			// A key repeated on a line keeps its last value.
			line.put(key, value);
			i = end;
		}
		return line;
	}

	private static int skipSpaces(String text, int index) {
		while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
			++index;
		}
		return index;
	}

	private static String getValue(Map<String, String> line, String key, int location) throws FontDescriptionException {
		String value = line.get(key);
		if (value == null) {
			throw new FontDescriptionException("Missing '" + key + "'", location);
		}
		return value;
	}

	static int getInt(Map<String, String> line, String key, int location) throws FontDescriptionException {
		String value = getValue(line, key, location);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new FontDescriptionException("Invalid number '" + value + "' for '" + key + "'", location);
		}
	}

	private static boolean getFlag(Map<String, String> line, String key, int location) throws FontDescriptionException {
		// An absent key is false; a present one must be an integer, and any nonzero value is true.
		return line.containsKey(key) && getInt(line, key, location) != 0;
	}

}
