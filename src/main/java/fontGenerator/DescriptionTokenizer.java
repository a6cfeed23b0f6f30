/*
 * Tokenizer callback that turns each token of a description source into a DescriptionLine. The
 * token is split on ':' into trimmed parts, and each part gets a message decoration covering its
 * raw characters in the source, so reports point at the exact part.
 */
package fontGenerator;

import java.util.List;

final class DescriptionTokenizer extends Tokenizer {

	private final List description;

	private DefaultDescriptionParser parser;

	private final fontGeneratorMessageHandler owner;

	private final ResourceResolver resolver;

	private final List changedProperties;

	DescriptionTokenizer(DefaultDescriptionParser parser, char[] toParse, List description, fontGeneratorMessageHandler owner, ResourceResolver resolver, List changedProperties) {
		super(toParse);
		this.parser = parser;
		this.description = description;
		this.owner = owner;
		this.resolver = resolver;
		this.changedProperties = changedProperties;
	}

	@Override
	protected final void onToken(String token, int offset, int end) {
		// Raw text of the token in the source
		String rawValue = this.parser.sourceInfo.getText().substring(offset, end);

		String[] parts = token.split(":");
		// Part widths come from the raw source text, so decorations follow source columns even for
		// whitespace that trimming later removes.
		String[] rawParts = rawValue.split(":");
		int partsCount = parts.length;

		for (int i = parts.length; --i >= 0;) {
			parts[i] = parts[i].trim();
		}

		// Create a message decoration for each part
		fontGeneratorResgenMessage[] partsDecorations = new fontGeneratorResgenMessage[partsCount];
		int partOffset = offset;
		for (int i = -1; ++i < partsCount;) {
			char[] rawPart = rawParts[i].toCharArray();
			int partEndInclusive = partOffset + rawPart.length - 1;
			partsDecorations[i] = this.owner.createMessage(partOffset, partEndInclusive, false);
			// Steps past the part's last character and the ':' after it; for example, raw
			// 'a.ejf:ascii' at offset 10 gives part 0 at 10–14 and part 1 from 16.
			partOffset = partEndInclusive + 2;
		}

		this.description.add(new DescriptionLine(this.parser.sourceInfo, parts, partsDecorations, this.resolver, this.owner, this.changedProperties));
	}

}
