package fontGenerator;

import java.util.List;

/**
 * One line of a font list file: its parts separated by ':' and a message for each part. It resolves
 * names relative to the folder of its font, such as the page images of a .fnt font.
 */
public final class DescriptionLine implements ResourceResolver {

	private final DescriptionSource sourceInfo;

	private final String[] parts;

	private final fontGeneratorResgenMessage[] decorations;

	private final ResourceResolver resolver;

	private final fontGeneratorMessageHandler owner;

	public DescriptionLine(DescriptionSource sourceInfo, String[] parts, fontGeneratorResgenMessage[] decorations, ResourceResolver resolver, fontGeneratorMessageHandler owner, List changedProperties) {
		this.sourceInfo = sourceInfo;
		this.parts = parts;
		this.decorations = decorations;
		this.resolver = resolver;
		this.owner = owner;
	}

	public final DescriptionSource getSourceInfo() {
		return this.sourceInfo;
	}

	public final String[] getParts() {
		return this.parts;
	}

	public final fontGeneratorResgenMessage[] getDecorations() {
		return this.decorations;
	}

	/**
	 * Reports the font path when no resource holds it.
	 */
	public final fontGeneratorResource getFontFile() {
		fontGeneratorResource file = this.resolver.resolve(DescriptionParser.getFirstName(this.parts));
		if (file == null) {
			this.owner.report(this.decorations[0].setResourceNotFound());
		}
		return file;
	}

	@Override
	public final fontGeneratorResource resolve(String name) {
		String fontName = DescriptionParser.getFirstName(this.parts);
		return this.resolver.resolve(fontName.substring(0, fontName.lastIndexOf('/') + 1) + name);
	}

}
