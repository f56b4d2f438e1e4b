package com.renvorio.aca.n3.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Collects the arguments of add calls and hands them over together to run(List): each add
 * submits this runnable, and a run takes all that was added since the last one.
 *
 * @param <T>
 *            Type of event to process an argument
 */
public abstract class AccumulativeRunnable<T> implements Runnable {

	private List<T> arguments = new ArrayList<T>();

	/**
	 * Processes the arguments collected since the last run; the list is never empty.
	 */
	protected abstract void run(List<T> args);

	@Override
	public final void run() {
		List<T> collected;
		synchronized (this) {
			collected = arguments;
			arguments = new ArrayList<T>();
		}
		if (!collected.isEmpty()) {
			run(collected);
		}
	}

	@SafeVarargs
	public final void add(T... args) {
		synchronized (this) {
			Collections.addAll(arguments, args);
		}
		submit();
	}

	/**
	 * Arranges for run() to be called, by default on the event dispatch thread.
	 */
	protected void submit() {
		SwingUtilities.invokeLater(this);
	}
}
