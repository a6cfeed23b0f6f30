package com.fenreren.generator.font;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Makes test fonts, runs the generator and reads its binary fonts.
 */
final class TestFonts
{
    /** The outputs of a run */
    static final class Run
    {
        boolean succeeded;
        String out;
        String err;
    }

    /** A glyph image: black where (x + y + code) % 3 == 0, white elsewhere */
    static BufferedImage glyph(int code, int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                image.setRGB(x, y, (x + y + code) % 3 == 0 ? 0 : 0xffffff);
            }
        }
        return image;
    }

    /** The rows of {@link #glyph} as the raw font gives them at 1 bpp */
    static String rows(int code, int width, int height)
    {
        StringBuilder rows = new StringBuilder();
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                rows.append((x + y + code) % 3 == 0 ? '1' : '.');
            }
            rows.append(y + 1 < height ? " " : "");
        }
        return rows.toString();
    }

    /**
     * Writes an EJF font of height 8, baseline 7 in its header, space 3, with identifier 33 and the
     * characters {code, width}; the codes of <code>withoutImage</code> get no image. The header is
     * indented, as a hand-written one is.
     */
    static void ejf(Path file, int[][] characters, int... withoutImage) throws IOException
    {
        ejf(file, "p", "", characters, withoutImage);
    }

    /** Writes an EJF font as {@link #ejf(Path, int[][], int...)} does, with this style and filter */
    static void ejf(Path file, String style, String filter, int[][] characters, int... withoutImage) throws IOException
    {
        Files.createDirectories(file.getParent());
        StringBuilder header = new StringBuilder("<FontGenerator>\n <FontProperties Name=\"demo\" Height=\"8\" Width=\"-1\" Baseline=\"7\" Space=\"3\" Style=\"" + style + "\" Filter=\"" + filter + "\">\n  <Identifier Value=\"33\"/>\n </FontProperties>\n <FontCharacterProperties>");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file)))
        {
            for (int[] character : characters)
            {
                String index = "0x" + Integer.toHexString(character[0]);
                header.append("\n  <Character Index=\"").append(index).append("\"/>");
                if (character[0] != (withoutImage.length > 0 ? withoutImage[0] : -1))
                {
                    zip.putNextEntry(new ZipEntry(index));
                    ImageIO.write(glyph(character[0], character[1], 8), "png", zip);
                }
            }
            zip.putNextEntry(new ZipEntry("Header"));
            zip.write(header.append("\n </FontCharacterProperties>\n</FontGenerator>").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Writes a BMFont <code>b.fnt</code> (line height 10, base 8, bold) and its page: a space of
     * advance 4, A (5x8 at 0,0, y offset 1, advance 6) and B (6x8 at 5,0, x offset 1, y offset 2).
     */
    static void fnt(Path directory, String page) throws IOException
    {
        Files.createDirectories(directory);
        ImageIO.write(glyph(0, 16, 8), "png", directory.resolve("b_0.png").toFile());
        Files.writeString(directory.resolve("b.fnt"), "info face=\"Bee\" size=8 bold=1 italic=0\n"
            + "common lineHeight=10 base=8 scaleW=16 scaleH=8 pages=1\n"
            + "page id=0 file=\"" + page + "\"\n"
            + "chars count=3\n"
            + "char id=32 x=0 y=0 width=0 height=0 xoffset=0 yoffset=0 xadvance=4 page=0 chnl=15\n"
            + "char id=65 x=0 y=0 width=5 height=8 xoffset=0 yoffset=1 xadvance=6 page=0 chnl=15\n"
            + "char id=66 x=5 y=0 width=6 height=8 xoffset=1 yoffset=2 xadvance=6 page=0 chnl=15\n");
    }

    /** Runs the generator with the arguments and keeps what it prints */
    static Run run(String... args)
    {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        Run run = new Run();
        try
        {
            System.setOut(new PrintStream(outBytes, true));
            System.setErr(new PrintStream(errBytes, true));
            run.succeeded = new FontGenerator().run(args);
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        run.out = outBytes.toString();
        run.err = errBytes.toString();
        err.print(run.err);
        return run;
    }

    /**
     * Reads a binary font: "height width baseline space tab styles bpp ids descriptor heap" then,
     * by code, "width rows" with each pixel's ink ('.' for none).
     */
    static Map<String, String> read(Path file, boolean bigEndian) throws IOException
    {
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file)).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        Map<String, String> font = new LinkedHashMap<>();
        int height = buffer.getChar();
        StringBuilder header = new StringBuilder().append(height).append(' ').append((int) buffer.getChar());
        header.append(' ').append(buffer.get() & 0xff).append(' ').append(buffer.get() & 0xff).append(' ').append((int) buffer.getChar());
        header.append(' ').append(buffer.get()).append(' ');
        int bpp = buffer.get();
        int identifiers = buffer.get();
        int descriptor = buffer.get();
        header.append(bpp);
        for (int i = 0; i < identifiers; i++)
        {
            header.append(i == 0 ? " " : ",").append((int) buffer.getChar());
        }
        header.append(' ');
        for (int i = 0; i < descriptor; i++)
        {
            header.append(buffer.getChar());
        }
        int ranges = buffer.get() & 0xff;
        buffer.position((buffer.position() + 3) & ~3);
        font.put("header", header.append(' ').append(buffer.position() + 8 * ranges).toString());
        for (int r = 0; r < ranges; r++)
        {
            int first = buffer.getChar();
            int last = buffer.getChar();
            int offset = buffer.getInt();
            for (int code = first; code <= last; code++)
            {
                int width = buffer.get(offset) & 0xff;
                int rowBytes = (width * bpp + 7) / 8;
                StringBuilder rows = new StringBuilder().append(width);
                for (int y = 0; y < height; y++)
                {
                    rows.append(' ');
                    for (int x = 0; x < width; x++)
                    {
                        int bit = x * bpp;
                        int value = (buffer.get(offset + 1 + y * rowBytes + bit / 8) >> (8 - bpp - bit % 8)) & ((1 << bpp) - 1);
                        rows.append(value == 0 ? '.' : Character.forDigit(value, 16));
                    }
                }
                font.put(Character.toString(code), rows.toString());
                offset += 1 + rowBytes * height;
            }
        }
        return font;
    }

    private TestFonts()
    {
    }
}
