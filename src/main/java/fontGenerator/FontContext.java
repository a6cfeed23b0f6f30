package fontGenerator;

/**
 * The message handler of the font generator.
 */
public final class FontContext extends fontGeneratorMessageHandler {

	@Override
	public final fontGeneratorResgenMessage createMessage(int start, int end, boolean warning) {
		return bind(fontGeneratorFontMessage.create(start, end, warning));
	}

}
