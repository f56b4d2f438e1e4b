/*
 * Converts an Integer to and from four bytes. The byte-array methods write the least significant
 * byte first, while the ByteBuffer methods use the buffer's own putInt and getInt.
 */
package com.renvorio.aca.n3.util;

import java.nio.ByteBuffer;

class IntSerializer implements Serializer<Integer> {
	
	private static final int SIZE = 4;
	
	@Override
	public void serialize(Integer value, byte[] array, int offset) {
		// LSB ordering
		array[offset++] = (byte)(value & 0xFF);
		// Example: 0x01020304 is written as 04, 03, 02, 01.
		value >>= 8;
		array[offset++] = (byte)(value & 0xFF);
		value >>= 8;
		array[offset++] = (byte)(value & 0xFF);
		value >>= 8;
		array[offset] = (byte)(value & 0xFF);
	}

	@Override
	public Integer deserialize(byte[] array, int offset) {
		// LSB ordering
		int value =  array[offset++] & 0xFF;
		// The & 0xFF masks keep a negative byte from sign-extending into the higher bits.
		value |= (array[offset++] & 0xFF) << 8;
		value |= (array[offset++] & 0xFF) << 16;
		value |= (array[offset] & 0xFF) << 24;
		return value;
	}

	@Override
	public void serialize(Integer value, ByteBuffer buffer) {
		buffer.putInt(value);
	}

	@Override
	public Integer deserialize(ByteBuffer buffer, int offset) {
		return buffer.getInt(offset);
	}

	@Override
	public int getSize() {
		return SIZE;
	}

}
