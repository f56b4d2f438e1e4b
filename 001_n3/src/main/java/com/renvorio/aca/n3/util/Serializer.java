/*
 * Converts values of T to and from bytes in arrays or ByteBuffers; getSize() gives the number of
 * bytes per value.
 */
package com.renvorio.aca.n3.util;

import java.nio.ByteBuffer;

public interface Serializer<T> {
	
	void serialize(T value, byte[] array, int offset);
	
	T deserialize(byte[] array, int offset);
	
	void serialize(T value, ByteBuffer buffer);
	
	T deserialize(ByteBuffer buffer, int offset);
	
	int getSize();

}
