package fontGenerator;

/**
 * Finds resources by name.
 */
public interface ResourceResolver {

	/**
	 * @return the resource, or <code>null</code> when there is none of this name.
	 */
	public fontGeneratorResource resolve(String name);

}
