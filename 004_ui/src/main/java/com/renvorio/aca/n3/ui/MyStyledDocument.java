package com.renvorio.aca.n3.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Segment;

import org.antlr.runtime.Token;

/**
 * The styled document instance used by the editor. 
 */
class MyStyledDocument extends DefaultStyledDocument {
	private static final long serialVersionUID = 1L;
	List<Token> tokens;
	private File file; 
	public MyStyledDocument (Styling styling) {
		this (null,styling);
	}
	/**
	 * file is null for a new, unsaved document.
	 */
	public MyStyledDocument (File file, Styling styling) {
		super (styling.getStyles());
		this.file = file;
	}
	public File getFile () {
		return file;
	}
	public void setFile (File file) {
		this.file = file;
	}
	/**
	 * Load text contents from the reader into this document.
	 */
	public void load (Reader in) throws IOException {
		try {
			BufferedReader buffer = new BufferedReader (in);
			for (;;) {
				String line = buffer.readLine();
				if (line==null) break;
				insertString(getLength(), (line+"\n"), null);
			}
		} catch (BadLocationException e) {
			// should not happen as long as we insert at the end of the document
			throw new RuntimeException (e);
		}		
	}
	/**
	 * Writes out the contents of this document to the writer.
	 */
	public void save (Writer out) throws IOException {
		try {
			Segment s = new Segment ();
			s.setPartialReturn(true);
			int n = getLength();
			int offset = 0;
			while (n>0) {
				getText(offset,n,s);
				out.write(s.array,s.offset,s.count);
				n -= s.count;
				offset += s.count;
			}
		} catch (BadLocationException e) {
			// shouldn't happen
			throw new RuntimeException (e);
		}
	}	
}
