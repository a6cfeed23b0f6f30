/*
 * Pairs a font with its source path, requested character ranges, names and a shared error message.
 * decode must run before getMissingCharacters returns anything but null: it decodes the font,
 * records which requested characters are absent, then crops the font to those ranges.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public final class fontGeneratorFontInput
  extends fontGeneratorFontHolder
{
  public final CharRange[] ranges;
  public final String name;
  public final String descriptorName;
  private final String filePath;
  private MissingCharacters missingCharacters;
  public final fontGeneratorFontMessage error;
  
  public fontGeneratorFontInput(Font font, String filePath, CharRange[] ranges, int bpp, String name, fontGeneratorFontMessage error, String descriptorName)
  {
    super(font);
    this.ranges = ranges;
    // Overwrites the font's own bits-per-pixel value with the one given here.
    font.bpp = bpp;
    this.filePath = filePath;
    this.name = name;
    this.error = error;
    this.descriptorName = descriptorName;
  }
  
  public final String getFilePath()
  {
    return this.filePath;
  }
  
  public final MissingCharacters getMissingCharacters()
  {
    return this.missingCharacters;
  }
  
  public final void decode()
  {
    if (this.font == null)
    {
    	throw this.error.setResourceNotFound();
    }
    this.font.decode(this.error);
    // Missing characters are found before cropping, while the font still holds every decoded
    // character.
    this.missingCharacters = GeneratedFonts.computeMissing(this.font.characters,this.ranges);
    this.font.crop(this.ranges);
  }
  
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(super.toString());
    if (this.filePath != null)
    {
    	builder.append("\n\t- file = ").append(this.filePath);
    }
    return builder.toString();
  }
}
