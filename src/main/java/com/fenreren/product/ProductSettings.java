package com.fenreren.product;

/**
 * The settings of a product, filled from <code>-name value</code> pairs.
 */
public abstract class ProductSettings
{
    /**
     * @return <code>true</code> when the option is known and its value is valid.
     */
    public abstract boolean parseOption(String name, String value);
}
