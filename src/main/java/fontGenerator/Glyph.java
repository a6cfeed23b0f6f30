package fontGenerator;

import java.util.Map;

/**
 * A "char" line of a text BMFont description: where a character stands in its page and how it is
 * placed.
 */
public final class Glyph {

	private final int[] values;

	/**
	 * The keys of a "char" line, in the order of the values.
	 */
	private static final String[] KEYS = { "id", "x", "y", "width", "height", "xoffset", "yoffset", "xadvance", "page" };

	Glyph(Map<String, String> line, int location) throws FontDescriptionException {
		this.values = new int[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			this.values[i] = FontDescriptionParser.getInt(line, KEYS[i], location);
		}
	}

	public final int getId() {
		return this.values[0];
	}

	public final int getX() {
		return this.values[1];
	}

	public final int getY() {
		return this.values[2];
	}

	public final int getWidth() {
		return this.values[3];
	}

	public final int getHeight() {
		return this.values[4];
	}

	public final int getXOffset() {
		return this.values[5];
	}

	public final int getYOffset() {
		return this.values[6];
	}

	public final int getAdvance() {
		return this.values[7];
	}

	public final int getPage() {
		return this.values[8];
	}

}
