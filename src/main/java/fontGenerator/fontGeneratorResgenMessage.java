/*
 * Generic resource-generator message, either an error or a warning, with an optional source
 * position that defaults to line and column -1. Each setter assigns a type number that indexes the
 * message templates, sometimes with arguments, and returns this so the message can be reported or
 * thrown directly. Subclasses replace the template table and the RESGEN title.
 */
package fontGenerator;

public class fontGeneratorResgenMessage
  extends fontGeneratorMessage
{
  public boolean warning;
  private int line;
  private int column;
  
  public fontGeneratorResgenMessage()
  {
    this(false);
  }
  
  protected fontGeneratorResgenMessage(boolean a_warning)
  {
    this.column = -1;
    this.line = -1;
    this.warning = a_warning;
  }
  
  protected fontGeneratorResgenMessage(int a_line, int a_column, boolean a_warning)
  {
    this.line = a_line;
    this.column = a_column;
    this.warning = a_warning;
  }
  
  @Override
  public final int getLine()
  {
    return this.line;
  }
  
  @Override
  public final int getColumn()
  {
    return this.column;
  }
  
  @Override
  public String[] getMessageTemplates()
  {
    return fontGeneratorResgenMessages.getMessages();
  }
  
  @Override
  public final boolean isError()
  {
    // Error and warning are exact opposites, both read from the public warning flag, which can be
    // changed after construction.
    return !this.warning;
  }
  
  @Override
  public final boolean isWarning()
  {
    return this.warning;
  }
  
  @Override
  public String getTitle()
  {
    return new StringBuilder("RESGEN ").append(this.warning ? "WARNING" : "ERROR").toString();
  }
  
  public final fontGeneratorResgenMessage setUnexpectedError()
  {
    this.type = 0;
    return this;
  }
  
  public final fontGeneratorResgenMessage setFileName(String a_fileName)
  {
    // Shares type 3 with setFileError but also passes the file name as an argument.
    this.type = 3;
    this.arguments = new String[] {a_fileName};
    return this;
  }
  
  public final fontGeneratorResgenMessage setText(String text)
  {
    this.type = 2;
    this.arguments = new String[] {text};
    return this;
  }
  
  public final fontGeneratorResgenMessage setFileError()
  {
    this.type = 3;
    return this;
  }
  
  public final fontGeneratorResgenMessage setValue(String value)
  {
    this.type = 5;
    this.arguments = new String[] {value};
    return this;
  }
  
  public final fontGeneratorResgenMessage setResourceNotFound()
  {
    this.type = 6;
    return this;
  }
  
  public final fontGeneratorResgenMessage setExtraParameter()
  {
    this.type = 7;
    return this;
  }
}
