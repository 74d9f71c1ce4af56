/*
 * Runnable that reloads the keyboard fragment's skin, then redraws it; the SkinImageView
 * constructor argument is not kept.
 */
package app.download;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.utility.SkinImageView;

public class SkinRefreshTask implements Runnable {

	@Override
	public void run() {
		CalcApplication.keyboardFragment.reloadSkin();
		CalcApplication.keyboardFragment.redraw();
	}
	public SkinRefreshTask(SkinImageView skinImageView) {
	}
}
