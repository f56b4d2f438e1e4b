/*
 * Feeds characters from a Reader to an ANTLR lexer without holding the whole input, keeping only a
 * growable circular window of chars. LA peeks ahead through CircularBuffer.get, which reads more
 * from the Reader and doubles the window when the lookahead does not fit. consume advances the
 * read position and tracks line, column and the consumed count p. Consumed chars stay in the
 * window until substring copies the text just consumed and discards everything before it. One mark
 * at a time is supported: mark saves the position state and the buffer read slot, and rewind
 * restores both.
 */
package com.renvorio.aca.n3;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.antlr.runtime.CharStream;

public class UnbufferedCharStream implements CharStream, Closeable
	{
	/**
	 * Initial window capacity in chars; the array holds one slot more.
	 */
	private static final int BUF_SIZE = 4096;


	/**
	 * Ring of chars in which back..front are loaded but unconsumed, tail..back are consumed but
	 * kept for substring, and front is where the next read from the source lands. fill leaves one
	 * slot free before tail, so front equal to back means no unconsumed chars.
	 */
	private static class CircularBuffer
		{
		private char[] buffer;
		private int front = 0;
		private int back = 0;
		private int tail = 0;
		/**
		 * Saved read slot for reset, or -1 when unset.
		 */
		private int mark = -1;
		private final Reader source;

		CircularBuffer(Reader source, int capacity)
			{
			// The extra slot is the one kept free before tail, so a window holding capacity chars
			// is told apart from an empty one.
			this.buffer = new char[capacity + 1];
			this.source = source;
			}

		boolean empty()
			{
			return this.front == this.back;
			}

		char consume()
			{
			if (this.front == this.back)
				{
				throw new IllegalStateException("buffer empty");
				}
			char c = this.buffer[this.back];
			int pos = this.back + 1;
			if (pos >= this.buffer.length)
				{
				pos -= this.buffer.length;
				}
			this.back = pos;
			return c;
			}

		/**
		 * Returns the char la places past back, where 0 is the next unconsumed char, or -1 when
		 * the input ends before it. When too few chars are loaded, it reckons the free space up to
		 * tail, doubles the array if even a full load could not reach la, then reads more.
		 */
		int get(int la) throws IOException
			{
			int count;
			if (this.back <= this.front)
				{
				if (this.back + la < this.front)
					{
					// Buffer has enough elements. Do nothing.
					}
				else
					{
					// Buffer has between 0 and needed-1 elements. Load some more.
					if (this.front < this.tail)
						{
						count = this.tail - this.front - 1;
						}
					else
						{
						count = this.buffer.length - this.front + this.tail - 1;
						}
					if (la >= this.front - this.back + count)
						{
						resize();
						}
					fill();
					}
				}
			else
				{
				if (la >= this.buffer.length - this.back + this.front)
					{
					// Buffer has between 0 and needed-1 elements. Load some more.
					count = this.tail - this.front - 1;
					if (la > this.buffer.length - this.back + this.front + count)
						{
						resize();
						}
					fill();
					}
				}
			// Loaded unconsumed chars, corrected for wrap-around; e.g. back 4090 and front 3 in a
			// 4097-slot array gives 3 - 4090 + 4097 = 10.
			count = this.front - this.back;
			if (this.back > this.front)
				{
				count += this.buffer.length;
				}
			if (la >= count)
				{
				return -1;
				}
			int pos = this.back + la;
			if (pos >= this.buffer.length)
				{
				pos -= this.buffer.length;
				}
			return buffer[pos];
			}

		/**
		 * Doubles the capacity, e.g. 4097 slots to 8193, copying the kept region tail..front to
		 * the array start so tail becomes 0. back and mark are shifted by the same amount, and
		 * back is recomputed from the unconsumed count.
		 */
		void resize()
			{
			// resize and shift buffer elements to the left
			int nextCapacity = (this.buffer.length - 1) * 2 + 1;
			char[] n = new char[nextCapacity];
			int elements = front - tail;
			if (elements < 0)
				{
				elements += buffer.length;
				System.arraycopy(buffer, tail, n, 0, buffer.length - tail);
				System.arraycopy(buffer, 0, n, buffer.length - tail, front);
				}
			else
				{
				System.arraycopy(buffer, tail, n, 0, elements);
				}
			if (this.mark != -1)
				{
				this.mark -= this.tail;
				if (this.mark < 0)
					{
					this.mark += buffer.length;
					}
				}
			int count = front - back;
			if (back > front)
				{
				count += buffer.length;
				}
			this.tail = 0;
			this.front = elements;
			this.back = front - count;
			if (this.back < 0)
				{
				back += n.length;
				}
			buffer = n;
			}

		void mark()
			{
			this.mark = this.back;
			}

		void reset()
			{
			this.back = this.mark;
			this.mark = -1;
			}

		// buffer must have capacity for at least one more element
		boolean fill() throws IOException
			{
			// Reads until the free space up to one slot before tail is full or the source ends,
			// and returns true only at end of input. When the free space wraps, it fills to the
			// array end first, then from 0 up to tail-1.
			if (this.tail <= this.front)
				{
				int len = this.buffer.length - this.front;
				// With tail at 0 the last slot stays empty, so front never wraps onto tail.
				if (this.tail == 0)
					{
					len--;
					}
				while (len > 0)
					{
					int read = this.source.read(this.buffer, this.front, len);
					if (read == -1)
						{
						return true;
						}
					len -= read;
					this.front += read;
					}
				if (this.front == this.buffer.length)
					{
					this.front = 0;
					}
				// The second read runs only when the first reached the array end; with tail at 1
				// there is no room, as slot 0 must stay free.
				if (len == 0 && this.tail > 1)
					{
					len = this.tail - 1;
					this.front = 0;
					while (len > 0)
						{
						int read = this.source.read(this.buffer, this.front, len);
						if (read == -1)
							{
							return true;
							}
						len -= read;
						this.front += read;
						}
					}
				}
			else
				{
				int len = this.tail - this.front - 1;
				while (len > 0)
					{
					int read = this.source.read(this.buffer, this.front, len);
					if (read == -1)
						{
						return true;
						}
					len -= read;
					this.front += read;
					}
				}
			return false;
			}

		/**
		 * Returns the length chars just before back, i.e. the most recently consumed, then drops
		 * everything before back by moving tail there. Throws if fewer than length consumed chars
		 * are still kept.
		 */
		String substring(int length)
			{
			if (tail <= back)
				{
				if (back - tail < length)
					{
					throw new IllegalArgumentException("1");
					}
				}
			else
				{
				if (back + buffer.length - tail < length)
					{
					throw new IllegalArgumentException("2");
					}
				}
			String result;
			if (length <= back)
				{
				result = new String(buffer, back - length, length);
				}
			else
				{
				int wrapLength = length - back;
				// The text wraps: e.g. back 2 and length 5 takes the last 3 array slots, then
				// slots 0 and 1.
				result = new String(buffer, buffer.length - wrapLength, wrapLength) + new String(buffer, 0, back);
				}
			tail = back;
			return result;
			}
		}

	/** Stream state saved by mark(). */
	protected static final class StreamState
		{
		int p;

		int line, charPositionInLine;
		int last;
		}


	private final String fileName;
	/**
	 * Count of chars consumed so far, reported by index.
	 */
	protected int p = 0;
	/**
	 * Cached LA(1) result, 0 when not cached; consume clears it because the next char changes.
	 */
	private int last = 0;
	protected int line = 1;
	protected int charPositionInLine = 0;
	protected int markDepth = 0;
	protected StreamState savedState = new StreamState();
	private Reader reader;
	private CircularBuffer buffer;

	public UnbufferedCharStream(String fileName) throws IOException
		{
		this(fileName, Charset.defaultCharset());
		}

	public UnbufferedCharStream(Reader reader, String fileName) throws IOException
		{
		// Backslashes in the source name become forward slashes.
		this.fileName = fileName.replace('\\', '/');
		this.reader = reader;
		this.buffer = new CircularBuffer(reader, BUF_SIZE);
		// Loads the first block before any lookahead.
		this.buffer.fill();
		}

	public UnbufferedCharStream(String fileName, String encoding) throws IOException
		{
		this(fileName, encoding == null ? Charset.defaultCharset() : Charset.forName(encoding));
		}

	public UnbufferedCharStream(String fileName, Charset encoding) throws IOException
		{
		this.fileName = fileName.replace('\\', '/');
		this.reader = open(fileName, encoding);
		this.buffer = new CircularBuffer(reader, BUF_SIZE);
		this.buffer.fill();
		}

	private Reader open(String fileName, Charset encoding) throws IOException
		{
		FileInputStream in = new FileInputStream(fileName);
		// A UTF-8 byte order mark, if present, is skipped by Util.createReader.
		return new BufferedReader(Util.createReader(in, encoding));
		}

	/**
	 * i is 1-based: LA(1) is the next unconsumed char, mapped to get(i-1). -1 marks end of input,
	 * which ANTLR reads as EOF. Looking back with i below 0 is refused, and I/O failures are
	 * rethrown unchecked because this method declares no IOException.
	 */
	public int LA(int i)
		{
		if (i == 1 && this.last != 0)
			{
			return this.last;
			}
		if (i == 0)
			{
			return 0;
			}
		if (i < 0)
			{
			throw new UnsupportedOperationException();
			}

		try
			{
			int j = this.buffer.get(i - 1);
			if (i == 1)
				{
				this.last = j;
				}
			return j;
			}
		catch (IOException e)
			{
			throw new RuntimeException(e);
			}
		}

	public int LT(int i)
		{
		return LA(i);
		}

	public void consume()
		{
		// With no loaded unconsumed char the call does nothing, and line, column and p stay put.
		if (this.buffer.empty())
			{
			return;
			}
		char c = this.buffer.consume();
		// A newline bumps the line and resets the column to 0, so the column counts chars since
		// the last newline.
		this.charPositionInLine++;
		if (c == '\n')
			{
			this.line++;
			this.charPositionInLine = 0;
			}
		this.p++;
		this.last = 0;
		}

	/**
	 * Only text ending at the last consumed char is allowed, so stop must be p-1. E.g. p 10, start
	 * 7, stop 9 takes buffer.substring(3), the three chars just consumed. Afterwards those chars
	 * are no longer kept, so each span can be taken only once.
	 */
	public String substring(int start, int stop)
		{
		if (buffer.mark != -1)
			{
			// must not be called while a mark is set
			throw new IllegalStateException("damn");
			}
		if (stop + 1 != p)
			{
			throw new IllegalArgumentException();
			}
		int begin = start - p;
			String s = buffer.substring(-begin);
		return s;
		}

	/**
	 * Only one mark may be active, so markDepth is 0 or 1 and the returned marker is 1; a second
	 * mark before release or rewind throws.
	 */
	public int mark()
		{
		if (this.markDepth == 1)
			{
			throw new IllegalStateException("already marked");
			}
		this.markDepth++;
		this.savedState.charPositionInLine = this.charPositionInLine;
		this.savedState.line = this.line;
		this.savedState.p = this.p;
		this.savedState.last = this.last;
		this.buffer.mark();
		return this.markDepth;
		}

	/**
	 * Drops the mark without moving, so substring may be called again.
	 */
	public void release(int marker)
		{
		if (marker != 1)
			{
			throw new IllegalStateException("not marked");
			}
		this.markDepth = 0;
		this.buffer.mark = -1;
		}

	public void rewind()
		{
		rewind(1);
		}

	/**
	 * Restores line, column, p and the cached LA(1), moves the buffer read slot back to where mark
	 * saved it, and clears the mark.
	 */
	public void rewind(int marker)
		{
		if (marker != 1)
			{
			throw new IllegalStateException("not marked");
			}
		this.charPositionInLine = this.savedState.charPositionInLine;
		this.line = this.savedState.line;
		this.p = this.savedState.p;
		this.last = this.savedState.last;
		this.buffer.reset();
		this.markDepth = 0;
		}

	public String getSourceName()
		{
		return this.fileName;
		}

	public int index()
		{
		return this.p;
		}

	public void setCharPositionInLine(int pos)
		{
		this.charPositionInLine = pos;
		}

	public int getCharPositionInLine()
		{
		return this.charPositionInLine;
		}

	public void setLine(int line)
		{
		this.line = line;
		}

	public int getLine()
		{
		return this.line;
		}

	/**
	 * Random access is not supported; only mark and rewind move back.
	 */
	public void seek(int index)
		{
		throw new UnsupportedOperationException();
		}

	/**
	 * The total length is unknown while input is read on demand.
	 */
	public int size()
		{
		throw new UnsupportedOperationException();
		}

	/**
	 * Closes the reader even when the caller passed it in.
	 */
	public void close() throws IOException
		{
		if (this.reader != null)
			{
			reader.close();
			}
		}

	}
