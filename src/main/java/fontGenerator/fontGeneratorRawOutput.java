/*
 * Encodes the decoded font as raw bytes in the chosen byte order and writes them to the file named
 * by getInputPath. On top of the base checks, validation rejects any filter bit (type 23) and the
 * underlined style (type 24).
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.format.fontGeneratorRawFont;

import java.io.File;
import java.io.FileOutputStream;

public final class fontGeneratorRawOutput
  extends fontGeneratorFontOutput
{
  private final boolean bigEndian;
  
  public fontGeneratorRawOutput(String inFilePath, String outPath, boolean bigEndian) 
  {
    // Both paths get a _raw suffix, for example fonts/a becomes fonts/a_raw.
    super(inFilePath + "_raw", outPath + "_raw");
    this.bigEndian = bigEndian;
  }
  
  @Override
  public final void validate(fontGeneratorFontInput input)
  {
    super.validate(input);
    if (input.font.filters != 0)
    {
      fontGeneratorFontMessage error = fontGeneratorFontMessage.create(false);
      error.type = 23;
      throw error;
    }
    if ((input.font.styles & Font.STYLE_UNDERLINED) != 0)
    {
      fontGeneratorFontMessage error = fontGeneratorFontMessage.create(false);
      error.type = 24;
      throw error;
    }
  }
  
  @Override
  protected final Font process(Font a_input)
  {
    try
    {
      fontGeneratorRawFont rawFont = new fontGeneratorRawFont(a_input);
      byte[] data = rawFont.encode(this.bigEndian);
      FileOutputStream out = null;
      try
      {
        out = new FileOutputStream(new File(this.getInputPath()));
        out.write(data);
        out.flush();
      }
      finally
      {
        // The stream is closed even when writing fails.
        if (out != null)
        {
          out.close();
        }
      }
      return rawFont;
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }
  
  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the original throwable leaves unchanged; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
