/*
 * Runs the generator's command line on an EJF font and a BMFont written into a temporary source
 * folder, then decodes the binary output with TestFonts.read. The tests check headers, glyph rows
 * and byte order, list syntax, and errors located in the list or in a font. They also cover jars
 * on the source path, the conversion cache, the properties and list files, and log levels.
 */
package com.fenreren.generator.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the generator from its command line arguments on fonts made here.
 */
class FontGeneratorTest
{
    /**
     * Pairs of {code, width}: A to C are consecutive while Z and a stand apart, so the full font
     * has three ranges and its glyph data starts at 24 + 3 × 8 = 48.
     */
    private static final int[][] CHARACTERS = { { 'A', 5 }, { 'B', 6 }, { 'C', 4 }, { 'Z', 7 }, { 'a', 3 } };

    @TempDir
    Path dir;

    /**
     * generate reads src and out at each call, so tests reassign them to change where a run reads
     * and writes.
     */
    Path src;

    Path out;

    @BeforeEach
    void makeFonts() throws IOException
    {
        this.src = this.dir.resolve("src");
        this.out = this.dir.resolve("out");
        TestFonts.ejf(this.src.resolve("fonts/a.ejf"), CHARACTERS);
        TestFonts.fnt(this.src.resolve("fonts"), "b_0.png");
    }

