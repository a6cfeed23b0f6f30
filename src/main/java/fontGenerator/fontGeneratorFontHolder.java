/*
 * Keeps one font, set once by the constructor and possibly null, and prints it after the default
 * object text, or a not-initialized note when it is null.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public abstract class fontGeneratorFontHolder
{
  public final Font font;
  
  public fontGeneratorFontHolder(Font f)
  {
    super();
    this.font = f;
  }
  
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append(super.toString());
    if (this.font == null)
    {
    	result.append(" not initialized.");
    }
    else
    {
    	result.append(this.font.toString());
    }
    return result.toString();
  }
}
