/*
 * Static helpers find which requested characters a font has no glyph for, turn a separator-joined
 * path into jar and directory stores, and read the endianness option. An instance records
 * generated font paths in an output folder. The first non-empty addFonts call writes a list file
 * and builds an in-memory XML document with one string element. Every call then appends paths to
 * that element's value attribute and rewrites the whole data file.
 */
package fontGenerator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GeneratedFonts {

	public static MissingCharacters computeMissing(com.fenreren.generator.font.FontCharacter[] fontGlyphs, CharRange[] ranges) {
		// A null range list means no coverage was requested, so the result is empty with zero
		// counts.
		if (ranges == null) {
			// no range to process -> nothing to report
			return new MissingCharacters(new int[0], new MissingRange[0], 0, 0);
		}
		// copy font glyphs unicodes and sort them for a faster lookup
		int[] glyphsIDs = new int[fontGlyphs.length];
		for (int k = 0; k < fontGlyphs.length; k += 1) {
			glyphsIDs[k] = fontGlyphs[k].code;
		}
		// Sorted so that each requested code is found by binary search instead of a scan over
		// every glyph.
		Arrays.sort(glyphsIDs);

		// Each single-character range adds at most one code, so one slot per range is enough.
		int[] missingSingles = new int[ranges.length]; // maximum size
		int nbMissingSingles = 0;
		List<MissingRange> missingRanges = new ArrayList<>();

		int count = 0;
		int missingCount = 0;

		// for each range or single character
		for (CharRange r : ranges) {

			// A one-character range is reported as an explicit code, not as a MissingRange. For
			// example, ranges 'A' and 0x30–0x39 against a font with only 0x30–0x34 give explicit
			// [0x41] and one range missing 0x35–0x39, with count 11 and missingCount 6.
			boolean isSingle = r.first == r.last;

			// check each character in range
			int[] missingRangeInfos = new int[1 + r.last - r.first];
			int nbMissingRangeInfos = 0;
			for (int i = r.first; i <= r.last; i += 1) {
				count += 1;

				// check if font provides a glyph
				int indexOf = Arrays.binarySearch(glyphsIDs, i);
				if (indexOf < 0) { // no glyph provided by font
					missingCount += 1;
					if (isSingle)
						missingSingles[nbMissingSingles++] = i;// single
					else
						missingRangeInfos[nbMissingRangeInfos++] = i; // missing character of a range
				}
			}
			if (!isSingle && nbMissingRangeInfos > 0)
				missingRanges.add(new MissingRange(r, Arrays.copyOf(missingRangeInfos, nbMissingRangeInfos)));
		}
		int[] s = Arrays.copyOf(missingSingles, nbMissingSingles);
		// Sorted because the ranges, and so the singles, may arrive in any order.
		Arrays.sort(s);
		return new MissingCharacters(s, missingRanges.toArray(new MissingRange[0]), count, missingCount);
	}

	public static fontGeneratorResourceStore[] parseSourcePath(String sourcePath, char sourcePathSplitter) {
		// Leading, trailing or doubled separators give empty strings, which are dropped before the
		// file checks.
		String[] paths = removeEmptyEntries(sourcePath.split(String.valueOf(sourcePathSplitter)));
		ArrayList<fontGeneratorResourceStore> result = new ArrayList<>();
		for (String p : paths) {
			File f = new File(p);
			// Paths that do not exist, and existing files without a .jar name, are skipped
			// silently.
			if (f.exists()) {
				// The name is tested before isDirectory, so an existing directory whose name ends
				// in .jar becomes a jar entry.
				if (p.endsWith(".jar")) {
					result.add(new JarSourceEntry(f));
				} else if (f.isDirectory()) {
					result.add(new DirectorySourceEntry(f));
				}
			}
		}
		return result.toArray(new fontGeneratorResourceStore[result.size()]);
	}

	/**
	 * @return a non null but possibly empty string array
	 */
	private static String[] removeEmptyEntries(String[] paths) {
		// remove empty entries
		int n = 0;
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].length() != 0)
				++n;
		}
		if (n == paths.length)
			return paths;

		String[] res = new String[n];
		n = -1;
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].length() != 0)
				res[++n] = paths[i];
		}
		return res;
	}

	// Fonts generation

	private boolean listWritten;
	private final File directory;
	private File dataFile;
	private Document document;

	public GeneratedFonts(String generatedFolder) {
		this.directory = new File(generatedFolder);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	public void addFonts(com.fenreren.generator.fontGeneratorOutput[] fonts) throws IOException {

		// Also protects joinPaths, which reads the last element and would fail on an empty array.
		if (fonts.length == 0) {
			// Nothing to do
			return;
		}

		// Create Immutables.list file
		if (!this.listWritten) {
			File list = new File(this.directory, "generated_fonts.immutables.list");
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(list);
				pw.println("generated_fonts.data");
			} finally {
				if (pw != null) {
					pw.close();
				}
			}
			this.listWritten = true;
		}

		// Create .data file
		if (this.dataFile == null) {
			try {
				Document document = this.getDocument();

				// <immutables>
				Element docElement = document.createElement("immutables");
				document.appendChild(docElement);
				// <string id="ej.microui.fonts.list" value="" private="false" />
				Element mutable = document.createElement("string");
				docElement.appendChild(mutable);

				Attr attr = document.createAttribute("id");
				attr.setNodeValue("ej.microui.fonts.list");
				mutable.setAttributeNode(attr);
				attr = document.createAttribute("value");
				mutable.setAttributeNode(attr);
				attr = document.createAttribute("private");
				attr.setNodeValue("false");
				mutable.setAttributeNode(attr);

				this.saveDocument();
			} catch (Throwable tt) {
				throw new IOException("Cannot create .data file", tt);
			}
		}

		// Append fonts infos to .data file
		this.appendToDataFile(fonts);
	}

	private void appendToDataFile(com.fenreren.generator.fontGeneratorOutput[] fonts) throws IOException {
		String suffix = joinPaths(fonts);
		try {
			Attr listAttr = this.getValueAttribute();
			String content = listAttr.getNodeValue();
			if (content.isEmpty()) {
				listAttr.setNodeValue(suffix);
			} else {
				// Batches are joined with ':'; for example, existing '/a.ejf' plus a batch of
				// 'b.ejf' and '/c.fnt' gives '/a.ejf:/b.ejf:/c.fnt'.
				listAttr.setNodeValue(content + ':' + suffix);
			}
			this.saveDocument();
		} catch (Throwable tt) {
			throw new IOException("Cannot add font to data file", tt);
		}
	}

	private static String joinPaths(com.fenreren.generator.fontGeneratorOutput[] fonts) {
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < fonts.length - 1; i += 1) {
			appendPath(paths, fonts[i].getOutputPath());
			paths.append(':');
		}
		appendPath(paths, fonts[fonts.length - 1].getOutputPath());
		return paths.toString();
	}

	private static void appendPath(StringBuilder paths, String fontPath) {
		if (!fontPath.startsWith("/")) {
			paths.append("/");
		}
		paths.append(fontPath);
	}

	private File getDataFile() {
		if (this.dataFile == null) {
			this.dataFile = new File(this.directory, "generated_fonts.data");
		}
		return this.dataFile;
	}

	private Document getDocument() throws ParserConfigurationException {
		if (this.document == null) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			this.document = dBuilder.newDocument();
		}
		return this.document;
	}

	/**
	 * Serializes the whole in-memory document each time, indented and without an XML declaration,
	 * replacing the previous file content.
	 */
	private void saveDocument() throws TransformerException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		DOMSource source = new DOMSource(this.document);
		StreamResult result = new StreamResult(this.getDataFile().getPath());
		transformer.transform(source, result);
	}

	private Attr getValueAttribute() throws ParserConfigurationException {
		Document doc = this.getDocument();
		// Relies on the layout built in addFonts: the root is immutables and its first child is
		// the string element, with no whitespace nodes between them in a document from
		// newDocument.
		Node docNode = doc.getFirstChild();
		Node stringNode = docNode.getFirstChild();
		NamedNodeMap stringAttributes = stringNode.getAttributes();
		return (Attr) stringAttributes.getNamedItem("value");
	}

	public static boolean isBigEndian(com.fenreren.generator.font.FontGenerator generator) {
		com.fenreren.generator.font.FontGenerator.instance.log(2, "check endianness", false);
		String endianness = generator.getFontOptions().endianness;
		// A null option makes toLowerCase throw, which is caught so it falls through to the same
		// error as an unknown value.
		try {
			String lowerCase = endianness.toLowerCase();
			if (lowerCase.equals("big")) {
				return true;
			} else if (lowerCase.equals("little")) {
				return false;
			}
		} catch (Throwable tt) {
			// a missing endianness is reported below
		}
		// Any value other than big or little, compared case-insensitively, ends here as a thrown
		// font message of type 9 carrying the raw value or the text null.
		fontGeneratorFontMessage exception = fontGeneratorFontMessage.create(false);
		exception.type = 9;
		exception.arguments = new String[] { endianness == null ? "null" : endianness };
		throw exception;
	}

}
