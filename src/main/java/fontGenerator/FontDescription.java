/*
 * Groups the parsed info, common, page and char lines of one description. The page and glyph
 * getters build a new array from their lists on each call, in the order the lines were read.
 */
package fontGenerator;

import java.util.List;

/**
 * A text BMFont description.
 */
public final class FontDescription {

	private final FontInfo info;

	private final FontLayout layout;

	private final List<Page> pages;

	private final List<Glyph> glyphs;

	public FontDescription(FontInfo info, FontLayout layout, List<Page> pages, List<Glyph> glyphs) {
		this.info = info;
		this.layout = layout;
		this.pages = pages;
		this.glyphs = glyphs;
	}

	public final FontInfo getInfo() {
		return this.info;
	}

	public final FontLayout getLayout() {
		return this.layout;
	}

	public final Page[] getPages() {
		return this.pages.toArray(new Page[0]);
	}

	public final Glyph[] getGlyphs() {
		return this.glyphs.toArray(new Glyph[0]);
	}

}
