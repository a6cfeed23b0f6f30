/*
 * Names one entry of a resource store and delegates opening and describing it to that store, which
 * must be non-null for toString and openStream to work.
 */
package fontGenerator;

import java.io.InputStream;

public class fontGeneratorResource
{
  private fontGeneratorResourceStore store;
  public String name;

  public fontGeneratorResource(fontGeneratorResourceStore store, String name)
  {
    super();
    this.store = store;
    this.name = name;
  }
  
  public String toString()
  {
    return this.store.describe(this.name);
  }
  
  public final InputStream openStream()
  {
    return this.store.openStream(this.name);
  }
}
