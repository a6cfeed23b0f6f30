package fontGenerator;

import java.util.List;

public abstract class DescriptionParser {

	protected final DescriptionSource sourceInfo;

	/**
	 * Always returns the default tokenizer-based parser.
	 */
	public static DescriptionParser create(DescriptionSource descriptionInfo) {
		return new DefaultDescriptionParser(descriptionInfo);
	}

	protected DescriptionParser(DescriptionSource descriptionInfo) {
		super();
		this.sourceInfo = descriptionInfo;
	}

	/**
	 * Parses the description source and adds a {@linkplain DescriptionLine} to
	 * <code>descriptionLines</code> for each line found.
	 *
	 * @param owner
	 *            the owner of the created messages
	 * @param resolver
	 *            the resolver given to each description line
	 * @param changedProperties
	 *            the list of changed properties
	 * @param descriptionLines
	 *            the list to fill
	 */
	public abstract void parseLines(fontGeneratorMessageHandler owner, ResourceResolver resolver, List changedProperties, List descriptionLines);

	/**
	 * descriptorParts must hold at least one element. The name comes from part 0, the font file
	 * entry of a descriptor line.
	 */
	public static String getFirstName(String[] descriptorParts) {
		return DescriptionSource.extractName(descriptorParts[0]);
	}

}
