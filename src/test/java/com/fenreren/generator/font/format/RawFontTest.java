/*
 * Tests that fontGeneratorRawFont groups character codes into ranges of consecutive codes and
 * rejects values that do not fit its layout. A helper builds an in-memory font by setting its
 * fields directly. Each test encodes that font, then checks either the bytes and heap usage or the
 * thrown fontGeneratorFontMessage.
 */
package com.fenreren.generator.font.format;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenreren.generator.font.FontCharacter;

import fontGenerator.fontGeneratorFontMessage;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RawFontTest
{
    /** A decoded font of height 2 whose characters are 1 pixel wide */
    private static Font font(int... codes)
    {
        Font font = new ZipFont((fontGenerator.fontGeneratorResource) null);
        font.height = 2;
        font.width = Font.PROPORTIONAL;
        // With no identifiers, the encoding depends only on height, width and characters.
        font.identifiers = new int[0];
        font.characters = new FontCharacter[codes.length];
        for (int i = 0; i < codes.length; i++)
        {
            font.characters[i] = new FontCharacter(codes[i], new BufferedImage(1, 2, BufferedImage.TYPE_INT_RGB), 1);
        }
        return font;
    }

    @Test
    void rangesHoldConsecutiveCodes()
    {
        // A and B form the range A..B, and D forms D..D, because C is absent.
        fontGeneratorRawFont raw = new fontGeneratorRawFont(font('A', 'B', 'D'));
        byte[] data = raw.encode(true);
        // header of 13 bytes aligned to 16, then two ranges
        assertEquals(32, raw.getHeapUsage());
        // The range count comes first, then for each range a 2-byte first code, a 2-byte last code
        // and a 4-byte data offset; D starts at 38, six bytes after 32, so each character takes
        // three bytes.
        assertArrayEquals(new byte[] { 2, 0, 0, 0, 0, 'A', 0, 'B', 0, 0, 0, 32, 0, 'D', 0, 'D', 0, 0, 0, 38 }, Arrays.copyOfRange(data, 12, 32));
        assertEquals(32 + 3 * 3, data.length);
    }

    @Test
    void valuesPastTheLayoutAreReported()
    {
        // Codes 0, 2, 4 and so on leave a gap after each, so all 256 codes become separate ranges.
        int[] gaps = new int[256];
        for (int i = 0; i < gaps.length; i++)
        {
            gaps[i] = 2 * i;
        }
        Font[] fonts = { font(gaps), font(0x10000), font('A') };
        fonts[2].height = 0x10000;
        // Each pair is the expected message type and first argument: too many ranges, a code of
        // 0x10000, then a height of 0x10000.
        int[][] expected = { { 21, 255 }, { 18, 0x10000 }, { 14, 0x10000 } };
        for (int i = 0; i < fonts.length; i++)
        {
            fontGeneratorRawFont raw = new fontGeneratorRawFont(fonts[i]);
            fontGeneratorFontMessage message = assertThrows(fontGeneratorFontMessage.class, () -> raw.encode(false));
            assertEquals(expected[i][0], message.type);
            assertEquals(Integer.toString(expected[i][1]), message.arguments[0]);
        }
    }
}
