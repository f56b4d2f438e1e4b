/*
 * A one-row status strip with three grid columns. Column 0 holds a strut that takes all extra
 * width, pushing the error-count label and the cursor-position label to the right edge. MainWindow
 * writes both labels directly.
 */
package com.renvorio.aca.n3.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;
	final JLabel nrOfErrorsLabel = new JLabel();
	final JLabel cursorPositionLabel = new JLabel();
	StatusBar () {
		super (new GridBagLayout());
		setup();
	}
	private void setup () {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		// The 20-pixel strut keeps the bar at least 20 pixels tall even while both labels are
		// empty.
		add (Box.createVerticalStrut(20),c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(2,2,2,2);
		c.weightx = 0.0;
		add (nrOfErrorsLabel,c);
		c.gridx = 2;
		c.insets = new Insets(2,2,2,2);
		c.anchor = GridBagConstraints.LINE_END;
		c.weightx = 0.0;
		add (cursorPositionLabel,c);
	}
}
