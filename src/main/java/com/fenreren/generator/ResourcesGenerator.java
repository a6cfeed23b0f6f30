package com.fenreren.generator;

import com.fenreren.product.Product;
import com.fenreren.product.ProductSettings;

import fontGenerator.DescriptionLine;
import fontGenerator.DescriptionParser;
import fontGenerator.DescriptionSource;
import fontGenerator.FontListProperty;
import fontGenerator.GeneratedFonts;
import fontGenerator.Options;
import fontGenerator.PropertiesBuilder;
import fontGenerator.ResourceResolver;
import fontGenerator.fontGeneratorMessage;
import fontGenerator.fontGeneratorMessageHandler;
import fontGenerator.fontGeneratorRelativePathFormatter;
import fontGenerator.fontGeneratorResgenMessage;
import fontGenerator.fontGeneratorResource;
import fontGenerator.fontGeneratorResourceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A generator of resources: reads the description files found in the source path, converts what
 * they describe to the output directory and lists the results in a properties file.
 */
public abstract class ResourcesGenerator extends Product implements ResourceResolver
{
    /** Extension of the description files looked for at the root of each source path entry */
    private static final String DESCRIPTION_EXTENSION = ".fonts.list";

    protected final ProductSettings options;

    protected final fontGeneratorMessageHandler context;

    /** The source path entries */
    private fontGeneratorResourceStore[] entries = new fontGeneratorResourceStore[0];

    /** The lines of the description files */
    private final List inputs = new ArrayList();

    /** Time of the last generation, the newest output file */
    private long lastGeneration;

    /** Number of input files of the generation */
    private int inputCount;

    protected ResourcesGenerator()
    {
        this.options = createOptions();
        this.context = createContext();
    }

    /**
     * Parses the <code>-name value</code> pairs of the arguments, then generates.
     *
     * @return <code>true</code> when no error was reported.
     */
    public boolean run(String[] args)
    {
        for (int i = 0; i < args.length; i += 2)
        {
            if (i + 1 >= args.length || !this.options.parseOption(args[i], args[i + 1]))
            {
                this.context.report(createMessage(false).setValue(args[i]));
            }
        }
        try
        {
            generate();
        }
        catch (fontGeneratorMessage message)
        {
            this.context.report(message);
        }
        return !this.context.hasErrors();
    }

    public Options getProductOptions()
    {
        return (Options) this.options;
    }

    /**
     * Reads the description files at the root of each source path entry.
     */
    protected void initialize()
    {
        this.inputs.clear();
        this.entries = GeneratedFonts.parseSourcePath(getProductOptions().sourcePath, File.pathSeparatorChar);
        for (fontGeneratorResourceStore entry : this.entries)
        {
            for (String name : entry.list(file -> file.endsWith(DESCRIPTION_EXTENSION)))
            {
                byte[] content = entry.readBytes(name);
                if (content == null)
                {
                    this.context.report(createMessage(false).setFileName(entry.describe(name)));
                    continue;
                }
                DescriptionSource source = new DescriptionSource(new String(content, StandardCharsets.UTF_8), entry.describe(name));
                // The messages created while parsing point into this source
                this.context.setSource(source.getContent(), source.getOrigin());
                DescriptionParser.create(source).parseLines(this.context, this, new ArrayList(), this.inputs);
            }
        }
    }

    protected DescriptionLine[] getInputs()
    {
        return (DescriptionLine[]) this.inputs.toArray(new DescriptionLine[0]);
    }

    /**
     * @return the resource of the first source path entry that holds the name, or
     *         <code>null</code>.
     */
    @Override
    public fontGeneratorResource resolve(String name)
    {
        for (fontGeneratorResourceStore entry : this.entries)
        {
            if (entry.exists(name))
            {
                return new fontGeneratorResource(entry, name);
            }
        }
        return null;
    }

