package fontGenerator;

/**
 * A "page" line of a text BMFont description: an image holding glyphs.
 */
public final class Page {

	private final int id;

	private final String file;

	private final int location;

	public Page(int id, String file, int location) {
		this.id = id;
		this.file = file;
		this.location = location;
	}

	public final int getId() {
		return this.id;
	}

	public final String getFile() {
		return this.file;
	}

	/**
	 * @return the 1-based line of the page in the description.
	 */
	public final int getLocation() {
		return this.location;
	}

}
