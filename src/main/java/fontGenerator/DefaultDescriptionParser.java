/*
 * The concrete parser returned by DescriptionParser.create: each parseLines call runs a fresh
 * DescriptionTokenizer over the source content, which appends one DescriptionLine per token to the
 * given list.
 */
package fontGenerator;

import java.util.List;

public final class DefaultDescriptionParser extends DescriptionParser {

	public DefaultDescriptionParser(DescriptionSource descriptionInfo) {
		super(descriptionInfo);
	}

	@Override
	public final void parseLines(fontGeneratorMessageHandler owner, ResourceResolver resolver, List changedProperties, List descriptionLines) {
		new DescriptionTokenizer(this, super.sourceInfo.getContent(), descriptionLines, owner, resolver, changedProperties).tokenize();
	}
	
}
