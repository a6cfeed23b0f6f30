/*
 * Checks how a FontCharacter turns pixels into ink: darkness on a gray image and alpha on an ARGB
 * image, scaled to the bits per pixel, with none outside the image.
 */
package com.fenreren.generator.font;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FontCharacterTest
{
    @Test
    void inkLevelsFollowDarknessAndOpacity()
    {
        BufferedImage gray = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_GRAY);
        gray.getRaster().setSamples(0, 0, 3, 1, 0, new int[] { 0, 0x80, 0xff });
        // At 2 bpp ink runs from 0 to 3, so black gives 3, white 0, and mid gray 0x80 is expected
        // to give 1.
        FontCharacter twoBits = new FontCharacter('A', gray, 2);
        // black, mid gray, white, and outside the image
        assertEquals(3, twoBits.getInk(0, 0));
        assertEquals(1, twoBits.getInk(1, 0));
        assertEquals(0, twoBits.getInk(2, 0));
        assertEquals(0, twoBits.getInk(0, 1));

        BufferedImage argb = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
        // All three pixels are black and only alpha differs, so 0xff, 0x80 and 0 alpha read as
        // 255, 128 and 0 at 8 bpp.
        argb.setRGB(0, 0, 3, 1, new int[] { 0xff000000, 0x80000000, 0x00000000 }, 0, 3);
        FontCharacter eightBits = new FontCharacter('B', argb, 8);
        assertEquals(255, eightBits.getInk(0, 0));
        assertEquals(128, eightBits.getInk(1, 0));
        assertEquals(0, eightBits.getInk(2, 0));
    }
}
