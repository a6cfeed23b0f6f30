package fontGenerator;

/**
 * A message of the generator. Messages are thrown: an Error passes the RuntimeException catches
 * and reaches the caller that reports it.
 */
public abstract class fontGeneratorMessage
  extends Error
{
  public int type;
  public String[] arguments;

  public abstract int getLine();

  public abstract int getColumn();

  public abstract String[] getMessageTemplates();

  public abstract String getTitle();

  public abstract boolean isError();

  public abstract boolean isWarning();

  /**
   * The template of this type, with \0 and \1 replaced by the first and second argument.
   */
  public String getText()
  {
    return getMessageTemplates()[this.type].replace("\\0", getArgument(0)).replace("\\1", getArgument(1));
  }

  private String getArgument(int index)
  {
    return (this.arguments == null || this.arguments.length <= index || this.arguments[index] == null) ? "" : this.arguments[index];
  }
}
