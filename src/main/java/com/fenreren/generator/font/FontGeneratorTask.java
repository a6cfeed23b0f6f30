/*
 * Build task that creates a FontGenerator as its product and lets the format index and endianness
 * be set as strings on its options before the run.
 */
package com.fenreren.generator.font;

import com.fenreren.generator.ResourcesGeneratorTask;
import com.fenreren.product.Product;

import fontGenerator.FontGeneratorOptions;

/**
 * Task to run a {@link FontGenerator}.
 */
public class FontGeneratorTask extends ResourcesGeneratorTask
{

    /**
     * Default constructor.
     */
    public FontGeneratorTask()
    {
    }

    @Override
    protected Product newProduct()
    {
        return new FontGenerator();
    }

    @Override
    public FontGeneratorOptions getOptions()
    {
        return (FontGeneratorOptions) super.getOptions();
    }

    /**
     * Parsed by the generator, where 0 selects zip output and other numbers select raw output.
     */
    public void setFormat(String value)
    {
        getOptions().format = value;
    }

    public void setEndianness(String value)
    {
        getOptions().endianness = value;
    }
}
