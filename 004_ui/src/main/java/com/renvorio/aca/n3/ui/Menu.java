/*
 * Builds the menu bar from the controller's actions: a File menu with new, open, save, save-as and
 * exit, and an Options menu with a strict toggle. Each item takes its label and behaviour from its
 * action. Mnemonics pick items inside an open menu, and accelerators work without opening it.
 */
package com.renvorio.aca.n3.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu system
 */
public class Menu extends JMenuBar {
	private static final long serialVersionUID = 1L;
	Menu(Controller actions) {
		// File menu
		JMenu fileMenu = new JMenu ("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
			JMenuItem newFile = new JMenuItem(actions.newFile);
			newFile.setMnemonic(KeyEvent.VK_N);
			// Ctrl+N, Ctrl+O and Ctrl+S are the accelerators; Save As has a mnemonic but no
			// accelerator.
			newFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_MASK));
			fileMenu.add(newFile);
			JMenuItem openFile = new JMenuItem(actions.openFile);
			openFile.setMnemonic(KeyEvent.VK_O);
			openFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
			fileMenu.add(openFile);
			JMenuItem saveFile = new JMenuItem(actions.saveFile);
			saveFile.setMnemonic(KeyEvent.VK_S);
			saveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
			fileMenu.add(saveFile);
			JMenuItem saveAsFile = new JMenuItem(actions.saveAsFile);
			saveAsFile.setMnemonic(KeyEvent.VK_A);
			fileMenu.add(saveAsFile);
			fileMenu.addSeparator();
			JMenuItem exit = new JMenuItem(actions.exit);
			exit.setMnemonic(KeyEvent.VK_X);
			// Exit uses Alt+F4 as its accelerator.
			exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.ALT_MASK));
			fileMenu.add(exit);
		add (fileMenu);
		JMenu optionsMenu = new JMenu ("Options");
		// O is both this menu's mnemonic and the Open item's, but Open's only applies inside the
		// open File menu, so they do not clash.
		optionsMenu.setMnemonic(KeyEvent.VK_O);
			// As a check box item, strict shows a tick bound to the setStrict action.
			JCheckBoxMenuItem strict = new JCheckBoxMenuItem(actions.setStrict);
			optionsMenu.add(strict);
		add(optionsMenu);
	}
}
