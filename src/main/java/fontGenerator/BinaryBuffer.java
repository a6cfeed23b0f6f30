/*
 * Wraps a fixed-capacity ByteBuffer for building binary output. Values go in at the current
 * position in the buffer's byte order, and align skips ahead to a boundary without writing. The
 * checked unsigned writers throw a font message before writing anything when a value is out of
 * range.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public final class BinaryBuffer {

	private final ByteBuffer buffer;

	public BinaryBuffer(int size) {
		this.buffer = ByteBuffer.allocate(size);
	}

	public final ByteBuffer getBuffer() {
		return this.buffer;
	}

	/**
	 * Adds padding to ensure the buffer position is a multiple of <code>align</code>.
	 * Nothing is done when <code>align</code> is not positive.
	 */
	public final void align(int align) {
		if (align > 0) {
			int pos = this.buffer.position();
			if (pos % align != 0) {
				// Skips to the next multiple: for example, position 5 with align 4 becomes 5 + (4
				// - 1) = 8, and the skipped bytes are not written.
				int newPosition = pos + (align - (pos % align));
				this.buffer.position(newPosition);
			}
		}
	}

	public final void putByte(byte value) {
		this.buffer.put(value);
	}

	public final void putChar(char value) {
		this.buffer.putChar(value);
	}

	public final void putInt(int value) {
		this.buffer.putInt(value);
	}

	public final void putUnsignedShort(int value, int messageType) {
		this.putShortChecked(value, 0xFFFF, messageType);
	}

	private void putShortChecked(int value, int limit, int messageType) {
		checkUnsignedRange(value, limit, messageType);

		this.putChar((char) value);
	}

	public final void putUnsignedByte(int value, int messageType) {
		this.putByteChecked(value, 0xFF, messageType);
	}

	private void putByteChecked(int value, int limit, int messageType) {
		checkUnsignedRange(value, limit, messageType);

		this.putByte((byte) value);
	}

	/** Checks if the value is contained inbetween [0, limit] */
	private static void checkUnsignedRange(int value, int limit, int messageType) {
		// Masking widens the value to unsigned, so a negative int such as -1 becomes 4294967295
		// and is rejected against 0xFFFF instead of passing as a small number.
		long unsignedValue = value & 0xFFFFFFFFl;
		long max = limit & 0xFFFFFFFFl;

		if (unsignedValue > max) {
			throw fontGeneratorFontMessage.create(false).setRange(messageType, unsignedValue, max);
		}
	}
	
}
