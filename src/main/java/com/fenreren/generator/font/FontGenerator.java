/*
 * Converts font descriptions into zip or raw binary font outputs, reusing earlier conversion
 * results when a font is unchanged. generate drives a run: it resets the per-run maps, reads
 * endianness, and loads the cache file into signatures and heapSizes. convertFonts then loads each
 * input, computes its signature, and either reuses or reconverts it, filling encodings and
 * heapUsages. Afterward the converters are filtered against font list properties and, in feature
 * mode, written out as generated fonts. The largest heap usage is appended to a properties file,
 * the new signatures are written back to the cache file, and isOutputFile relies on converters
 * from that same run.
 */
package com.fenreren.generator.font;

import com.fenreren.generator.ResourcesGenerator;
import com.fenreren.product.ProductSettings;

import fontGenerator.CharRange;
import fontGenerator.DescriptionLine;
import fontGenerator.FontContext;
import fontGenerator.FontGeneratorOptions;
import fontGenerator.FontListProperty;
import fontGenerator.FontLoader;
import fontGenerator.GeneratedFonts;
import fontGenerator.Options;
import fontGenerator.fontGeneratorAbsolutePathFormatter;
import fontGenerator.fontGeneratorFontInput;
import fontGenerator.fontGeneratorFontMessage;
import fontGenerator.fontGeneratorFontOutput;
import fontGenerator.fontGeneratorMessageHandler;
import fontGenerator.fontGeneratorRawOutput;
import fontGenerator.fontGeneratorRelativePathFormatter;
import fontGenerator.fontGeneratorResgenMessage;
import fontGenerator.fontGeneratorZipOutput;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Converts the input fonts to the selected output format and keeps a cache of
 * the conversion results between two generations.
 */
public final class FontGenerator extends ResourcesGenerator
{
    /**
     * Replaced by each constructor call, so it points at the most recently created generator;
     * convertFonts logs its heap message through it.
     */
    public static FontGenerator instance;
    /** The system dependent value used to separate text fields in the cache information file*/
    private static final String pathSeparator = File.pathSeparator ;

    /** The global endianness of the device*/
    private boolean bigEndian;

    /** Map used to store the amount of heap used by each font*/
    private final Map heapSizes;

    /** Map used to store the signature of each font*/
    private final Map signatures;

    /** Map used to store the encoding properties of fonts file*/
    private final Map encodings;

    /** Map used to store the heap usage for each font file*/
    private final Map heapUsages;

    /** List of the font converters whose output is part of the generation*/
    private final List converters;

    /**
     * Default constructor
     */
    public FontGenerator()
    {
        super();
        instance = this;
        // Initialize class members
        this.heapSizes = new HashMap();
        this.signatures = new HashMap();
        this.encodings = new HashMap();
        this.heapUsages = new HashMap();
        this.converters = new ArrayList();
    }

    /**
     * Runs the generator with the <code>-name value</code> pairs of the command line.
     */
    public static void main(String[] args)
    {
        // Exit status is 0 when run reports success and 1 otherwise.
        System.exit(new FontGenerator().run(args) ? 0 : 1);
    }

    @Override
    public ProductSettings createOptions()
    {
        return new FontGeneratorOptions();
    }

    //CPD-OFF

