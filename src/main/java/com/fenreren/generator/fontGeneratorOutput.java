package com.fenreren.generator;

/**
 * A file written by a generation.
 */
public interface fontGeneratorOutput
{
    /**
     * @return the path of the file, relative to the output directory.
     */
    String getOutputPath();
}