    private void list(Path folder, String text) throws IOException
    {
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("demo.fonts.list"), text);
    }

    /**
     * Puts -sourcePath and -outputDirectory first, then the test's options; endianness is not
     * added here, so each test must pass it.
     */
    private TestFonts.Run generate(String... options)
    {
        String[] args = new String[options.length + 4];
        System.arraycopy(new String[] { "-sourcePath", this.src.toString(), "-outputDirectory", this.out.toString() }, 0, args, 0, 4);
        System.arraycopy(options, 0, args, 4, options.length);
        return TestFonts.run(args);
    }

    @Test
    void convertsEjfAndBmFontToBinaryFonts() throws IOException
    {
        // The second line has a leading slash, selects only A and B and asks for 2 bpp; the first
        // keeps every character at 1 bpp.
        list(this.src, "fonts/a.ejf\n/fonts/b.fnt:AB:2\n");
        assertTrue(generate("-endianness", "big").succeeded);

        Map<String, String> a = TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), true);
        // Height 8, width 0, baseline 6, space 3, tab 12, styles 8, bpp 1, identifier 33,
        // descriptor demo, glyph data at 48.
        assertEquals("8 0 6 3 12 8 1 33 demo 48", a.get("header"));
        assertEquals(List.of("header", "A", "B", "C", "Z", "a"), List.copyOf(a.keySet()));
        for (int[] character : CHARACTERS)
        {
            assertEquals(character[1] + " " + TestFonts.rows(character[0], character[1], 8), a.get(Character.toString(character[0])));
        }
        // The space glyph sets the space and tab widths and is no character
        Map<String, String> b = TestFonts.read(this.out.resolve("fonts/b.fnt_raw"), true);
        // Height 10 and baseline 8 match lineHeight and base, and there is no identifier: 12 + 6
        // for "Bee" + 1 = 19, aligned to 20, plus one range of 8 = 28.
        assertEquals("10 0 8 4 16 1 2 Bee 28", b.get("header"));
        assertEquals(List.of("header", "A", "B"), List.copyOf(b.keySet()));
        // A is 6 columns wide, its advance; yoffset 1 leaves row 0 blank, then rows 1 to 8 are the
        // page rows, where pixels with (x + y) % 3 == 0 are black and get the full 2 bpp ink 3.
        assertEquals("6 ...... 3..3.. ..3... .3..3. 3..3.. ..3... .3..3. 3..3.. ..3... ......", b.get("A"));
        // B comes from page columns 5 to 10, moved right by xoffset 1 and down by yoffset 2: in
        // row 2, page pixels 6 and 9 are black and land in columns 2 and 5.
        assertEquals("6 ...... ...... ..3..3 .3..3. ...3.. ..3..3 .3..3. ...3.. ..3..3 .3..3.", b.get("B"));
    }

    @Test
    void endiannessSwapsMultiByteFieldsOnly() throws IOException
    {
        list(this.src, "fonts/a.ejf\n");
        assertTrue(generate("-endianness", "big").succeeded);
        byte[] big = Files.readAllBytes(this.out.resolve("fonts/a.ejf_raw"));
        // The second run goes to another folder, so the big endian file stays in out/fonts for the
        // comparisons.
        this.out = this.dir.resolve("little");
        assertTrue(generate("-endianness", "little").succeeded);
        byte[] little = Files.readAllBytes(this.out.resolve("fonts/a.ejf_raw"));

        // Each file is read in its own byte order, so equal maps mean both encode the same font.
        assertEquals(TestFonts.read(this.dir.resolve("out/fonts/a.ejf_raw"), true), TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), false));
        assertEquals(big.length, little.length);
        // height, then the first range: first code, last code, offset
        int[][] fields = { { 0, 2 }, { 24, 2 }, { 26, 2 }, { 28, 4 } };
        for (int[] field : fields)
        {
            for (int i = 0; i < field[1]; i++)
            {
                // Each byte of a multi-byte field sits at the mirrored place of the same field in
                // the other file.
                assertEquals(big[field[0] + i], little[field[0] + field[1] - 1 - i]);
            }
        }
        // Height 8 is 00 08 big endian and 08 00 little endian.
        assertEquals(0, big[0]);
        assertEquals(8, little[0]);
        // the bitmaps are bytes: the same in both
        assertEquals(Arrays.toString(Arrays.copyOfRange(big, 48, big.length)), Arrays.toString(Arrays.copyOfRange(little, 48, little.length)));
    }

    @Test
    void ejfOutputReadsBackAsTheSameFont() throws IOException
    {
        list(this.src, "fonts/a.ejf\n");
        assertTrue(generate("-endianness", "big").succeeded);
        Map<String, String> original = TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), true);

        Path ejf = this.dir.resolve("ejf");
        this.out = ejf;
        // Format 0 writes the font back as EJF into the ejf folder, which then becomes the source
        // of a binary run into again.
        assertTrue(generate("-endianness", "big", "-format", "0").succeeded);
        this.src = ejf;
        this.out = this.dir.resolve("again");
        list(ejf, "fonts/a.ejf\n");
        assertTrue(generate("-endianness", "big").succeeded);
        // This header differs only in the descriptor "a": 12 + 2 + 2 + 1 = 17 bytes, aligned to
        // 20, plus 3 ranges of 8 = 44.
        Map<String, String> again = TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), true);

        // The EJF output is named after its file
        assertEquals("8 0 6 3 12 8 1 33 a 44", again.remove("header"));
        original.remove("header");
        assertEquals(original, again);
    }

    @Test
    void listKeepsTheChosenCharactersAndWarnsOfMissingOnes() throws IOException
    {
        TestFonts.ejf(this.src.resolve("fonts/c.ejf"), CHARACTERS);
        // The list file has a comment, a blank line, a CRLF line end and spaces around the colons,
        // and all of them must be accepted; c.ejf selects A, Z and the range a–b at 4 bpp.
        list(this.src, "# the fonts\n\nfonts/a.ejf:range(0x41-0x43)\r\n  fonts/c.ejf : AZ;range(0x61-0x62) : 4\n");
        TestFonts.Run run = generate("-endianness", "little");
        assertTrue(run.succeeded);

        assertEquals(List.of("header", "A", "B", "C"), List.copyOf(TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), false).keySet()));
        Map<String, String> c = TestFonts.read(this.out.resolve("fonts/c.ejf_raw"), false);
        assertEquals(List.of("header", "A", "Z", "a"), List.copyOf(c.keySet()));
        // Three single-code ranges (A, Z, a) keep the glyph data at 48, and bpp is 4.
        assertEquals("8 0 6 3 12 8 4 33 demo 48", c.get("header"));
        // Code 0x61 is 97, so in row 0 only x = 2 is black ((2 + 0 + 97) % 3 == 0), with the full
        // 4 bpp ink f.
        assertTrue(c.get("a").startsWith("3 ..f .f. f.."), c.get("a"));
        assertTrue(run.err.contains("WARNING"), run.err);
        // b (0x62) is not in CHARACTERS, so one of the four requested codes is missing; this is
        // only a warning and the run still succeeds.
        assertTrue(run.err.contains("1 of 4 requested characters have no glyph in source fonts/c.ejf:"), run.err);
        assertTrue(run.err.contains("range U+0061\u2013U+0062: 1 missing (e.g. 'b' (U+0062))"), run.err);
    }

    @Test
    void listErrorsPointIntoTheListFile() throws IOException
    {
        Files.createFile(this.src.resolve("fonts/x.ttf"));
        // Nine lines with one fault each: bpp 3, a non-numeric bpp, an extra field, an unsupported
        // extension, a reversed range, a malformed range, an unclosed range, an unknown selector
        // and a font that does not exist.
        list(this.src, "fonts/a.ejf:A:3\nfonts/a.ejf:A:x\nfonts/a.ejf:A:1:extra\nfonts/x.ttf\nfonts/a.ejf:range(0x43-0x41)\n"
            + "fonts/a.ejf:range(zz)\nfonts/a.ejf:range(0x41\nfonts/a.ejf:B;other(1)\n  fonts/none.ejf:AB\n");
        TestFonts.Run run = generate("-endianness", "big");
        assertFalse(run.succeeded);

        String[][] expected = {
            { "Only 1, 2, 4 or 8 bits per pixel is supported.", "line 1, column 15:", "fonts/a.ejf:A:3", "              ^" },
            { "This range is invalid: For input string: \"x\"", "line 2, column 15:", "fonts/a.ejf:A:x", "              ^" },
            { "Unexpected extra parameter.", "line 3, column 17:", "fonts/a.ejf:A:1:extra", "                ^^^^^" },
            { "Unsupported font format '.ttf'.", "line 4, column 1:", "fonts/x.ttf", "^^^^^^^^^^^" },
            { "This range is invalid: 0x43-0x41", "line 5, column 13:", "fonts/a.ejf:range(0x43-0x41)", "            ^^^^^^^^^^^^^^^^" },
            { "This range is invalid: zz", "line 6, column 13:", "fonts/a.ejf:range(zz)", "            ^^^^^^^^^" },
            { "This range is invalid: 0x41", "line 7, column 13:", "fonts/a.ejf:range(0x41", "            ^^^^^^^^^^" },
            { "This range is invalid: other(1)", "line 8, column 13:", "fonts/a.ejf:B;other(1)", "            ^^^^^^^^^^" },
            { "Invalid font path", "line 9, column 3:", "  fonts/none.ejf:AB", "  ^^^^^^^^^^^^^^" } };
        String list = this.src.resolve("demo.fonts.list").toString();
        for (String[] message : expected)
        {
            String location = "at " + list + ", " + message[1] + System.lineSeparator() + message[2] + System.lineSeparator() + message[3] + System.lineSeparator();
            int at = run.err.indexOf(location);
            // The location must appear exactly once, and after some other text, so each fault is
            // reported one time only.
            assertTrue(at > 0 && run.err.lastIndexOf(location) == at, run.err);
            // The message must lie after the nearest ERROR before its location, which ties it to
            // that report.
            assertTrue(run.err.lastIndexOf(message[0], at) > run.err.lastIndexOf("ERROR", at), message[0]);
        }
        // Splitting on the header counts the error reports, which must be nine: no line is skipped
        // or reported twice.
        assertEquals(expected.length, run.err.split("FONT GENERATOR ERROR").length - 1, run.err);
    }

    @Test
    void readsFontListsOfFoldersAndJars() throws IOException
    {
        list(this.src, "fonts/a.ejf\n");
        // The jar carries its own list, jar.fonts.list, which names a font inside the jar with a
        // range of A and B.
        Path jar = this.dir.resolve("fonts.jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar)))
        {
            zip.putNextEntry(new ZipEntry("jar.fonts.list"));
            zip.write("/fonts/j.ejf:range(0x41-0x42)\n".getBytes());
            zip.putNextEntry(new ZipEntry("fonts/j.ejf"));
            zip.write(Files.readAllBytes(this.src.resolve("fonts/a.ejf")));
        }
        // The folder and the jar are joined with the platform path separator, and the lists of
        // both are read.
        String[] args = { "-sourcePath", this.src + java.io.File.pathSeparator + jar, "-outputDirectory", this.out.toString(), "-endianness", "big" };
        assertTrue(TestFonts.run(args).succeeded);

        assertEquals(6, TestFonts.read(this.out.resolve("fonts/a.ejf_raw"), true).size());
        assertEquals(List.of("header", "A", "B"), List.copyOf(TestFonts.read(this.out.resolve("fonts/j.ejf_raw"), true).keySet()));
        // A font from a jar is recorded as the jar path, then !/, then the entry name.
        assertTrue(Files.readString(this.out.resolve("font_cache_info")).contains(jar + "!/fonts/j.ejf"));
    }

    @Test
    void fontsThatCannotBeReadAreReportedAtTheirLine() throws IOException
    {
        Path fonts = this.src.resolve("fonts");
        // missing.ejf declares B but stores no image for it, and empty.ejf declares no character
        // at all.
        TestFonts.ejf(fonts.resolve("missing.ejf"), CHARACTERS, 'B');
        TestFonts.ejf(fonts.resolve("empty.ejf"), new int[0][]);
        Files.writeString(fonts.resolve("number.fnt"), Files.readString(fonts.resolve("b.fnt")).replace("x=5", "x=five"));
        TestFonts.fnt(this.src.resolve("pages"), "none.png");
        list(this.src, "fonts/missing.ejf\nfonts/empty.ejf\nfonts/number.fnt\npages/b.fnt\nfonts/a.ejf\n");
        TestFonts.Run run = generate("-endianness", "big");
        assertFalse(run.succeeded);

        String[][] expected = {
            { "Characters bitmap are not specified.", "line 1" },
            { "There is no character in the font file.", "line 2" },
            { "Invalid font format: Invalid number 'five' for 'x' (line 7)", "line 3" },
            { "Invalid font format: Invalid file (line 3)", "line 4" } };
        for (String[] message : expected)
        {
            // Each message is followed by its location in the list file, at the line that names
            // the font.
            assertTrue(run.err.contains(message[0] + System.lineSeparator() + "at " + this.src.resolve("demo.fonts.list") + ", " + message[1] + ","), run.err);
        }
        // A failing font does not stop the others: a.ejf, on the last line, is still converted.
        assertTrue(Files.exists(this.out.resolve("fonts/a.ejf_raw")));
    }

    @Test
    void binaryFormatRefusesWhatItCannotHold() throws IOException
    {
        // filter.ejf has filter b, under.ejf has style u, and far.ejf has a code needing 17 bits;
        // the binary format refuses all three, and each is reported in the same run.
        TestFonts.ejf(this.src.resolve("fonts/filter.ejf"), "p", "b", CHARACTERS);
        TestFonts.ejf(this.src.resolve("fonts/under.ejf"), "u", "", CHARACTERS);
        TestFonts.ejf(this.src.resolve("fonts/far.ejf"), new int[][] { { 0x10000, 2 } });
        list(this.src, "fonts/filter.ejf\nfonts/under.ejf\nfonts/far.ejf\n");
        TestFonts.Run run = generate("-endianness", "big");

        assertFalse(run.succeeded);
        assertTrue(run.err.contains("Dynamic styles are not supported."), run.err);
        assertTrue(run.err.contains("Underlined style is not supported."), run.err);
        assertTrue(run.err.contains("This range is invalid: 65536"), run.err);
    }

    @Test
    void badOptionsAreReported()
    {
        // Rows come in pairs: the options for a run, then text its error output must contain. A
        // -verbose with no value counts as unknown, and with no options at all the endianness is
        // reported as null.
        String[][] runs = {
            { "-endianness", "big", "-colour", "red" }, { "Unknown option or invalid value: -colour" },
            { "-endianness", "big", "-verbose" }, { "Unknown option or invalid value: -verbose" },
            { "-endianness", "big", "-format", "x" }, { "Specified format is invalid: 'x'" },
            { "-endianness", "middle" }, { "Specified endianness is invalid: 'middle'." },
            { }, { "Specified endianness is invalid: 'null'." } };
        for (int i = 0; i < runs.length; i += 2)
        {
            TestFonts.Run run = generate(runs[i]);
            assertFalse(run.succeeded);
            assertTrue(run.err.contains(runs[i + 1][0]), run.err);
        }
    }

    @Test
    void cacheKeepsUnchangedFonts() throws IOException
    {
        list(this.src, "fonts/a.ejf\nfonts/b.fnt\n");
        assertTrue(generate("-endianness", "big").succeeded);
        Path a = this.out.resolve("fonts/a.ejf_raw");
        // Overwriting the output shows whether the next run rewrites it; with the cache on, it
        // must stay "kept".
        Files.writeString(a, "kept");
        TestFonts.Run run = generate("-endianness", "big", "-verbose", "1");
        assertTrue(run.out.contains("Using cached " + a) && run.out.contains("Using cached " + this.out.resolve("fonts/b.fnt_raw")), run.out);
        assertEquals("kept", Files.readString(a));
        assertEquals(2, Files.readAllLines(this.out.resolve("font_cache_info")).size());

        // A changed font or selection converts again
        this.src.resolve("fonts/b.fnt").toFile().setLastModified(System.currentTimeMillis() + 10000);
        list(this.src, "fonts/a.ejf:A\nfonts/b.fnt\n");
        run = generate("-endianness", "big", "-verbose", "1");
        assertTrue(run.out.contains("Converting " + a) && run.out.contains("Converting " + this.out.resolve("fonts/b.fnt_raw")), run.out);

        // So does a newer generator jar
        Path jar = this.dir.resolve("fontGenerator.jar");
        Files.createFile(jar);
        jar.toFile().setLastModified(System.currentTimeMillis() + 20000);
        String classPath = System.getProperty("java.class.path");
        // The class path points to an empty jar dated 20 s ahead, and finally restores it so later
        // tests see the real one.
        System.setProperty("java.class.path", jar.toString());
        try
        {
            run = generate("-endianness", "big", "-verbose", "1");
        }
        finally
        {
            System.setProperty("java.class.path", classPath);
        }
        assertTrue(run.out.contains("Converting " + a), run.out);
        // Without cache every font converts
        run = generate("-endianness", "big", "-verbose", "1", "-cache", "false");
        assertFalse(run.out.contains("Using cached"), run.out);
    }

    private Properties load(Path file) throws IOException
    {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file))
        {
            properties.load(reader);
        }
        return properties;
    }

    @Test
    void propertiesFileListsTheFontsOnce() throws IOException
    {
        list(this.src, "fonts/a.ejf\nfonts/b.fnt\n");
        Path file = this.dir.resolve("fonts.properties");
        // Two runs on the same properties file must still leave each font listed once per key.
        for (int i = 0; i < 2; i++)
        {
            assertTrue(generate("-endianness", "big", "-propertiesFile", file.toString(), "-resourcesSeparator", ",").succeeded);
        }
        Properties properties = load(file);
        // The user fonts key joins paths with ':' and a leading slash, while fonts.resources uses
        // the ',' separator and no slash; in both, b comes before a, unlike the list order.
        assertEquals("/fonts/b.fnt_raw:/fonts/a.ejf_raw", properties.getProperty("ej.microui.user.fonts"));
        assertEquals("fonts/b.fnt_raw,fonts/a.ejf_raw", properties.getProperty("fonts.resources"));
        assertEquals("48", properties.getProperty("fonts.heap.usage"));
        assertEquals(List.of("fonts/b.fnt_raw", "fonts/a.ejf_raw"), Files.readAllLines(this.out.resolve("resources.list")));
    }

    @Test
    void featureFontsAreListed() throws IOException
    {
        list(this.src, "fonts/a.ejf\nfonts/b.fnt\n");
        Path file = this.dir.resolve("fonts.properties");
        // With feature fonts on, the fonts go under ej.microui.features.fonts and into the
        // generated_fonts files, and resources.list is not written.
        assertTrue(generate("-endianness", "big", "-propertiesFile", file.toString(), "-generateFeatureFonts", "true").succeeded);

        assertEquals("/fonts/b.fnt_raw:/fonts/a.ejf_raw", load(file).getProperty("ej.microui.features.fonts"));
        assertEquals(List.of("fonts/b.fnt_raw", "fonts/a.ejf_raw"), Files.readAllLines(this.out.resolve("generated_fonts.list")));
        assertEquals(List.of("generated_fonts.data"), Files.readAllLines(this.out.resolve("generated_fonts.immutables.list")));
        assertTrue(Files.readString(this.out.resolve("generated_fonts.data")).contains("value=\"/fonts/b.fnt_raw:/fonts/a.ejf_raw\""));
        assertFalse(Files.exists(this.out.resolve("resources.list")));
    }

    @Test
    void verboseSetsTheLogLevel() throws IOException
    {
        list(this.src, "fonts/a.ejf\n");
        // Without -verbose nothing reaches standard output.
        assertEquals("", generate("-endianness", "big", "-cache", "false").out);
        String level1 = generate("-endianness", "big", "-cache", "false", "-verbose", "1").out;
        assertTrue(level1.contains("Try to encode fonts/a.ejf with bpp = 1 (all available characters)"), level1);
        assertTrue(level1.contains("External fonts heap required size = 48 bytes"), level1);
        assertFalse(level1.contains("check endianness"), level1);
        // check endianness appears only from level 2.
        assertTrue(generate("-endianness", "big", "-verbose", "2").out.contains("check endianness"));
    }
}
