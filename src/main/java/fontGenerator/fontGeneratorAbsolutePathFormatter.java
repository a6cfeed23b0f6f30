/*
 * Makes the base converter's portable path absolute by adding a leading slash when its first
 * character is not one.
 */
package fontGenerator;

public final class fontGeneratorAbsolutePathFormatter extends BinaryFileConverter
{
  @Override
  public final String toPortablePath(com.fenreren.generator.fontGeneratorOutput a_output)
  {
    String s_result = super.toPortablePath(a_output);
    if (s_result.charAt(0) != '/') {
      return "/" + s_result;
    }
    return s_result;
  }
}
