/*
 * Draws a zigzag underline under a text range for the editor's error and warning highlights. paint
 * turns the range ends into view rectangles. On one line it underlines from start to end x. Across
 * lines it runs the first line to the right edge, each middle line from the left edge, and the
 * last line up to end x.
 */
package com.renvorio.aca.n3.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

class WavyLineHighlightPainter implements Highlighter.HighlightPainter  {
	private final Color color;
	WavyLineHighlightPainter (Color color) {
		this.color = color;
	}
	private void paintLine (Graphics g, Rectangle r, int xmax) {
		final int h=2;
		int ybottom = r.y+r.height-1;
		int ytop = ybottom-h;
		int x = r.x;
		int nextx = x+h;
		xmax--;
		// Strokes alternate between down and up, each 2 pixels wide and drawn twice, one pixel
		// apart, for thickness.
		while (x<xmax) {
			g.drawLine(x,ytop,nextx,ybottom);
			g.drawLine(x,ytop+1,nextx,ybottom+1);
			x = nextx;
			nextx+=h;
			if (x<xmax) {
				g.drawLine(x,ybottom,nextx,ytop);
				g.drawLine(x,ybottom+1,nextx,ytop+1);
			}
			x = nextx;
			nextx += h;
		}
	}
	public void paint(Graphics g, int start, int end, Shape bounds, JTextComponent c) {
		Rectangle r0 = null;
		Rectangle r1 = null;
		Rectangle rbounds  = bounds.getBounds();
		int xmax = rbounds.x+rbounds.width;
		int length = c.getDocument().getLength();
		// Ranges past the document end are skipped, because modelToView would throw for them.
		if (start > length || end > length) return;
		try {
			r0= c.modelToView(start);
			r1= c.modelToView(end);
		} catch (BadLocationException e) {
			throw new RuntimeException (e);
		}
		if (r0==null || r1==null) return;
		g.setColor(color);
		if (r0.y != r1.y) {
			paintLine (g,r0,xmax);
			r0.y += r0.height;
			r0.x = rbounds.x;
			while (r0.y<r1.y) {
				paintLine (g,r0,xmax);
				r0.y += r0.height;
			}
			paintLine (g,r0,r1.x);
		} else {
			paintLine (g,r0,r1.x);
		}	
	}
}
