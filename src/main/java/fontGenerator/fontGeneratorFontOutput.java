/*
 * Drives one output: generate decodes and validates the input, reports missing characters as a
 * warning, then passes the decoded font to the subclass's process and keeps its result for
 * getFont. Failures are reported to the handler and make generate return false instead of
 * propagating. Font messages are reported as thrown, while other exceptions become a file error
 * during decoding or a text message carrying the input path during processing. getFont stays null
 * until process returns.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public abstract class fontGeneratorFontOutput
  implements com.fenreren.generator.fontGeneratorOutput
{
  private final String inputPath;
  private final String outputPath;
  private Font font;
  
  protected fontGeneratorFontOutput(String inputPath, String outputPath)
  {
    super();
    this.inputPath = inputPath;
    this.outputPath = outputPath;
  }
  
  protected abstract Font process(Font source);
  
  public final String getInputPath()
  {
    return this.inputPath;
  }
  
  @Override
  public final String getOutputPath()
  {
    return this.outputPath;
  }
  
  public final boolean generate(fontGeneratorFontInput input, fontGeneratorMessageHandler handler)
  {
    try
    {
      input.decode();
      this.validate(input);
      MissingCharacters missing = input.getMissingCharacters();
      if((missing != null) && (missing.hasMissing()))
      {
    	  // Missing characters with an empty character array are reported as the no-character
    	  // error (type 11) instead of a warning.
    	  if(input.font.characters.length == 0)
    	  {
    		  input.error.type = 11;
    		  throw input.error;
    	  }
    	  String report = MissingReport.buildMissingReport(missing, input.name, input.descriptorName);
    	  fontGeneratorFontMessage warning = fontGeneratorFontMessage.create(true);
    	  warning.type = 25;
    	  warning.arguments = new String[] {report};
    	  handler.report(warning);
      }
    }
    catch(fontGeneratorFontMessage e)
    {
    	handler.report(e);
        return false;
    }
    catch(Exception e)
    {
    	handler.report(input.error.setFileError());
        return false;
    }
    try
    {
    	this.font = this.process(input.font);
    	return true;
    }
    catch(fontGeneratorFontMessage e)
    {
    	handler.report(e);
        return false;
    }
    catch(Exception e)
    {
    	handler.report(input.error.setText(this.inputPath));
        return false;
    }
  }
  
  public final Font getFont()
  {
    return this.font;
  }
  
  /**
   * Subclasses call this first; a null identifier array is replaced by an empty one so later code
   * can read its length.
   */
  protected void validate(fontGeneratorFontInput input)
  {
    if (input.font.height == 0)
    {
      throw input.error.setInvalidFontFormat();
    }
    if (input.font.characters == null)
    {
      input.error.type = 11;
      throw input.error;
    }
    if (input.font.identifiers == null) {
      input.font.identifiers = new int[0];
    }
  }
}
