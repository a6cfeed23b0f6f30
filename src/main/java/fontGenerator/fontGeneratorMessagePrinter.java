package fontGenerator;

import java.io.PrintStream;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Prints the reported messages on the standard error stream. A message's line and column are the
 * start and inclusive end offsets of its text in the source it was created against.
 */
public abstract class fontGeneratorMessagePrinter
{
  private char[] source;
  private String origin;
  private int count;
  private int errors;
  // The source each located message was created against
  private final Map<fontGeneratorMessage, Object[]> sources = new IdentityHashMap<>();

  public final void setSource(char[] content, String origin)
  {
    this.source = content;
    this.origin = origin;
  }

  /**
   * Binds the message to the current source, so it is printed against it whatever source is set
   * when it is reported.
   */
  protected final fontGeneratorResgenMessage bind(fontGeneratorResgenMessage message)
  {
    this.sources.put(message, new Object[] {this.source, this.origin});
    return message;
  }

  public final void report(fontGeneratorMessage message)
  {
    if (message.isError())
    {
      ++this.errors;
    }
    Object[] bound = this.sources.getOrDefault(message, new Object[] {this.source, this.origin});
    char[] text = message.getLine() >= 0 ? (char[]) bound[0] : null;
    printMessage(System.err, message, ++this.count, text, (String) bound[1]);
  }

  public final boolean hasErrors()
  {
    return this.errors > 0;
  }

  public abstract void printMessage(PrintStream out, fontGeneratorMessage message, int index, char[] source, String fileName);

  /**
   * Gives the file name, the line and column of <code>start</code>, the source line and a marker
   * under the characters from <code>start</code> to <code>endInclusive</code> on that line.
   */
  public String formatLocation(int start, int endInclusive, char[] source, String fileName)
  {
    start = Math.min(start, source.length);
    int lineStart = start;
    while (lineStart > 0 && source[lineStart - 1] != '\n')
    {
      --lineStart;
    }
    int lineEnd = start;
    while (lineEnd < source.length && source[lineEnd] != '\n' && source[lineEnd] != '\r')
    {
      ++lineEnd;
    }
    int line = 1;
    for (int i = 0; i < lineStart; i++)
    {
      if (source[i] == '\n')
      {
        ++line;
      }
    }
    StringBuilder builder = new StringBuilder();
    builder.append("at ").append(fileName).append(", line ").append(line).append(", column ").append(start - lineStart + 1).append(':');
    builder.append(System.lineSeparator()).append(source, lineStart, lineEnd - lineStart).append(System.lineSeparator());
    for (int i = lineStart; i < start; i++)
    {
      // Tabs are kept so that the marker stays under the text
      builder.append(source[i] == '\t' ? '\t' : ' ');
    }
    for (int i = start; i <= Math.max(start, Math.min(endInclusive, lineEnd - 1)); i++)
    {
      builder.append('^');
    }
    return builder.toString();
  }
}
