package com.fenreren.generator.font;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

/**
 * A character of a font and its image: dark pixels on white are ink, white is none.
 */
public final class FontCharacter implements Comparable<FontCharacter>
{
    /** The character code */
    public final int code;

    /** The width of the character, the width of its image */
    public final int width;

    /** The image of the character */
    public final BufferedImage image;

    /** The bits per pixel of the ink levels */
    private final int bpp;

    public FontCharacter(int code, BufferedImage image, int bpp)
    {
        this.code = code;
        this.image = image;
        this.width = image.getWidth();
        this.bpp = bpp;
    }

    /**
     * @return the ink level of the pixel, from 0 (white or transparent, and outside the image) to
     *         2^bpp - 1 (black).
     */
    public int getInk(int x, int y)
    {
        if (x >= this.image.getWidth() || y >= this.image.getHeight())
        {
            return 0;
        }
        final ColorModel model = this.image.getColorModel();
        final int gray;
        final int alpha;
        // Gray samples are read as they are: getRGB would convert them from linear gray.
        if (model.getColorSpace().getType() == ColorSpace.TYPE_GRAY && !(model instanceof IndexColorModel))
        {
            final Raster raster = this.image.getRaster();
            gray = raster.getSample(x, y, 0) * 0xff / ((1 << model.getComponentSize(0)) - 1);
            alpha = model.hasAlpha() ? raster.getSample(x, y, 1) * 0xff / ((1 << model.getComponentSize(1)) - 1) : 0xff;
        }
        else
        {
            final int argb = this.image.getRGB(x, y);
            gray = (((argb >> 16) & 0xff) + ((argb >> 8) & 0xff) + (argb & 0xff)) / 3;
            alpha = argb >>> 24;
        }
        final int ink = (0xff - gray) * alpha / 0xff;
        return (ink * ((1 << this.bpp) - 1) + 0x7f) / 0xff;
    }

    @Override
    public int compareTo(FontCharacter other)
    {
        return Integer.compare(this.code, other.code);
    }
}
