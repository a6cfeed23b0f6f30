/*
 * Builds the font generator's 28-slot message table, indexed by the type numbers that the message
 * setters assign. The first eight entries come from the generic table with slot 6 replaced, slots
 * 8 to 26 hold font-specific texts, and slot 27 is never filled, so it stays null. For example,
 * setInvalidRange sets type 18, which selects the invalid range text.
 */
package fontGenerator;

public final class fontGeneratorFontMessages
  extends fontGeneratorResgenMessages
{
  protected static String[] buildMessages()
  {
    String[] baseMessages = fontGeneratorResgenMessages.getMessages();
    String[] messages = new String[28];
    // Copies exactly eight entries, so the base table needs at least eight or arraycopy throws.
    System.arraycopy(baseMessages, 0, messages, 0, 8);
    messages[6] = "Invalid font path";
    messages[8] = "Specified format is invalid: \'\\0\'";
    messages[9] = "Specified endianness is invalid: \'\\0\'. Valid values are 'big' and 'little'.";
    messages[10] = "Invalid font format\\0";
    messages[26] = "Unsupported font format \'.\\0\'. The MicroUI Font Generator only accepts \'.ejf\' and \'.fnt\' fonts. Vector fonts (such as TTF/OTF) are handled by MicroVG - refer to the MicroVG \"Vector Font\" documentation.";
    messages[11] = "There is no character in the font file.";
    messages[12] = "There is no identifier in the font file.";
    messages[13] = "Font\'s width is invalid.";
    messages[14] = "Font\'s height is invalid.";
    messages[15] = "Characters bitmap\'s addresses are not specified.";
    messages[16] = "Characters bitmap are not specified.";
    messages[17] = "Only 1, 2, 4 or 8 bits per pixel is supported.";
    messages[18] = "This range is invalid: \\0";
    messages[23] = "Dynamic styles are not supported. Only a PLAIN font can be encoded.";
    messages[24] = "Underlined style is not supported. Only a BOLD and ITALIC font can be set.";
    // Only the argument is shown, and generate passes the whole missing-character report here as a
    // warning.
    messages[25] = "\\0";
    messages[19] = "There are too many identifiers (\\0). Maximum value is \\1.";
    messages[20] = "The descriptor name is too long (\\0 characters). Maximum size is \\1.";
    messages[21] = "There are too many ranges (maximum is \\0). Cut your font (ejf) in two files.";
    messages[22] = "Cannot create immutables file: \\0.";
    return messages;
  }
}
