/*
 * Makes the base converter's portable path relative by removing one leading slash; paths without
 * one are returned unchanged.
 */
package fontGenerator;

public final class fontGeneratorRelativePathFormatter extends BinaryFileConverter
{
  @Override
  public final String toPortablePath(com.fenreren.generator.fontGeneratorOutput a_output)
  {
    String s_result = super.toPortablePath(a_output);
    if (s_result.charAt(0) == '/') {
      return s_result.substring(1);
    }
    return s_result;
  }
}
