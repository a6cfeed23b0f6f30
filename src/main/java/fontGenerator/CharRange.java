/*
 * Holds an inclusive pair of codes: first 0x41 and last 0x41 holds only 0x41, and first above last
 * holds nothing.
 */
package fontGenerator;

/**
 * An inclusive range of character codes.
 */
public final class CharRange {

	public final int first;

	public final int last;

	public CharRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public final boolean contains(int code) {
		return code >= this.first && code <= this.last;
	}

}