    @Override
    public void generate()
    {
        // Initialize class members
        this.heapSizes.clear();
        // All per-run maps and the converter list are cleared so a reused instance starts empty;
        // otherwise cache entries or converters from a previous run would leak into filtering and
        // isOutputFile.
        this.signatures.clear();
        this.encodings.clear();
        this.heapUsages.clear();
        this.converters.clear();

        try
        {
            initialize();
            // Endianness is read after initialize and before any conversion, since raw outputs and
            // addProperties use it.
            this.bigEndian = GeneratedFonts.isBigEndian(this);
            // Errors raised during initialization stop the run before the cache file is read or
            // written.
            if (!this.context.hasErrors())
            {
                beginGeneration();
                // Read font information (if caching)
                boolean cachingRequested = isCachingEnabled();
                if (cachingRequested)
                {
                    File cacheInformationFile = getCacheInfoFile();
                    // Each line holds font path, signature and an optional heap size separated by
                    // File.pathSeparator, and a missing heap field counts as 0; with a colon
                    // separator, "fonts/a.ejf:0x20-0x7e,4:1200" stores signature "0x20-0x7e,4" and
                    // heap 1200 for fonts/a.ejf.
                    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(cacheInformationFile)))
                    {
                        String line;
                        while((line = bufferedReader.readLine()) != null){
                            String[] table = line.split(pathSeparator);
                            this.signatures.put(table[0], table[1]);
                            int heapSize = 0;
                            if(table.length > 2)
                            {
                                heapSize = Integer.valueOf(table[2]);
                            }
                            this.heapSizes.put(table[0], heapSize);
                        }
                    }
                    catch (Exception exception)
                    {
                        // A missing or malformed cache file, including a line with fewer than two
                        // fields or a non-numeric heap, only logs and stops reading; entries read
                        // before the failure stay, and fonts without a match are converted afresh.
                        log(1, "Cannot read font cache information file"+cacheInformationFile+" "+exception.toString(), false);
                    }
                }
                convertFonts();
                if (!this.context.hasErrors())
                {
                    // Only fonts whose conversion succeeded or was reused from the cache are in
                    // converters.
                    fontGeneratorFontOutput[] fConverters = (fontGeneratorFontOutput[]) this.converters.toArray(new fontGeneratorFontOutput[0]);
                    final FontListProperty userFonts = new FontListProperty("ej.microui.user.fonts", ':', new fontGeneratorAbsolutePathFormatter());
                    final FontListProperty generatorFonts = new FontListProperty("ej.microui.features.fonts", ':', new fontGeneratorAbsolutePathFormatter());
                    final FontListProperty resourcesFonts = new FontListProperty("fonts.resources", ((FontGeneratorOptions) super.getProductOptions()).resourcesSeparator, new fontGeneratorRelativePathFormatter());
                    // Feature-fonts mode filters against the features list, writes the
                    // generated_fonts list and the binary font files; the other mode only filters
                    // against the user and resources font lists.
                    if (((FontGeneratorOptions) super.getProductOptions()).generateFeatureFonts)
                    {
                        // Filter fonts to generate
                        filterResources(fConverters, false, new FontListProperty[]{generatorFonts});
                        // Save the list of generated fonts
                        writeResourcesList(fConverters, "generated_fonts");
                        writeFontFiles(fConverters);
                    }
                    else
                    {
                        // Filter fonts to generate
                        filterResources(fConverters, true, userFonts, resourcesFonts);
                    }
                    // Heap usage and the cache file are written only when conversion reported no
                    // errors.
                    saveHeapUsage();
                    // Save font information (if caching)
                    saveCacheInfo();
                    endGeneration();
                }
            }
        }
        catch (RuntimeException e)
        {
            // Any runtime failure becomes a single unexpected-error report, and every step after
            // the failing one, including endGeneration, is skipped.
            this.context.report(fontGeneratorFontMessage.create(false).setUnexpectedError());
        }
    }

    /**
     * Parse and convert the fonts from each input font data to the format
     * mentioned in the <code>format</code> field of the generator options.
     */
    private void convertFonts()
    {
        // Forcing conversion disables reuse even when the modification and signature checks would
        // match.
        boolean forceConversion = isConversionForced();
        // Retrieve i/o format
        int format = parseFormatIndex();
        // Process fonts input data
        final DescriptionLine[] fontsData = getInputs();
        FontLoader fontLoader = new FontLoader((FontContext) this.context);
        Collection fonts = new ArrayList();
        // Inputs are loaded from last to first, and loads that return null are dropped.
        for (int i = fontsData.length; --i >= 0;)
        {
            fontGeneratorFontInput font = fontLoader.load(fontsData[i]);
            if (font != null)
            {
                fonts.add(font);
            }
        }
        // Get fonts as array
        fontGeneratorFontInput[] fFonts = (fontGeneratorFontInput[]) fonts.toArray(new fontGeneratorFontInput[fonts.size()]);
        String outputDirectory = ((FontGeneratorOptions) this.options).outputDirectory;
        // Write all files from the fonts
        for (fontGeneratorFontInput f : fFonts)
        {
            String fontPath = f.getFilePath();
            // Compute the name of the generated file
            String filepath = fontPath;
            // With a non-empty output directory the output is named by the font name inside it;
            // otherwise it takes the input font's own path.
            if (outputDirectory != null && outputDirectory.length() > 0)
            {
                filepath = new File(outputDirectory, f.name).getAbsolutePath();
            }
            // Setup the output file
            File outputFile = new File (filepath);
            File parentDir = outputFile.getParentFile();
            // Parent directories are created before the converter writes its file.
            parentDir.mkdirs();
            // Setup a convertor for the font
            fontGeneratorFontOutput converter = null;
            // Format index 0 selects the zip output; every other value, including the default 1,
            // selects the raw output using the device endianness.
            if(format == 0)
            {
                converter = new fontGeneratorZipOutput(filepath, f.name);
            }
            else
            {
                converter = new fontGeneratorRawOutput(filepath, f.name, this.bigEndian);
            }
            // Count input files
            registerInput(fontPath, f.font.getInputData());
            logEncoding(f);
            // Compute the signature of the font
            String signature = describeFont(f);
            // The new signature is recorded even if conversion later fails, so the cache file
            // lists every loaded font.
            encodings.put(fontPath, signature);
            // Stays 0 when conversion fails, which is then what heapUsages and the cache file
            // record for this path.
            int heapRequiredSize = 0;
            // Reuse the cached conversion when the font is unchanged
            if (!forceConversion && ! isModified(fontPath) && signature.equals(this.signatures.get(fontPath)))
            {
                // Reached only when the input is unmodified and its signature equals the cached
                // one, so heapSizes holds an entry for this path, since both maps are filled from
                // the same cache line.
                log(1, "Using cached "+converter.getInputPath(), false);
                converters.add(converter);
                heapRequiredSize = ((Integer) this.heapSizes.get(fontPath)).intValue();
            }
            else
            {
                log(1, "Converting "+converter.getInputPath(), false);
                // A failed conversion leaves the font out of converters, so it is neither filtered
                // nor written.
                if (converter.generate(f, (FontContext) this.context))
                {
                    converters.add(converter);
                    heapRequiredSize = converter.getFont().getHeapUsage();
                }
            }
            if (heapRequiredSize > 0)
            {
                StringBuilder msg = new StringBuilder();
                msg.append("External fonts heap required size = ");
                msg.append(heapRequiredSize);
                msg.append(" bytes (useless when font is an internal font).");
                FontGenerator.instance.log(1, msg.toString(), false);
            }
            // Stored per input path; saveHeapUsage keeps the maximum and saveCacheInfo writes each
            // value.
            this.heapUsages.put(fontPath, heapRequiredSize);
        }
    }

    /**
     * Computes the signature of the given font (selected character ranges and bpp),
     * used to detect changes between two generations.
     */
    private static String describeFont(fontGeneratorFontInput f)
    {
        // Ranges are concatenated without separators, then a comma and the bpp: ranges [0x20,
        // 0x7e] with bpp 4 give "0x20-0x7e,4", null ranges give "4", and an empty array gives
        // ",4". Any change to range bounds or bpp changes the string and forces reconversion.
        final StringBuilder sb = new StringBuilder();
        if(f.ranges != null){
            for(CharRange range : f.ranges){
                sb.append("0x").append(Integer.toHexString(range.first)).append("-0x").append(Integer.toHexString(range.last));
            }
            sb.append(",");
        }
        sb.append(f.font.bpp);
        return sb.toString();
    }

    @Override
    protected void addProperties(Map properties)
    {
        super.addProperties(properties);
        // Exposes the endianness read at the start of generate to the generated properties.
        properties.put("isBigEndian", Boolean.toString(this.bigEndian));
    }

    public FontGeneratorOptions getFontOptions()
    {
        return (FontGeneratorOptions)super.getProductOptions();
    }

    /**
     * Save font information (a.k.a encoding properties)
     */
    private void saveCacheInfo()
    {
        if(! isCachingEnabled())
        {
            return;
        }
        File cacheInformationFile = getCacheInfoFile();
        // The file is rewritten from encodings rather than merged, so fonts absent from this run
        // drop out of the cache.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheInformationFile)))
        {
            Iterator keyIterator = this.encodings.keySet().iterator();
            while(keyIterator.hasNext())
            {
                String key = (String)keyIterator.next();
                // Write the font path
                bufferedWriter.write(key);
                bufferedWriter.write(pathSeparator);
                // Write the encoding properties
                bufferedWriter.write((String) this.encodings.get(key));
                bufferedWriter.write(pathSeparator);
                // Write the heap usage
                bufferedWriter.write(((Integer)this.heapUsages.get(key)).toString());
                bufferedWriter.newLine();
            }
        }
        catch (IOException exception)
        {
            log(1, "Cannot create font cache information file "+exception.toString(), false);
        }
    }

    /**
     * @return the {@link File} where the encoding properties are stored.
     */
    private File getCacheInfoFile()
    {
        // The cache file sits in the output directory, which isOutputFile also recognizes by its
        // name prefix.
        final File outputDirectory = new File(((FontGeneratorOptions)super.getProductOptions()).outputDirectory);
        return new File(outputDirectory, "font_cache_info");
    }

    private void logEncoding(fontGeneratorFontInput f)
    {
        if(isLogEnabled(1, false))
        {
            StringBuilder msg = new StringBuilder();
            msg.append("Try to encode ");
            msg.append(f.name);
            msg.append(" with bpp = ");
            msg.append(f.font.bpp);
            msg.append(" ");
            if (f.ranges == null || f.ranges.length == 0)
            {
                msg.append("(all available characters)");
            }
            else
            {
                int rangesCount = f.ranges.length;
                msg.append("(selected characters range");
                if (rangesCount > 1)
                {
                    msg.append("s");
                }
                msg.append(": ");
                // Ranges are listed from last to first, with the first one closing the list;
                // ranges A, B, C log as "C, B, A".
                for (int index = rangesCount; --index > 0;)
                {
                    appendRange(msg, f.ranges[index]);
                    msg.append(", ");
                }
                appendRange(msg, f.ranges[0]);
                msg.append(")");
            }
            log(1, msg.toString(), false);
        }
    }

    /**
     * Append a bound (min character, max character) pair to the given buffer.
     *
     * @param buffer the buffer to complete
     * @param range the range bound.
     */
    private static void appendRange(StringBuilder buffer, CharRange range)
    {
        final int min = range.first;
        final int max = range.last;
        buffer.append("[");
        // A range whose last does not exceed first prints one value: first and last 0x41 give
        // "[0x41]", while 0x20 to 0x7e gives "[0x20 to 0x7e]".
        if (max > min)
        {
            buffer.append("0x" +Integer.toHexString(min));
            buffer.append(" to ");
            buffer.append("0x"+Integer.toHexString(max));
        }
        else
        {
            buffer.append("0x" + Integer.toHexString(max));
        }
        buffer.append("]");
    }

    /**
     * Find the generated fonts index
     * @return the generated fonts index, 1 when no valid format is given
     */
    private int parseFormatIndex()
    {
        String format = ((FontGeneratorOptions)super.options).format;
        // Defaults to 1, the raw output, when no format is given or the text does not parse.
        int formatIdx =1;
        if (format != null)
        {
            try
            {
                formatIdx = Integer.valueOf(format).intValue();
            }
            catch (Exception exception)
            {
                // Report the invalid format
                fontGeneratorFontMessage message = fontGeneratorFontMessage.create(false);
                // The unparsable format text is passed as the message argument, and generation
                // continues with index 1.
                message.type = 8;
                message.arguments = new String[]{format};
                this.context.report(message);
            }
        }
        return formatIdx;
    }

    //CPD-ON
	@Override
	public fontGeneratorResgenMessage createMessage(boolean warning) {
		return fontGeneratorFontMessage.create(false);
	}

    private void saveHeapUsage()
    {
        // Starts at 0, so with no fonts or only failed ones the stored usage is "0"; with usages
        // 800 and 1200 it is "1200".
        int maxHeapUsage = 0;
        for (Integer usage : (Collection<Integer>) this.heapUsages.values()) {
            maxHeapUsage = Math.max(maxHeapUsage, usage.intValue());
        }
        String heapUsage = Integer.toString(maxHeapUsage);
        String heapUsageKey = "fonts.heap.usage";
        if (((FontGeneratorOptions)options).propertiesFile != null) {
            Properties properties = new Properties();
            properties.setProperty(heapUsageKey, heapUsage);
            // The stream opens in append mode, so the property is added after the existing content
            // of the file instead of replacing it; a write failure is silently dropped.
            try (FileOutputStream out = new FileOutputStream(((FontGeneratorOptions)options).propertiesFile, true)) {
                    properties.store(out, "");
            } catch(IOException error){
                //Ignore
            }
        }

    }

    /**
     * Create the font binary files from the converted fonts.
     * @param fonts The converted fonts
     */
    private void writeFontFiles(fontGeneratorFontOutput[] fonts)
    {
        String outputPath = ((FontGeneratorOptions)this.options).outputDirectory;
        try
        {
            // Write errors become a reported error message instead of an exception, so the later
            // heap and cache steps still run.
            new GeneratedFonts(outputPath).addFonts(fonts);
        } catch (IOException e) {
            context.report(fontGeneratorFontMessage.create(false).setErrorMessage(e.getMessage()));
        }
    }

    @Override
    protected boolean isGeneratorJar(File element)
    {
        final String name = element.getName();
        // Prefix match, so any file name starting with fontGenerator.jar counts.
        return name.startsWith("fontGenerator.jar");
    }

    @Override
    protected boolean isOutputFile(File element)
    {
        final String name = element.getName();
        boolean isOutputFile;
        // generated_fonts counts as output only once some font has converted, which depends on
        // converters from the latest generate.
        if (super.isOutputFile(element)
            || (name.startsWith("generated_fonts") && ! (this.converters.isEmpty()))
            || name.startsWith("resources.list")
            || name.startsWith("font_cache_info"))
        {
            isOutputFile = true;
        }
        else
        {
            final String outputDirectory = ((FontGeneratorOptions)super.getProductOptions()).outputDirectory;
            boolean isGeneratedFont = false;
            Iterator it = this.converters.iterator();
            while (it.hasNext())
            {
                fontGeneratorFontOutput font = (fontGeneratorFontOutput) it.next();
                // Each converted font's output path is resolved in the output directory and
                // compared with File equality, so the path spelling must match.
                File fontFile = new File(outputDirectory, font.getOutputPath());
                if (fontFile.equals(element))
                {
                    isGeneratedFont = true;
                    break;
                }
            }
            isOutputFile = isGeneratedFont;
        }
        return isOutputFile;
    }

	@Override
	public fontGeneratorMessageHandler createContext() {
		return new FontContext();
	}

	@Override
	public Options getProductOptions() {
		return (FontGeneratorOptions)super.getProductOptions();
	}

	@Override
	public ProductSettings getSettings() {
		 return (FontGeneratorOptions)super.getProductOptions();
	}

}
