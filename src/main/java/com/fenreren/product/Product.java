package com.fenreren.product;

/**
 * A program run with its settings.
 */
public abstract class Product
{
    public abstract ProductSettings createOptions();

    public abstract ProductSettings getSettings();

    public abstract void generate();
}
