/*
 * Decodes a zip archive that holds an XML entry named Header and one image entry per glyph, named
 * by its hex code such as 0x41. readEntries scans the entries in archive order: it parses the
 * header into the font fields and decodes each glyph image into a FontCharacter keyed by entry
 * name. buildCharacters then keeps only the glyphs whose names the header lists as Index values,
 * and sorts them. Header problems set the type of the shared message object and throw it, while
 * checked I/O and XML errors are rethrown unchecked.
 */
package com.fenreren.generator.font.format;

import com.fenreren.generator.font.FontCharacter;

import fontGenerator.fontGeneratorFontMessage;
import fontGenerator.fontGeneratorResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("all")
public final class ZipFont extends Font {

public ZipFont(fontGeneratorResource source) {
   super(source);
   bpp = DEFAULT_BPP;
}

public ZipFont(Font font) {
   super(font);
}

@Override
public final void decode(fontGeneratorFontMessage error) {
   try {
      try {
         try (final ZipInputStream zip = new ZipInputStream(getInputData())) {
            readEntries(zip, error);
         }
      } catch (final SAXException | ParserConfigurationException se) {
         // XML and parser configuration errors are reduced to a bare IOException, so their message
         // is not carried along.
         throw new IOException();
      }
   } catch (final Throwable t) {
      // Rethrows checked exceptions without declaring them; a thrown error passes through
      // unchanged.
      throw sneakyThrow(t);
   }
}

@Override
public final int getHeapUsage() {
   return 0;
}

private static byte[] readAll(InputStream is) throws IOException {
   // Reads in 512 KiB chunks until read returns -1; an EOFException is also taken as the end of
   // the data.
   final int bufferSize = 0x80000;
   final ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
   final byte[] buffer = new byte[bufferSize];

   int n;
   try {
      while ((n = is.read(buffer)) != -1)
         baos.write(buffer, 0, n);
   } catch (final EOFException e) {
      // end of stream reached
   }
   return baos.toByteArray();
}

private int readEntries(ZipInputStream stream, fontGeneratorFontMessage error) throws IOException, SAXException, ParserConfigurationException {
   final HashMap<String, FontCharacter> characters = new HashMap<>();
   String name = null;
   NodeList nodes = null;
   ZipEntry entry;
   // Glyphs go into a map, so the Header entry can come before or after them. Entries with other
   // names are skipped. Without a Header, nodes stays null and buildCharacters raises error 11;
   // with several, the last one is used.
   while ((entry = stream.getNextEntry()) != null)
      if ((name = entry.getName()).equals("Header"))
         nodes = parseHeader(stream, error);
      else if (name.startsWith("0x"))
         characters.put(name, new FontCharacter(Integer.parseInt(name.substring(2), 16), ImageIO.read(new MemoryCacheImageInputStream(stream)), bpp));

   System.gc();
   System.runFinalization();

   this.characters = buildCharacters(nodes, characters, error);
   return -1;
}

private NodeList parseHeader(ZipInputStream stream, fontGeneratorFontMessage error) throws IOException, SAXException, ParserConfigurationException {
   final byte[] buffer = readAll(stream);
   final DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
   // A header containing a DOCTYPE declaration fails to parse with a SAXException.
   docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

   final DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
   final Document doc = docBuilder.parse(new ByteArrayInputStream(buffer));
   final NodeList properties = doc.getElementsByTagName("FontProperties");
   // Only the first FontProperties element is read.
   final NamedNodeMap attr = properties.item(0).getAttributes();

   descriptor = attr.getNamedItem("Name").getNodeValue();
   height = Integer.valueOf(attr.getNamedItem("Height").getNodeValue());
   width = Integer.valueOf(attr.getNamedItem("Width").getNodeValue());
   // The stored baseline is one less than the header value, so 12 becomes 11.
   baseline = Integer.valueOf(attr.getNamedItem("Baseline").getNodeValue()) - 1;
   // A fixed-width font uses its width as the space. For example, width 6 gives space 6 and tab
   // 24, and the Space attribute is read only for proportional fonts.
   space = width == PROPORTIONAL ? Integer.valueOf(attr.getNamedItem("Space").getNodeValue()) : width;
   tab = space * Font.TAB_WIDTH_IN_SPACES;
   styles = parseStyles(attr.getNamedItem("Style").getNodeValue());
   filters = parseStyles(attr.getNamedItem("Filter").getNodeValue());

   NodeList n = ((Element) properties.item(0)).getElementsByTagName("*");
   final int nb = n.getLength();
   // Every child element is counted; white space and comments between them are not. An element
   // without child elements raises error 12.
   if (nb == 0) {
      error.type = 12;
      throw error;
   }

   identifiers = new int[nb];

   int i = -1;
   while (++i < nb) {
      final NamedNodeMap a = n.item(i).getAttributes();
      // Each identifier is the element's Value attribute, parsed as a decimal integer.
      identifiers[i] = Integer.parseInt(a.getNamedItem("Value").getNodeValue());
   }
   n = doc.getElementsByTagName("FontCharacterProperties");

   // Each returned element must carry an Index attribute naming a glyph entry, which
   // buildCharacters uses as the map key.
   return ((Element) n.item(0)).getElementsByTagName("*");
}

/**
 * Throws error 11 when no entries are listed and missingCharacter when a listed Index has no
 * image. Images that are not listed are dropped, and an Index listed twice puts the same
 * FontCharacter into the array twice.
 */
private static FontCharacter[] buildCharacters(NodeList list, HashMap<String, FontCharacter> map, fontGeneratorFontMessage error) {
   if (list == null || list.getLength() == 0) {
      error.type = 11;
      throw error;
   }

   final int nb = list.getLength();
   final FontCharacter[] chars = new FontCharacter[nb];
   int i = -1;
   while (++i < nb) {
      final NamedNodeMap attributes = list.item(i).getAttributes();
      chars[i] = map.get(attributes.getNamedItem("Index").getNodeValue());
      if (chars[i] == null)
         throw error.missingCharacter();
   }
   Arrays.sort(chars);
   return chars;
}

/**
 * A letter counts wherever it occurs in the string. For example, "bi" gives 0x03, "p" gives 0x08,
 * and an empty string gives 0.
 */
private static int parseStyles(String style) {
   boolean bold = style.contains("b");
   boolean italic = style.contains("i");
   boolean underlined = style.contains("u");

   return (bold ? Font.STYLE_BOLD : 0) | (italic ? Font.STYLE_ITALIC : 0) | (underlined ? Font.STYLE_UNDERLINED : 0)
      | ((style.contains("p") ? Font.STYLE_PLAIN : 0));
}

// rethrows any throwable without having to declare it
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
   throw (T) thrown;
}
}
