/*
 * Task posted by MainFragment.layoutSkin; when run, it repositions the fragment's title bar, then
 * its virtual LCD.
 */
package app.ui;

public class RedrawRunnable implements Runnable
{
    public void run() {
        fragment.layoutTitleBar();
        fragment.layoutVirtualLcd();
    }

    public RedrawRunnable( MainFragment mainFragment ) {
        this.fragment = mainFragment;
    }

    public final MainFragment fragment;
}
