package fontGenerator;

/**
 * Base converter for fontGeneratorOutput arguments.
 */
public abstract class BinaryFileConverter implements Converter {

	/**
	 * Backslashes become '/', so "a\b.fnt" is written as "a/b.fnt" on every platform.
	 */
	public String toPortablePath(com.fenreren.generator.fontGeneratorOutput file) {
		String path = file.getOutputPath();
		return path.replace('\\', '/');
	}

	@Override
	public final String toText(Object value) {
		// value must be a fontGeneratorOutput; any other type fails the cast.
		return this.toPortablePath((com.fenreren.generator.fontGeneratorOutput) value);
	}

}
