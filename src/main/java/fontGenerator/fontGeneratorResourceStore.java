/*
 * Abstract source of named resources under a root directory, leaving existence checks, opening,
 * listing and descriptions to subclasses. readBytes loads a whole resource into memory through
 * openStream and returns null when it cannot be opened or a read fails.
 */
package fontGenerator;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class fontGeneratorResourceStore
{
  protected File root;
  
  public fontGeneratorResourceStore(File f)
  {
    super();
    // The absolute form is kept, so getRoot and toString give a full path even for a relative
    // argument.
    this.root = f.getAbsoluteFile();
  }
  
  public final File getRoot()
  {
    return this.root;
  }
  
  public abstract boolean exists(String name);
  
  public final byte[] readBytes(String name)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    InputStream in = this.openStream(name);
    if (in == null)
    {
      return null;
    }
    // Reads in chunks of 524288 bytes, which is 512 × 1024.
    byte[] buffer = new byte[524288];
    try
    {
      int read;
      while ((read = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, read);
      }
    }
    catch (EOFException e)
    {
      // end of stream: keep what has been read so far
    }
    catch (IOException e)
    {
      return null;
    }
    finally
    {
      try
      {
        // A close failure is ignored so it cannot replace the bytes read or the null from a read
        // error.
        in.close();
      }
      catch (Exception e)
      {
      }
    }
    return out.toByteArray();
  }
  
  public abstract InputStream openStream(String name);
  
  public final String[] list(fontGeneratorFileFilter filter)
  {
    return this.list(filter, false);
  }
  
  protected abstract String[] list(fontGeneratorFileFilter filter, boolean recursive);
  
  public abstract String describe(String name);
  
  public String toString()
  {
    return this.root.getAbsolutePath();
  }
}
