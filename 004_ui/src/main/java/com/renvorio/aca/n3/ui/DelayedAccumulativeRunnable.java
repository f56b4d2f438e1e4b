package com.renvorio.aca.n3.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A subclass of the AccumulativeRunnable which uses a non-repeating Timer to
 * delay processing; each submit restarts the timer, and the runnable is run
 * once the timer expires.
 * 
 * @param <T>
 *            Type of event to process an argument
 */
public abstract class DelayedAccumulativeRunnable<T> extends AccumulativeRunnable<T>
		implements ActionListener {

	private final Timer timer;

	public DelayedAccumulativeRunnable(int delay) {
		// Each submit restarts the timer, so a burst of submits within the delay leads to a single
		// run. The Swing Timer fires on the event dispatch thread.
		timer = new Timer(delay, this);
		timer.setRepeats(false);
	}

	@Override
	protected void submit() {
		timer.restart();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		run();
	}
}
