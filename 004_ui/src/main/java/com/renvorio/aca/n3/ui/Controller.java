/*
 * Binds the actions used by the main window to the application: creating, opening and saving
 * documents, toggling strict mode and exiting. Each action is a Swing AbstractAction field whose
 * name, and for some an icon, the constructor sets. Closing the window goes to the same exit as
 * the Exit action. Open, Save and Save As pick files through a chooser filtered to the n3, ttl and
 * nt extensions, and leave reading and writing to the application.
 */
package com.renvorio.aca.n3.ui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.StyledDocument;

class Controller {

	private final MainWindow mainWindow;
	private final Application application;
	private static final FileNameExtensionFilter SUPPORTED_FILE_TYPES = new FileNameExtensionFilter(
			"N3, NTriples or Turtle file", "n3", "ttl", "nt");

	final AbstractAction openFile = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(SUPPORTED_FILE_TYPES);
			// A cancelled or failed dialog leaves the current document unchanged.
			int returnVal = fileChooser.showOpenDialog(mainWindow);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				MyStyledDocument document = application.createDocument(file);
				// The document is loaded before it is handed to the window, so the window receives
				// it already holding the file's text.
				application.load(document);
				mainWindow.setDocument(document);
			}
		}
	};

	final AbstractAction newFile = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			mainWindow.setDocument(application.createDocument());
		}
	};

	final AbstractAction saveFile = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			MyStyledDocument document = (MyStyledDocument) mainWindow.getDocument();
			// A document without a file is saved through a chooser; if the dialog is cancelled it
			// stays without a file and nothing is written.
			if (document.getFile() == null) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(SUPPORTED_FILE_TYPES);
				int returnVal = fileChooser.showSaveDialog(mainWindow);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					document.setFile(file);
					application.save(document);
				}
			} else {
				application.save(document);
			}
		}
	};

	final AbstractAction saveAsFile = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(SUPPORTED_FILE_TYPES);
			int returnVal = fileChooser.showSaveDialog(mainWindow);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				MyStyledDocument document = (MyStyledDocument) mainWindow.getDocument();
				// Save As rebinds the document to the chosen file, so later Save calls write there
				// too.
				document.setFile(file);
				application.save(document);
			}
		}
	};

	final AbstractAction exit = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			application.exit();
		}
	};

	final AbstractAction setStrict = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Expects the event to come from a checkbox menu item; its selection state becomes the
			// strict flag used by both lexer and parser.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
			boolean strict = item.getModel().isSelected();
			application.setStrict(strict);
			// Hands the current document to the window's change handling so it is processed again
			// under the new setting.
			mainWindow.handleDocumentChange((StyledDocument) mainWindow.getDocument());
		}
	};

	Controller(Application app, MainWindow wnd) {
		mainWindow = wnd;
		application = app;
		// Make sure the application is closed when the main window is
		mainWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				application.exit();
			}
		});
		// Names and icons of the actions
		newFile.putValue(Action.NAME, "New");
		// Only New and Save get icons; getIcon returns null when the image resource is not found.
		newFile.putValue(Action.SMALL_ICON, getIcon("/024_new.png"));
		openFile.putValue(Action.NAME, "Open...");
		saveFile.putValue(Action.NAME, "Save");
		saveFile.putValue(Action.SMALL_ICON, getIcon("/004_save.png"));
		saveAsFile.putValue(Action.NAME, "Save As...");
		exit.putValue(Action.NAME, "Exit");
		setStrict.putValue(Action.NAME, "Strict");
	}

	private static ImageIcon getIcon(String path) {
		URL resource = Controller.class.getResource(path);
		return resource != null ? new ImageIcon(resource) : null;
	}

}
