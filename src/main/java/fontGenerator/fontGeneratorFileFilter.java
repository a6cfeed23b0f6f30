package fontGenerator;

/**
 * Selects resources by name.
 */
public interface fontGeneratorFileFilter
{
  boolean accept(String name);
}
