/*
 * Prints each message with its index and title. With no source, it adds the file's base name and
 * tab-indented text; with a source, it prints the text and a location excerpt built from line and
 * column.
 */
package fontGenerator;

import java.io.File;
import java.io.PrintStream;

public abstract class fontGeneratorMessageHandler
  extends fontGeneratorMessagePrinter
{
  @Override
  public final void printMessage(PrintStream out, fontGeneratorMessage message, int index, char[] source, String fileName)
  {
    out.print(index + " : " + message.getTitle());
    if (source == null)
    {
      if (fileName != null) {
        out.print(" [" + new File(fileName).getName() + "]");
      }
      out.println();
      out.println("\t" + message.getText());
    }
    else
    {
      out.println();
      out.println(message.getText());
      out.println(this.formatLocation(message.getLine(), message.getColumn(), source, fileName));
    }
  }
  
  public abstract fontGeneratorResgenMessage createMessage(int line, int column, boolean warning);
}
