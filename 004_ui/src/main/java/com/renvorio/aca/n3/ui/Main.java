package com.renvorio.aca.n3.ui;

import javax.swing.SwingUtilities;

/**
 * Starts the editor: the application and its main window, shown on the event dispatch thread.
 */
public class Main {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Application application = new Application("N3 Editor", args);
				MainWindow window = new MainWindow(application, application.toString(), null);
				window.pack();
				window.setVisible(true);
			}
		});
	}
}
