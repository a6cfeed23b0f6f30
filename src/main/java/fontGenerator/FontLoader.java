package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.text.ParseException;
import java.util.ArrayList;

public final class FontLoader {

	private final fontGeneratorMessageHandler reporter;

	// Supported bits per pixel values
	private static final int[] bppValues = { 1, 2, 4, 8 };

	public FontLoader(fontGeneratorMessageHandler reporter) {
		this.reporter = reporter;
	}

	/**
	 * Resolves one descriptor line into a font input. Returns null once an error has been
	 * reported. Part 0 names the font file, part 1 is the optional coverage, part 2 the optional
	 * bpp, and a fourth part is flagged but ignored.
	 */
	public final fontGeneratorFontInput load(DescriptionLine descriptionLine) {
		// Report messages against the descriptor source
		DescriptionSource sourceInfo = descriptionLine.getSourceInfo();
		// Must run before any report below so that message offsets point into this descriptor's
		// text.
		this.reporter.setSource(sourceInfo.getContent(), sourceInfo.getOrigin());

		// An extra fourth parameter is reported
		String[] parts = descriptionLine.getParts();
		fontGeneratorResgenMessage[] messageDecorationHandles = descriptionLine.getDecorations();
		String format;
		if (parts.length > 3) {
			this.reporter.report(messageDecorationHandles[3].setExtraParameter());
		}

		// Open font file
		fontGeneratorResource fontFile = descriptionLine.getFontFile();
		if (fontFile == null) {
			return null;
		}

		// Parse file
		format = fontFile.name.substring(fontFile.name.lastIndexOf('.') + 1).trim().toLowerCase();
		Font fontDesc;
		switch (format) {
		case "ejf":
			// EJF font
			fontDesc = new com.fenreren.generator.font.format.ZipFont(fontFile);
			break;
		case "fnt":
			// Text font description with image pages
			fontDesc = new com.fenreren.generator.font.format.SheetFont(fontFile, descriptionLine);
			break;
		default:
			fontDesc = null;
		}
		if (fontDesc == null) {
			// Unknown format ERROR
			fontGeneratorFontMessage message = (fontGeneratorFontMessage) messageDecorationHandles[0];
			message.type = 26;
			message.arguments = new String[] { format };
			this.reporter.report(message);
			return null;
		}

		// Check coverage ?
		CharRange[] coverage = null;
		if (parts.length > 1) {
			try {
				String cov = parts[1];
				if (cov != null) {
					String[] entries = cov.trim().split(";");
					ArrayList list = new ArrayList();
					int k = entries.length;
					// entries are processed from last to first
					while (--k >= 0) {
						String entry = entries[k].trim();
						int open = entry.indexOf('(');
						if (open == -1) {
							// named coverage without argument, otherwise plain characters
							if (!CoverageParser.addNamed(list, entry, null)) {
								CoverageParser.addCharacters(list, entry);
							}
							continue;
						}
						String name = entry.substring(0, open).trim();
						String argument = entry.substring(open + 1, entry.length()).trim();
						int argumentLength = argument.length();
						// An argument must end with ')', so "name(x" is rejected with "x" as the
						// reported text.
						if (argumentLength == 0 || argument.charAt(argumentLength - 1) != ')') {
							throw new ParseException(argument, 0);
						}
						if (!CoverageParser.addNamed(list, name, argument.substring(0, argumentLength - 1))) {
							throw new ParseException(entry, 0);
						}
					}
					// A coverage that yields no range is treated as absent (null), the same as no
					// part 1.
					coverage = list.size() == 0 ? null : (CharRange[]) list.toArray(new CharRange[0]);
				}
			} catch (ParseException e) {
				// Unparsable character ranges
				this.reporter.report(((fontGeneratorFontMessage) messageDecorationHandles[1]).setInvalidRange(e.getMessage()));
				return null;
			}
		}

		// Check bpp ?
		int bpp = Font.DEFAULT_BPP;
		if (parts.length > 2) {
			try {
				bpp = Integer.parseInt(parts[2]);
				if (!isSupportedBpp(bpp)) {
					// Unsupported bpp
					fontGeneratorFontMessage message = (fontGeneratorFontMessage) messageDecorationHandles[2];
					message.type = 17;
					this.reporter.report(message);
					return null;
				}
			} catch (NumberFormatException e) {
				// Unreadable bpp
				this.reporter.report(((fontGeneratorFontMessage) messageDecorationHandles[2]).setInvalidRange(e.getMessage()));
				return null;
			}
		}

		return new fontGeneratorFontInput(fontDesc, fontFile.toString(), coverage, bpp, DescriptionParser.getFirstName(parts), (fontGeneratorFontMessage) messageDecorationHandles[0], sourceInfo.getOrigin());
	}

	private static boolean isSupportedBpp(int value) {
		for (int k = 0; k < bppValues.length; k++) {
			if (bppValues[k] == value) {
				return true;
			}
		}
		return false;
	}

}
