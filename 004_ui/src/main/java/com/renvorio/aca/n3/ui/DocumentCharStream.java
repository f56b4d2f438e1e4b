package com.renvorio.aca.n3.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import org.antlr.runtime.CharStream;

/**
 * A CharStream that requests {@link Segment}s from a {@link Document} on
 * demand.
 */
public class DocumentCharStream implements CharStream {

	/** The document with the data for this stream. */
	protected final Document document;
	/** The document offset up to which text has been read into segments. */
	protected int offset;
	/** Chars still to be read in the document from {@link #offset} */
	protected int left;
	/** Length of document */
	protected int n;
	/** 0..n-1 index into string of next char */
	protected int p = 0;

	protected int line = 1; // The line of char under the stream's position. 
	protected int charPositionInLine = 0; // The zero-based position (index) of
											// char in its line
	protected int markDepth = 0; 
	/**
	 * Index 0 holds a null placeholder, so mark numbers start at 1 and equal the depth.
	 */
	protected List<StreamState> markers;
	protected int lastMarker; // last marker used
	public String name; //The name of the stream

	public DocumentCharStream(String sourceName, Document document) {
		this.name = sourceName;
		this.document = document;
		n = document.getLength();
		left = n;
		// For an empty document fill reads nothing and segment stays null. LA then returns EOF
		// before touching it.
		fill();
	}

	public DocumentCharStream(Document document) {
		this(null, document);
	}

	protected int segmentStart = 0;
	protected Segment segment;

	/**
	 * Check if the offset (number of CharSequence index to be exact) is
	 * contained in the segment
	 * 
	 * @param pos
	 *            the position to be checked
	 */
	protected boolean isInSegment(int pos) {
		if (segment == null) {
			System.err.println("warning, stream closed");
			return false;
		}
		// Satisfying both these means the offset is inside the segment
		if (segmentStart <= pos && pos < segmentStart + segment.count) {
			return true;
		} // False if neither is the case
		return false;
	}

	/**
	 * Sets the segment from where the chars are read.
	 * 
	 * @param segment
	 *            the new segment from where the chars are read.
	 * @param segmentStart
	 *            the start index of this segment in the underlying document
	 */
	protected void setSegment(Segment segment, int segmentStart) {
		this.segment = segment;
		this.segmentStart = segmentStart;
	}

	/**
	 * Read more data (as little as possible) from the document.
	 */
	protected void fill() {
		if (left > 0) {
			try {
				segment = new Segment();
				// With partial return the document may hand over less than asked, so offset and
				// left track how far reading got.
				segment.setPartialReturn(true);
				document.getText(offset, left, segment);
			} catch (BadLocationException e) {
				throw new RuntimeException(e);
			}
			segmentStart = offset;
			offset += segment.count;
			left -= segment.count;
		}
	}

	@Override
	public String substring(int start, int stop) {
		// Stop is inclusive: start 5, stop 7 gives three chars. If either end lies outside the
		// current segment, the text is read from the document.
		if (isInSegment(start) && isInSegment(stop)) {
			start = start - segmentStart;
			stop = stop - segmentStart;
			return new String(segment.array, start + segment.offset, stop - start + 1);
		} else {
			try {
				return document.getText(start, stop - start + 1);
			} catch (BadLocationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public int LA(int i) {
		// i is 1-based from p. With p = 10, LA(1) reads index 10 and LA(-1) reads index 9.
		if (i == 0) {
			return 0; // undefined
		}
		if (i < 0) {
			i++; // e.g., translate LA(-1) to use offset i=0; then data[p+0-1]
			if ((p + i - 1) < 0) {
				return CharStream.EOF; // invalid; no char before first char
			}
		}
		if ((p + i - 1) >= n) {
			return CharStream.EOF;
		}
		// Fast version - most likely to work
		if (isInSegment(p + i - 1)) {
			return segment.array[p + i - 1 - segmentStart + segment.offset];
		}
		// Slow version
		Segment tmp = new Segment();
		tmp.setPartialReturn(true);
		try {
			document.getText(p + i - 1, 1, tmp);
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
		return tmp.array[tmp.offset];
	}

	@Override
	public int LT(int i) {
		return LA(i);
	}

	@Override
	public int index() {
		return p;
	}

	@Override
	public int size() {
		return n;
	}

	@Override
	public void seek(int index) {
		// Moving back reloads text only when the new position falls outside the current segment.
		if (index <= p) {
			p = index;
			if (!isInSegment(p)) {
				// Dead segment:
				// All content that was consumed between index and p needs to be
				// reloaded.
				left = n - index;
				offset = p;
				fill();
			}
			return;
		}
		// seek forward, consume until p hits index
		while (p < index) {
			consume();
		}
	}

	@Override
	public void consume() {
		if (p < n) {
			charPositionInLine++;
			// Assumes p lies in the current segment. The fill below keeps that true as p advances.
			if (segment.array[p - segmentStart + segment.offset] == '\n') {
				line++;
				charPositionInLine = 0;
			}
			++p;
			// Reaching offset means the segment is used up, so the next part is read.
			if (p == offset) {
				// We need more data to continue, this should only happen when
				// the segment is consumed (ie p == offset == segmentStart +
				// segment.count)
				fill();
			}
		}
	}

	@Override
	public int mark() {
		if (markers == null) {
			markers = new ArrayList<StreamState>();
			// add dummy first element
			markers.add(null);
		}
		markDepth++;
		StreamState state = null;
		if (markDepth >= markers.size()) {
			state = new StreamState();
			markers.add(state);
		} else {
			// The state object at each depth is reused rather than reallocated.
			state = markers.get(markDepth);
		}
		state.p = p;
		state.line = line;
		state.charPositionInLine = charPositionInLine;
		// If the segment is consumed by parsing to the point where it is about
		// to be replaced by the fill() method, rewinding needs to be able to
		// restore the old segment.
		state.segment = segment;
		state.segStart = segmentStart;
		state.offset = offset;
		state.left = left;
		lastMarker = markDepth;
		return markDepth;
	}

	@Override
	public void rewind(int m) {
		StreamState state = markers.get(m);
		// restore stream state
		p = state.p;
		line = state.line;
		charPositionInLine = state.charPositionInLine;
		setSegment(state.segment, state.segStart);
		offset = state.offset;
		left = state.left;

		// Rewinding also releases m and any marks made after it.
		release(m);
	}

	@Override
	public void rewind() {
		rewind(lastMarker);
	}

	@Override
	public void release(int marker) {
		// unwind any other markers made after m and release m
		markDepth = marker;
		// release this marker
		markDepth--;
	}

	@Override
	public int getCharPositionInLine() {
		return this.charPositionInLine;
	}

	@Override
	public void setCharPositionInLine(int charPositionInLine) {
		this.charPositionInLine = charPositionInLine;
	}

	@Override
	public int getLine() {
		return this.line;
	}

	@Override
	public void setLine(int line) {
		this.line = line;
	}

	@Override
	public String getSourceName() {
		return this.name;
	}

	/**
	 * Anything to remember when marking a position
	 */
	protected static final class StreamState {
		/** Index to be set on rewind */
		int p;
		/** Line number to be set on rewind */
		int line;
		/** Position in line to be set on rewind */
		int charPositionInLine;
		/**
		 * Segment, its start and the read position at mark time, so rewind can go back past a
		 * fill.
		 */
		Segment segment;
		int segStart;
		/** Highest read offset at the time of marking */
		int offset;
		/** Chars left at the time of marking */
		int left;
	}

}
