package fontGenerator;

public final class fontGeneratorAbsolutePathFormatter extends BinaryFileConverter
{
  @Override
  public final String toPortablePath(com.fenreren.generator.fontGeneratorOutput a_fonts)
  {
    fontGeneratorFontOutput output = (fontGeneratorFontOutput) a_fonts;
    String s_result = super.toPortablePath(output);
    // Adds a leading slash when absent, for example "fonts/a.ejf" becomes "/fonts/a.ejf". An empty
    // path throws.
    if (s_result.charAt(0) != '/') {
      return new StringBuilder().append("/").append(s_result).toString();
    }
    return s_result;
  }
}
