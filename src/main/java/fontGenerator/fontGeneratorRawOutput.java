package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.io.File;
import java.io.FileOutputStream;

public final class fontGeneratorRawOutput
  extends fontGeneratorFontOutput
{
  private final boolean rawEncoding;
  
  public fontGeneratorRawOutput(String inFilePath, String outPath, boolean raw) 
  {
    // Both paths get a "_raw" suffix, for example "a" becomes "a_raw".
    super(new StringBuilder().append(inFilePath).append("_raw").toString(), new StringBuilder().append(outPath).append("_raw").toString());
    this.rawEncoding = raw;
  }
  
  @Override
  public final void validate(fontGeneratorFontInput font)
  {
    super.validate(font);
    if (font.font.filters != 0)
    {
      fontGeneratorFontMessage error = fontGeneratorFontMessage.create(false);
      error.type = 23;
      throw error;
    }
    if ((font.font.styles & 0x4) != 0)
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
      com.fenreren.generator.font.format.fontGeneratorRawFont rawFont = new com.fenreren.generator.font.format.fontGeneratorRawFont(a_input);
      byte[] data = rawFont.encode(this.rawEncoding);
      FileOutputStream out = null;
      try
      {
        // The encoded bytes go to the suffixed input path, and the stream is closed even when the
        // write fails.
        out = new FileOutputStream(new File(this.getInputPath()));
        out.write(data);
        out.flush();
      }
      finally
      {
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
    throw (T) thrown;
  }
}