    /**
     * Creates the output directory and finds the time of the last generation.
     */
    protected void beginGeneration()
    {
        File outputDirectory = new File(getProductOptions().outputDirectory);
        outputDirectory.mkdirs();
        this.inputCount = 0;
        this.lastGeneration = 0;
        File[] files = outputDirectory.listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            if (isOutputFile(file))
            {
                this.lastGeneration = Math.max(this.lastGeneration, file.lastModified());
            }
        }
    }

    protected void endGeneration()
    {
        log(1, this.inputCount + " input file(s) processed", false);
    }

    protected boolean isCachingEnabled()
    {
        return getProductOptions().cache;
    }

    /**
     * @return <code>true</code> when a generator jar of the class path is newer than the last
     *         generation.
     */
    protected boolean isConversionForced()
    {
        for (String element : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            File file = new File(element);
            if (isGeneratorJar(file) && file.lastModified() > this.lastGeneration)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @param path a file path, or an entry of a jar as <code>jar!/name</code>
     * @return <code>true</code> when the file (or jar) is newer than the last generation.
     */
    protected boolean isModified(String path)
    {
        int jarEnd = path.indexOf("!/");
        return new File(jarEnd < 0 ? path : path.substring(0, jarEnd)).lastModified() > this.lastGeneration;
    }

    protected void registerInput(String path, InputStream data)
    {
        ++this.inputCount;
        try
        {
            data.close();
        }
        catch (IOException e)
        {
            // nothing was read
        }
    }

    public void log(int level, String text, boolean warning)
    {
        if (isLogEnabled(level, warning))
        {
            System.out.println(text);
        }
    }

    /**
     * Warnings are always logged, other texts up to the level of the verbose option.
     */
    protected boolean isLogEnabled(int level, boolean warning)
    {
        return warning || level <= getProductOptions().verbose;
    }

    /**
     * Writes the properties that list the outputs in the properties file, if any, and the list of
     * the outputs when <code>listResources</code>.
     */
    protected void filterResources(fontGeneratorOutput[] outputs, boolean listResources, FontListProperty... properties)
    {
        String propertiesFile = getProductOptions().propertiesFile;
        if (propertiesFile != null)
        {
            try
            {
                PropertiesBuilder builder = new PropertiesBuilder(new File(propertiesFile), true);
                for (FontListProperty property : properties)
                {
                    builder.declare(property.key, property.separator, property.converter);
                }
                builder.addValues(outputs);
                builder.store(new File(propertiesFile));
            }
            catch (IOException e)
            {
                this.context.report(createMessage(false).setFileName(propertiesFile));
            }
        }
        if (listResources)
        {
            writeResourcesList(outputs, "resources");
        }
    }

    /**
     * Writes <code>&lt;outputDirectory&gt;/&lt;name&gt;.list</code>, the relative path of an output a
     * line.
     */
    protected void writeResourcesList(fontGeneratorOutput[] outputs, String name)
    {
        File list = new File(getProductOptions().outputDirectory, name + ".list");
        fontGeneratorRelativePathFormatter formatter = new fontGeneratorRelativePathFormatter();
        try (PrintWriter writer = new PrintWriter(list, StandardCharsets.UTF_8))
        {
            for (fontGeneratorOutput output : outputs)
            {
                writer.println(formatter.toPortablePath(output));
            }
        }
        catch (IOException e)
        {
            this.context.report(createMessage(false).setFileName(list.getPath()));
        }
    }

    /**
     * Adds the properties that the generation gives to the build that runs it. The base generator
     * gives none.
     */
    protected void addProperties(Map properties)
    {
    }

    /**
     * @return <code>true</code> when the file is a jar of this generator.
     */
    protected boolean isGeneratorJar(File element)
    {
        return false;
    }

    /**
     * @return <code>true</code> when the file is written by the generation: the properties file.
     */
    protected boolean isOutputFile(File element)
    {
        String propertiesFile = getProductOptions().propertiesFile;
        return propertiesFile != null && new File(propertiesFile).getAbsoluteFile().equals(element.getAbsoluteFile());
    }

    public abstract fontGeneratorMessageHandler createContext();

    public abstract fontGeneratorResgenMessage createMessage(boolean warning);
}
