/*
 * Font generator variant of the generic message, whose type number picks a template from
 * fontGeneratorFontMessages and whose arguments fill it. The setters change type and arguments on
 * this same object and return it, so a caller can configure and throw it in one expression. The
 * title reads FONT GENERATOR followed by WARNING or ERROR.
 */
package fontGenerator;

public class fontGeneratorFontMessage
  extends fontGeneratorResgenMessage
{
  private fontGeneratorFontMessage(boolean a_warning)
  {
    super(a_warning);
  }
  
  private fontGeneratorFontMessage(int a_line, int a_column, boolean a_warning)
  {
    super(a_line,a_column,a_warning);
  }
  
  /**
   * Builds the font subclass but returns the base type, so the font-specific setters need a cast.
   */
  public static fontGeneratorResgenMessage create(int a_line, int a_column, boolean a_warning)
  {
    return new fontGeneratorFontMessage(a_line,a_column,a_warning);
  }
  
  public static fontGeneratorFontMessage create(boolean a_warning)
  {
    return new fontGeneratorFontMessage(a_warning);
  }
  
  @Override
  public final String getTitle()
  {
    return new StringBuilder("FONT GENERATOR ").append(this.warning ? "WARNING" : "ERROR").toString();
  }
  
  @Override
  public final String[] getMessageTemplates()
  {
    return fontGeneratorFontMessages.buildMessages();
  }
  
  public final fontGeneratorResgenMessage setInvalidFontFormat()
  {
    this.type = 10;
    this.arguments = new String[] {"."};
    return this;
  }
  
  /**
   * A character listed in the font header has no image.
   */
  public final fontGeneratorFontMessage missingCharacter()
  {
    this.type = 16;
    return this;
  }
  
  public final fontGeneratorResgenMessage setInvalidRange(String a_range)
  {
    this.type = 18;
    this.arguments = new String[] {a_range};
    return this;
  }
  
  public final fontGeneratorResgenMessage setErrorMessage(String a_message)
  {
    this.type = 22;
    // A null message falls back to the text Unknown error.
    this.arguments = new String[] {(a_message == null) ? "Unknown error": a_message};
    return this;
  }
  
  public final fontGeneratorResgenMessage setRange(int a_type, long a_long1, long a_long2)
  {
    this.type = a_type;
    this.arguments = new String[] {Long.toString(a_long1), Long.toString(a_long2)};
    return this;
  }
}
