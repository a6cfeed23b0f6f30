/*
 * Turns a text font description and its page images into bitmap glyphs. decode parses the
 * description as UTF-8 from the source and takes the name, style, line height and baseline from
 * it; loadCharacters then reads every page image through the resolver and cuts each glyph out of
 * its page. Each glyph is drawn into a new white cell as tall as the line height, with its offsets
 * applied and any alpha blended onto white. The space glyph is not stored as a character and only
 * sets space and tab.
 */
package com.fenreren.generator.font.format;

import com.fenreren.generator.font.FontCharacter;

import fontGenerator.FontDescription;
import fontGenerator.FontDescriptionException;
import fontGenerator.FontDescriptionParser;
import fontGenerator.FontInfo;
import fontGenerator.FontLayout;
import fontGenerator.Glyph;
import fontGenerator.Page;
import fontGenerator.ResourceResolver;
import fontGenerator.fontGeneratorFontMessage;
import fontGenerator.fontGeneratorResource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@SuppressWarnings("all")
public final class SheetFont extends Font {

private final ResourceResolver resolver;

/**
 * Width stays PROPORTIONAL because each cell takes its own advance width, and identifiers start
 * empty because the description supplies none.
 */
public SheetFont(fontGeneratorResource source, ResourceResolver resolver) {
   super(source);
   this.resolver = resolver;
   bpp = DEFAULT_BPP;
   width = PROPORTIONAL;
   space = 0;
   tab = 0;
   filters = 0;
   identifiers = new int[0];
}

@Override
public final void decode(fontGeneratorFontMessage error) {
   try {
      final FontDescription document = FontDescriptionParser.parse(new InputStreamReader(getInputData(), StandardCharsets.UTF_8));
      final FontInfo settings = document.getInfo();
      // When neither flag is set, STYLE_PLAIN is used, so styles is never zero after decoding.
      int styles = (settings.isBold() ? Font.STYLE_BOLD : 0) | (settings.isItalic() ? Font.STYLE_ITALIC : 0);
      this.styles = styles == 0 ? Font.STYLE_PLAIN : styles;
      descriptor = settings.getName();
      final FontLayout textSize = document.getLayout();
      // Height has to be set before loadCharacters runs, because renderCharacter uses it as the
      // height of every cell.
      height = textSize.getLineHeight();
      baseline = textSize.getBaseline();
      loadCharacters(document);
   } catch (final FontDescriptionException e) {
      final String message = e.getMessage();
      // The exception message becomes the single argument, prefixed with ": ", and the message
      // object itself is thrown.
      error.type = 10;
      error.arguments = new String[] { ": " + message };
      throw error;
   }
}

private void loadCharacters(FontDescription document) throws FontDescriptionException {
   final List<FontCharacter> chars = new ArrayList<>();
   final Map<Integer, BufferedImage> images = loadImages(document);
   for (final Glyph glyph : document.getGlyphs())
      loadCharacter(chars, images, glyph);
   this.characters = chars.toArray(new FontCharacter[0]);
   // Glyphs can arrive in any order from the description, so the array is sorted by
   // FontCharacter's natural ordering.
   Arrays.sort(this.characters);
}

private void loadCharacter(List<FontCharacter> chars, Map<Integer, BufferedImage> images, Glyph glyph) {
   // Glyph id 0x20 only fixes the space advance, and the tab is four times that.
   if (Font.SPACE == glyph.getId()) {
      space = advanceWidth(glyph);
      tab = space * Font.TAB_WIDTH_IN_SPACES;
      return;
   }
   final int width = advanceWidth(glyph);
   // Negative x offsets are clamped to 0, so a glyph never starts left of its cell. The y offset
   // is passed unchanged, and renderCharacter drops the rows that fall outside the cell.
   final int xOffset = Math.max(0, glyph.getXOffset());
   // A glyph with zero width or height has no bitmap, which yields a blank white cell of its
   // advance width.
   final BufferedImage source = glyph.getWidth() > 0 && glyph.getHeight() > 0
      ? images.get(glyph.getPage()).getSubimage(glyph.getX(), glyph.getY(), glyph.getWidth(), glyph.getHeight())
      : null;
   final BufferedImage bi = renderCharacter(source, width, height, xOffset, glyph.getYOffset());
   chars.add(new FontCharacter(glyph.getId(), bi, bpp));
}

/**
 * The source is clipped to the cell. For example, width 8, xOffset 2 and source width 10 fill cell
 * columns 2 through 7 from source columns 0 through 5.
 */
private static BufferedImage renderCharacter(BufferedImage source, int width, int height, int xOffset, int yOffset) {
   final int[] rgb = new int[width * height];
   Arrays.fill(rgb, 0xffffffff);
   if (source != null) {
      final int x0 = Math.max(0, xOffset);
      final int x1 = Math.min(width, xOffset + source.getWidth());
      final int y0 = Math.max(0, yOffset);
      final int y1 = Math.min(height, yOffset + source.getHeight());
      for (int y = y0; y < y1; y++)
         for (int x = x0; x < x1; x++) {
            final int argb = blendOnWhite(samplePixel(source, x - xOffset, y - yOffset));
            rgb[y * width + x] = argb;
         }
   }
   final BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
   bi.setRGB(0, 0, width, height, rgb, 0, width);
   return bi;
}

private static int samplePixel(BufferedImage source, int x, int y) {
   final int argb;
   switch (source.getType()) {
   case BufferedImage.TYPE_USHORT_GRAY:
      // A 16-bit gray sample is reduced to 8 bits by its high byte, so 0xffff becomes 0xff.
      argb = grayToArgb(source.getRaster().getSample(x, y, 0) >> 8);
      break;
   case BufferedImage.TYPE_BYTE_GRAY:
      argb = grayToArgb(source.getRaster().getSample(x, y, 0));
      break;
   default:
      argb = source.getRGB(x, y);
   }
   return argb;
}

private static int grayToArgb(int gray) {
   return 0xff000000 | (gray << 16) | (gray << 8) | gray;
}

/**
 * Composites over white. Alpha 0 yields pure white, and black at alpha 0x80 gives each channel 0 +
 * (0x7f*0xff+0x7f)/0xff = 127, a mid gray.
 */
private static int blendOnWhite(int argb) {
   final int alpha = argb >>> 24;
   if (0xff == alpha)
      return argb;
   final int a1 = 0xff - alpha;
   final int bgd = scaleChannel(a1, 0xff);
   final int r = scaleChannel(alpha, (argb >> 16) & 0xff) + bgd;
   final int g = scaleChannel(alpha, (argb >> 8) & 0xff) + bgd;
   final int b = scaleChannel(alpha, argb & 0xff) + bgd;
   return 0xff000000 | (r << 16) | (g << 8) | b;
}

private static int scaleChannel(int alpha, int channel) {
   // Adding 0x7f before dividing by 0xff rounds to the nearest value instead of truncating.
   return (alpha * channel + 0x7f) / 0xff;
}

private static int advanceWidth(Glyph glyph) {
   // The cell is at least as wide as the bitmap, so a glyph whose advance is smaller than its
   // image is not clipped.
   return Math.max(glyph.getWidth(), glyph.getAdvance());
}

/**
 * Images are keyed by page id, so loadCharacter can look them up from each glyph's page. An I/O or
 * runtime failure while opening or reading a page becomes a FontDescriptionException that carries
 * the page's location.
 */
private Map<Integer, BufferedImage> loadImages(FontDescription document) throws FontDescriptionException {
   final Page[] pages = document.getPages();
   final Map<Integer, BufferedImage> images = new HashMap<>();
   for (final Page page : pages) {
      final fontGeneratorResource resource = resolver.resolve(page.getFile());
      try (InputStream in = resource.openStream()) {
         images.put(page.getId(), ImageIO.read(in));
      } catch (final IOException | RuntimeException e) {
         // A page that is missing or fails to read is reported with its location in the description.
         throw new FontDescriptionException("Invalid file", page.getLocation());
      }
   }
   return images;
}

@Override
public final int getHeapUsage() {
   return 0;
}
}
