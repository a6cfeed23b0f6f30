/*
 * Encodes the font through a ZipFont built from the source, which it returns. For each character,
 * ImageIO writes the image to a temporary PNG in a fontgen folder under java.io.tmpdir; the PNG is
 * then copied into its own zip entry and deleted. Meanwhile a DOM tree of font and character
 * properties is built and written last as the Header entry. Every failure is rethrown through
 * sneakyThrow, so generate reports it.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a zip with the PNG image of each character, named by its padded hex code, plus an XML
 * "Header" entry describing the font.
 */
public final class fontGeneratorZipOutput
  extends fontGeneratorFontOutput
{
  public fontGeneratorZipOutput(String inputPath, String outputPath)
  {
    super(inputPath,outputPath);
  }
  
  @Override
  protected final Font process(Font source) 
  {
    try
    {
      Font copy = new com.fenreren.generator.font.format.ZipFont(source);
      // The archive is written to getInputPath, not getOutputPath.
      File file = new File(this.getInputPath());
      try (FileOutputStream fos = new FileOutputStream(file);
           ZipOutputStream zos = new ZipOutputStream(fos))
      {
        String tempDirPath = System.getProperty("java.io.tmpdir") + File.separator + "fontgen";
        File tempDir = new File(tempDirPath);
        // If the folder is missing and cannot be created, process returns null, which generate
        // keeps as the font, and the zip is closed with no entries.
        if (!tempDir.exists() && !tempDir.mkdirs())
        {
          return null;
        }
        com.fenreren.generator.font.FontCharacter[] characters = copy.characters;
        int count = characters.length;
        // number of hex digits of the last character code, used to pad every entry name
        int hexDigits = count == 0 ? 0 : Integer.toHexString(characters[count - 1].code).length();
        int width = copy.width;
        int height = copy.height;
        // A random number, bounded by the current time masked to a non-negative int, prefixes each
        // temp file name so runs sharing the fixed fontgen folder are less likely to overwrite
        // each other's files.
        String prefix = new Random(System.currentTimeMillis()).nextInt((int) System.currentTimeMillis() & Integer.MAX_VALUE) + "_";
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbf.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        
        Element rootElement = doc.createElement("FontGenerator");
        Element infoEl = doc.createElement("Informations");
        infoEl.setAttribute("Version", "2.0");
        infoEl.setAttribute("Vendor", "ExampleVendor");
        Element fontPropEl = doc.createElement("FontProperties");
        // The name drops the file name's last four characters, so font.zip becomes font.
        fontPropEl.setAttribute("Name", file.getName().substring(0,file.getName().length() - 4));
        fontPropEl.setAttribute("Height", String.valueOf(height));
        fontPropEl.setAttribute("Width", String.valueOf(width));
        // The baseline is written one above the font's value, so 10 becomes 11.
        fontPropEl.setAttribute("Baseline", String.valueOf(copy.baseline + 1));
        fontPropEl.setAttribute("Space", String.valueOf(copy.space));
        
        int styles = copy.styles;
        int filters = copy.filters;
        boolean styleBold = (styles & Font.STYLE_BOLD) != 0;
        boolean styleItalic = (styles & Font.STYLE_ITALIC) != 0;
        boolean styleUnderlined = (styles & Font.STYLE_UNDERLINED) != 0;
        boolean filterBold = (filters & Font.STYLE_BOLD) != 0;
        boolean filterItalic = (filters & Font.STYLE_ITALIC) != 0;
        boolean filterUnderlined = (filters & Font.STYLE_UNDERLINED) != 0;
        String style = "";
        // p is written only when every style bit equals its filter bit, then b, i and u follow for
        // each style bit. Bold style with no filter gives b, bold style with bold filter gives pb,
        // and no style with no filter gives p.
        if ((styleBold == filterBold) && (styleItalic == filterItalic) && (styleUnderlined == filterUnderlined))
        {
          style = "p";
        }
        if (styleBold)
        {
          style = style + "b";
        }
        if (styleItalic)
        {
          style = style + "i";
        }
        if (styleUnderlined)
        {
          style = style + "u";
        }
        fontPropEl.setAttribute("Style", style);
        
        // Unlike the style, the filter string has no p and is empty when no filter bit is set.
        String filter = "";
        if (filterBold)
        {
          filter = filter + "b";
        }
        if (filterItalic)
        {
          filter = filter + "i";
        }
        if (filterUnderlined)
        {
          filter = filter + "u";
        }
        fontPropEl.setAttribute("Filter", filter);
        
        // The loop runs from the last identifier down, so the XML lists them in reverse array
        // order.
        int identifierIndex = copy.identifiers.length;
        while (--identifierIndex >= 0)
        {
          Element identifierEl = doc.createElement("Identifier");
          identifierEl.setAttribute("Value", String.valueOf(copy.identifiers[identifierIndex]));
          fontPropEl.appendChild(identifierEl);
        }
        
        Element fontCharPropEl = doc.createElement("FontCharacterProperties");
        for (int charIndex = 0; charIndex < count; charIndex++)
        {
          // Each character's own image, with its own width.
          BufferedImage img = characters[charIndex].image;
          // Padding uses the digit count of the last character only: a last code of 0x1f0 gives
          // width 3, so code 0x41 gives entry 0x041.
          String hex = toHexIndex(characters[charIndex].code, hexDigits);
          File fImg = new File(tempDirPath + File.separator + prefix + hex);
          ImageIO.write(img, "png", fImg);
          img.flush();
          zos.putNextEntry(new ZipEntry(hex));
          try
          {
            try (FileInputStream fileInput = new FileInputStream(fImg);
                 DataInputStream dataInput = new DataInputStream(fileInput))
            {
              byte[] data = new byte[dataInput.available()];
              dataInput.readFully(data);
              zos.write(data);
            }
          }
          finally
          {
            // The entry is closed even when copying fails.
            zos.closeEntry();
          }
          // The temp file is deleted only after a successful copy; if copying throws, it stays in
          // the fontgen folder.
          fImg.delete();
          Element charElement = doc.createElement("Character");
          charElement.setAttribute("Index", hex);
          // Left and right spacing are always written as zero.
          charElement.setAttribute("LeftSpace", "0");
          charElement.setAttribute("RightSpace", "0");
          fontCharPropEl.appendChild(charElement);
        }
        doc.appendChild(rootElement);
        rootElement.appendChild(infoEl);
        rootElement.appendChild(fontPropEl);
        rootElement.appendChild(fontCharPropEl);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer();
        // The XML is first rendered into memory so it can be written as one Header entry after all
        // image entries.
        StreamResult res = new StreamResult(new ByteArrayOutputStream());
        t.transform(new DOMSource(doc), res);
        zos.putNextEntry(new ZipEntry("Header"));
        // Both toString and getBytes use the platform default charset.
        zos.write(res.getOutputStream().toString().getBytes());
        zos.closeEntry();
      }
      catch (TransformerException | ParserConfigurationException e)
      {
        // XML setup or transform failures become an IOException with no message or cause, which
        // generate reports as a text message with the input path.
        throw new IOException();
      }
      return copy;
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }
  
  private static String toHexIndex(int index,int max){
	    // Produces 0x followed by the lowercase hex code, left-padded with zeros to max digits. A
	    // code with max or more digits gets no zeros, so 0x1234 with max 3 stays 0x1234.
	    String result = Integer.toHexString(index);
	    int length = result.length();
	    StringBuilder builder = new StringBuilder();
	    builder.append("0x");
	    for(;length<max;length++){
	    	builder.append("0");
	    }
	    builder.append(result);
	    return builder.toString();
	  }
  
  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the caught throwable propagates with its own type.
    throw (T) thrown;
  }
}
