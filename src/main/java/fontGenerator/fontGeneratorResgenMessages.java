package fontGenerator;

public class fontGeneratorResgenMessages
{
  /**
   * Slots 1 and 4 are not used. \0 marks where the first argument is inserted.
   */
  public static String[] getMessages()
  {
    String[] messages = new String[8];
    messages[0] = "An unexpected error occurred.";
    messages[2] = "\\0";
    messages[3] = "Cannot read or write the file \\0";
    messages[5] = "Unknown option or invalid value: \\0";
    messages[6] = "Resource not found.";
    messages[7] = "Unexpected extra parameter.";
    return messages;
  }
}
