/*
 * Converts a tuple of three ints s, p and o to and from a fixed 12-byte record in that order. The
 * byte-array methods store each int least significant byte first, while the ByteBuffer methods
 * follow the buffer's own byte order.
 */
package com.renvorio.aca.n3.util;

import java.nio.ByteBuffer;

class TupleSerializer implements Serializer<Tuple> {

	private static final int SIZE = 3 * 4;

	@Override
	public void serialize(Tuple value, byte[] array, int offset) {
		serializeInt(value.s, array, offset);
		offset += 4;
		serializeInt(value.p, array, offset);
		offset += 4;
		serializeInt(value.o, array, offset);
	}

	@Override
	public Tuple deserialize(byte[] array, int offset) {
		int s = deserializeInt(array, offset);
		offset += 4;
		int p = deserializeInt(array, offset);
		offset += 4;
		int o = deserializeInt(array, offset);
		return new Tuple(s, p, o);
	}

	@Override
	public void serialize(Tuple value, ByteBuffer buffer) {
		buffer.putInt(value.s);
		buffer.putInt(value.p);
		buffer.putInt(value.o);
	}

	@Override
	public Tuple deserialize(ByteBuffer buffer, int offset) {
		int s = buffer.getInt(offset);
		offset += 4;
		int p = buffer.getInt(offset);
		offset += 4;
		int o = buffer.getInt(offset);
		return new Tuple(s, p, o);
	}

	@Override
	public int getSize() {
		return SIZE;
	}

	/**
	 * For 0x01020304 it writes 04, 03, 02, 01 from offset upward.
	 */
	void serializeInt(int value, byte[] array, int offset) {
		array[offset++] = (byte)(value & 0xFF);
		value >>= 8;
		array[offset++] = (byte)(value & 0xFF);
		value >>= 8;
		array[offset++] = (byte)(value & 0xFF);
		value >>= 8;
		array[offset] = (byte)(value & 0xFF);
	}

	int deserializeInt(byte[] array, int offset) {
		// Masking with 0xFF keeps a negative byte from sign-extending into the higher bits.
		int value = (array[offset++]) & 0xFF;
		value |= (array[offset++] & 0xFF) << 8;
		value |= (array[offset++] & 0xFF) << 16;
		value |= (array[offset] & 0xFF) << 24;
		return value;
	}
}
