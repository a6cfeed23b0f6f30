package com.fenreren.generator.font.format;

import com.fenreren.generator.font.FontCharacter;

import fontGenerator.BinaryBuffer;
import fontGenerator.fontGeneratorFontMessage;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The binary form of a font: a header, a table of the ranges of consecutive character codes, then
 * each character's width and bitmap.
 */
public final class fontGeneratorRawFont extends Font {

public fontGeneratorRawFont(Font font) {
   super(font);
}

/**
 * The font is built from a decoded font: there is nothing to read.
 */
@Override
public void decode(fontGeneratorFontMessage error) {
}

/**
 * The header and the range table, which a device keeps in its heap to use the font from external
 * memory.
 */
@Override
public int getHeapUsage() {
   return getHeaderSize(countRanges());
}

public byte[] encode(boolean bigEndian) {
   final int rangeCount = countRanges();
   if (rangeCount > 0xFF)
      throw fontGeneratorFontMessage.create(false).setRange(21, 0xFF, rangeCount);
   final String name = descriptor == null ? "" : descriptor;
   int offset = getHeaderSize(rangeCount);
   int size = offset;
   for (final FontCharacter c : characters)
      size += getRecordSize(c);
   final BinaryBuffer out = new BinaryBuffer(size);
   out.getBuffer().order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
   out.putUnsignedShort(height, 14);
   out.putUnsignedShort(width == PROPORTIONAL ? 0 : width, 13);
   out.putUnsignedByte(baseline, 14);
   out.putUnsignedByte(space, 13);
   out.putUnsignedShort(tab, 13);
   out.putByte((byte) styles);
   out.putUnsignedByte(bpp, 17);
   out.putUnsignedByte(identifiers.length, 19);
   out.putUnsignedByte(name.length(), 20);
   for (final int identifier : identifiers)
      out.putChar((char) identifier);
   for (final char c : name.toCharArray())
      out.putChar(c);
   out.putUnsignedByte(rangeCount, 21);
   out.align(4);
   int i = 0;
   while (i < characters.length) {
      final int first = i;
      while (++i < characters.length && characters[i].code == characters[i - 1].code + 1) {
      }
      out.putUnsignedShort(characters[first].code, 18);
      out.putUnsignedShort(characters[i - 1].code, 18);
      out.putInt(offset);
      for (int k = first; k < i; k++)
         offset += getRecordSize(characters[k]);
   }
   for (final FontCharacter c : characters)
      putCharacter(out, c);
   return out.getBuffer().array();
}

/**
 * The width, then each row of pixels, top first, from the most significant bit.
 */
private void putCharacter(BinaryBuffer out, FontCharacter c) {
   out.putUnsignedByte(c.width, 13);
   final byte[] row = new byte[getSizeInBytes(c.width, 1, bpp)];
   for (int y = 0; y < height; y++) {
      Arrays.fill(row, (byte) 0);
      for (int x = 0; x < c.width; x++) {
         final int bit = x * bpp;
         row[bit / 8] |= c.getInk(x, y) << (8 - bpp - bit % 8);
      }
      for (final byte b : row)
         out.putByte(b);
   }
}

private int getRecordSize(FontCharacter c) {
   return 1 + getSizeInBytes(c.width, height, bpp);
}

private int getHeaderSize(int rangeCount) {
   final int size = 12 + 2 * identifiers.length + 2 * (descriptor == null ? 0 : descriptor.length()) + 1;
   return ((size + 3) & ~3) + 8 * rangeCount;
}

/**
 * The characters are sorted by code: a range ends where a code does not follow the previous one.
 */
private int countRanges() {
   int count = 0;
   for (int i = 0; i < characters.length; i++)
      if (i == 0 || characters[i].code != characters[i - 1].code + 1)
         ++count;
   return count;
}
}
