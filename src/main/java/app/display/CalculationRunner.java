/*
 * Runnable whose run method calls NativeThreadHandler.CalculationThread on whichever thread
 * executes it.
 */
package app.display;

import com.hp.primecalculator.manager.NativeThreadHandler;

public class CalculationRunner implements Runnable {
	@Override
	public void run() {
		NativeThreadHandler.CalculationThread();
	}

}
