/*
 * Runs a resources generator as an Ant task. Each attribute setter writes one field of the options
 * of a single product, which is created lazily on first use. execute runs that product with no
 * arguments, copies the properties it adds into the project, then fails the build when errors were
 * reported. Because the setters and execute share one product, the options set before execute are
 * the ones the run uses.
 */
package com.fenreren.generator;

import com.fenreren.product.Product;

import fontGenerator.Options;

import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that runs a {@link ResourcesGenerator}; its attributes set the generator options.
 */
public abstract class ResourcesGeneratorTask extends Task
{
    private Product product;

    protected abstract Product newProduct();

    /**
     * newProduct is called only on the first call; every later call returns the same instance.
     */
    private Product getProduct()
    {
        if (this.product == null)
        {
            this.product = newProduct();
        }
        return this.product;
    }

    public Options getOptions()
    {
        return (Options) getProduct().getSettings();
    }

    public void setOutputDirectory(String value)
    {
        getOptions().outputDirectory = value;
    }

    public void setPropertiesFile(String value)
    {
        getOptions().propertiesFile = value;
    }

    public void setSourcePath(String value)
    {
        getOptions().sourcePath = value;
    }

    public void setResourcesSeparator(char value)
    {
        getOptions().resourcesSeparator = value;
    }

    public void setGenerateFeatureFonts(boolean value)
    {
        getOptions().generateFeatureFonts = value;
    }

    public void setCache(boolean value)
    {
        getOptions().cache = value;
    }

    public void setVerbose(int value)
    {
        getOptions().verbose = value;
    }

    /**
     * Runs the generator, then sets its properties in the project.
     *
     * @throws BuildException when an error was reported.
     */
    @Override
    public void execute()
    {
        ResourcesGenerator generator = (ResourcesGenerator) getProduct();
        // With an empty argument list, run parses no pairs, so the options come only from the
        // setters.
        boolean succeeded = generator.run(new String[0]);
        Map properties = new HashMap();
        generator.addProperties(properties);
        for (Object key : properties.keySet())
        {
            // setNewProperty leaves a property the project already defines unchanged.
            getProject().setNewProperty((String) key, (String) properties.get(key));
        }
        // The properties are set before this check, so they reach the project even when the
        // generation failed.
        if (!succeeded)
        {
            throw new BuildException("The generation failed: see the reported errors.", getLocation());
        }
    }
}
