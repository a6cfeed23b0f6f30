/*
 * Holds the decoded attributes and glyph array of a bitmap font for the format subclasses, which
 * fill the public fields inside decode from the stream that getInputData opens on the source
 * resource. After decoding, crop narrows characters to the codes covered by a set of ranges.
 * toString dumps the fields, and getSizeInBytes gives the packed byte size of one glyph bitmap.
 */
package com.fenreren.generator.font.format;

import com.fenreren.generator.font.FontCharacter;

import fontGenerator.CharRange;
import fontGenerator.fontGeneratorFontMessage;
import fontGenerator.fontGeneratorResource;

import java.io.BufferedInputStream;

@SuppressWarnings("all")
public abstract class Font {

/*
 * Public attributes id
 */
public static final int LATIN = 0x21;
/**
 * Style bits are OR-ed together into styles; SheetFont falls back to STYLE_PLAIN when neither bold
 * nor italic is set.
 */
public static final int STYLE_BOLD = 0x01;
public static final int STYLE_ITALIC = 0x02;
public static final int STYLE_UNDERLINED = 0x04;
public static final int STYLE_PLAIN = 0x08;
/**
 * Stored in width when glyphs differ in width; toString prints it as "proportional", and ZipFont
 * reads a separate Space value only in this case.
 */
public static final int PROPORTIONAL = -1;
public static final int SPACE = 0x20;
public static final int TAB_WIDTH_IN_SPACES = 4;
public static final int DEFAULT_BPP = 1;

  /*
   * Public attributes
   */
public String descriptor;
  /**
   * Subclasses sort this array once decoding ends, and crop keeps the relative order of the
   * entries it retains.
   */
  public FontCharacter[] characters;
public int[] identifiers;
public int height;
public int width;
public int baseline;
public int space;
public int tab;
public int styles;
public int filters;
public int bpp;

/**
 * Null for fonts made by the no-argument or copy constructor, so getInputData on such a font
 * throws NullPointerException.
 */
private final fontGeneratorResource source;

public Font() {
   source = null;
}

protected Font(fontGeneratorResource source) {
   this.source = source;
}

/**
 * The identifiers and characters arrays are shared by reference, not copied; crop on the copy
 * assigns a new array, so the original's array is left unchanged.
 */
protected Font(Font font) {
   this();
   descriptor = font.descriptor;
   identifiers = font.identifiers;
   characters = font.characters;
   height = font.height;
   width = font.width;
   baseline = font.baseline;
   space = font.space;
   tab = font.tab;
   styles = font.styles;
   filters = font.filters;
   bpp = font.bpp;
}

public abstract void decode(fontGeneratorFontMessage error);

public abstract int getHeapUsage();

public BufferedInputStream getInputData() {
   return new BufferedInputStream(source.openStream());
}

/**
 * Returns 11 only when no character falls in any range, leaving an empty array; otherwise returns
 * -1. For example, codes 0x41, 0x42 and 0x43 with one range covering 0x41 to 0x42 leave a
 * two-element array.
 */
public int crop(CharRange[] range) {
   if (range == null) return -1;

   final FontCharacter[] characters = this.characters;
   final int length = characters.length;
   final FontCharacter[] c = new FontCharacter[length];
   int n = 0;
   int i = -1;
   while (++i < length) {
      final int ch = characters[i].code;
      int j = range.length;
      // The ranges are scanned from last to first, and the break stops at the first match, so a
      // code inside overlapping ranges is kept only once.
      while (--j >= 0)
         if (range[j].contains(ch)) {
            c[n++] = characters[i];
            break;
         }
   }
   if (n == length)
      return -1;
   else if (n == 0) {
      this.characters = new FontCharacter[0];
      return 11;
   }
   // This is reached only when some characters were dropped; when all are kept, the existing array
   // is left as it is.
   System.arraycopy(c, 0, this.characters = new FontCharacter[n], 0, n);
   return -1;
}

@Override
public String toString() {
   final StringBuilder s = new StringBuilder();
   s.append(super.toString());
   s.append("\n\t- descriptor = ").append(descriptor);
   s.append("\n\t- nb characters = ").append(characters == null ? 0 : characters.length);
   s.append("\n\t- identifiers = ");
   if (identifiers != null)
      for (int i = -1; ++i < identifiers.length; )
         s.append(identifiers[i]).append(", ");
   else
      s.append("null");
   s.append("\n\t- height = ").append(height);
   s.append("\n\t- width = ").append(width == PROPORTIONAL ? "proportional" : width);
   s.append("\n\t- baseline = ").append(baseline);
   s.append("\n\t- styles = 0x").append(Integer.toHexString(styles));
   s.append("\n\t- filters = 0x").append(Integer.toHexString(filters));
   s.append("\n\t- bpp = ").append(bpp);

   return s.toString();
}

/**
 * Each row is padded up to whole bytes: w=10, bpp=1, h=12 gives (10+7)/8 = 2 bytes per row, so 24
 * bytes.
 */
protected int getSizeInBytes(int w, int h, int bpp) {
   return h * ((w * bpp + 7) / 8);
}
}
