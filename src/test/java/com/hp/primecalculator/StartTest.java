/*
 * Checks what start-up builds and decides. Application start fills the key maps, localized strings
 * and preferences and creates the update task; the splash copies the guides into docs, decodes
 * both skins, stores the device language and finishes; the main activity then hosts the keyboard
 * fragment with the core answering. Further tests cover start without external storage, the
 * offline alert, orientation computed from rotation and display size, and reading skin properties.
 */
package com.hp.primecalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Surface;

import app.display.SkinLoader;
import app.model.ViewMetrics;
import app.util.AppUtils;

import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.utility.HPAlertActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFromTheLauncherOpensTheMainScreen() {
        AppDriver app = AppDriver.start();

        // CalcApplication.onCreate: key maps, localized arrays, preferences, update check
        assertEquals(30, CalcApplication.keyCodeToKeyIdMap.get(66));
        assertEquals(34, CalcApplication.keyCodeToKeyIdMap.get(1015));
        assertEquals("a", CalcApplication.keyIdToKeyboardCharMap.get(29));
        // Eight entries, indexed by the selected language (0, 2 and 7 occur in these tests).
        assertEquals(8, CalcApplication.noNetworkTitles.length);
        assertNotNull(CalcApplication.preferences);
        assertNotNull(CalcApplication.instance.startupTask);
        // the splash: guides copied into docs/, both skins decoded, the device language stored
        String[] docs = new File(CalcApplication.filesDirPath + "/docs/").list();
        assertTrue(Arrays.asList(docs).contains("Quick_Start_Guide_EN_1.pdf"));
        // The splash leaves 16 files in docs, the bundled quick start guide among them.
        assertEquals(16, docs.length);
        assertNotNull(SkinLoader.portraitBitmap);
        assertNotNull(SkinLoader.landscapeBitmap);
        assertEquals(0, CalcApplication.instance.getSelectedLanguage());
        // The splash finishes itself once the main activity is started.
        assertTrue(app.splash.get().isFinishing());
        // MainActivity: the fragment is added and the core answers
        MainActivity main = app.activity();
        assertSame(main.keyboardFragment, main.getFragmentManager().findFragmentById(com.hp.primecalculator.free.R.id.container));
        assertTrue(main.keyboardFragment.isResumed());
        assertSame(main, CalcApplication.currentActivity);
        assertNotNull(com.hp.primecalculator.manager.setting.SettingsItemClickListener.OnEditCopyNumber());
    }

    @Test
    public void theAppStartsWithoutExternalStorage() {
        CalcApplication app = new CalcApplication() {
            @Override
            public File getExternalFilesDir(String type) {
                // Null mimics a device without external storage; onCreate must still complete.
                return null;
            }
        };
        // Attaches a base context by hand, since this instance is created outside the test runner.
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        assertSame(app, CalcApplication.instance);
        assertEquals(30, CalcApplication.keyCodeToKeyIdMap.get(66));
    }

    @Test
    public void theSplashStoresTheDeviceLanguage() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            AppDriver.start();
            // German gives 2, Japanese 7, and Korean, which has no entry, falls back to 0.
            assertEquals(2, CalcApplication.instance.getSelectedLanguage());
            Locale.setDefault(new Locale("ja"));
            AppDriver.start();
            assertEquals(7, CalcApplication.instance.getSelectedLanguage());
            Locale.setDefault(new Locale("ko"));
            AppDriver.start();
            assertEquals(0, CalcApplication.instance.getSelectedLanguage());
        } finally {
            // The default locale is global to the JVM, so it is restored even when an assertion
            // fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void offlineTheNoNetworkAlertShowsAndOkClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // No active network makes the start count as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Locale before = Locale.getDefault();
        // The German locale makes the splash store language 2, so the alert uses index 2 of each
        // string array.
        Locale.setDefault(Locale.GERMAN);
        AppDriver app;
        try {
            app = AppDriver.start();
        } finally {
            Locale.setDefault(before);
        }

        // The alert runs in its own activity, started by the main activity; building that activity
        // from the intent shows the dialog.
        Intent alert = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(HPAlertActivity.class.getName(), alert.getComponent().getClassName());
        ActivityController<HPAlertActivity> controller = Robolectric.buildActivity(HPAlertActivity.class, alert).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.noNetworkTitles[2], shadowOf(dialog).getTitle().toString());
        assertEquals(CalcApplication.noNetworkMessages[2], shadowOf(dialog).getMessage().toString());
        assertEquals(CalcApplication.okButtonLabels[2], dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.idle(10);
        // OK both dismisses the dialog and finishes the alert activity.
        assertTrue(controller.get().isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orientationFollowsRotationAndSize() {
        AppDriver.start();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // a phone, portrait when upright
        int[][] phone = { { Surface.ROTATION_0, 320, 470, 1 }, { Surface.ROTATION_90, 470, 320, 0 },
                { Surface.ROTATION_180, 320, 470, 9 }, { Surface.ROTATION_270, 470, 320, 8 } };
        // a tablet, landscape when upright
        int[][] tablet = { { Surface.ROTATION_0, 800, 600, 0 }, { Surface.ROTATION_90, 600, 800, 1 },
                { Surface.ROTATION_180, 800, 600, 8 }, { Surface.ROTATION_270, 600, 800, 9 } };
        for (int[][] device : new int[][][] { phone, tablet }) {
            for (int[] c : device) {
                display.setRotation(c[0]);
                display.setWidth(c[1]);
                display.setHeight(c[2]);
                // updateOrientation returns the value and stores it in
                // CalcApplication.screenOrientation, and getOrientation reads back the same value.
                assertEquals("rotation " + c[0] + " " + c[1] + "x" + c[2], c[3], AppUtils.updateOrientation());
                assertEquals(c[3], CalcApplication.screenOrientation);
                assertEquals(c[3], AppUtils.getOrientation());
            }
        }
    }

    @Test
    public void skinFilesGiveKeysTheLcdAndTheSize() {
        AppDriver.start();
        ViewMetrics enter = (ViewMetrics) SkinLoader.portraitLayout.keyAreas.get(30);
        // 51 keys, ids 0 to 50, with Enter at 6,590, 72 by 44, carrying its own key id 30.
        assertEquals(51, SkinLoader.portraitLayout.keyAreas.size());
        assertEquals(72, enter.width);
        assertEquals(44, enter.height);
        assertEquals(6, enter.left);
        assertEquals(590, enter.top);
        assertEquals(30, enter.keyId);
        // The portrait screen rectangle 80,60 to 400,300 is 320 by 240.
        assertEquals(80, SkinLoader.portraitLayout.lcdBounds.left);
        assertEquals(60, SkinLoader.portraitLayout.lcdBounds.top);
        assertEquals(400, SkinLoader.portraitLayout.lcdBounds.right);
        assertEquals(300, SkinLoader.portraitLayout.lcdBounds.bottom);
        assertEquals(800, SkinLoader.landscapeLayout.extent.width);
        assertEquals(480, SkinLoader.landscapeLayout.extent.height);

        Properties skin = new Properties();
        skin.setProperty("screen", "1,2,3,4");
        skin.setProperty("size", "10,20");
        // Screen values are comma-separated left, top, right, bottom, so the third field is right;
        // size is width then height.
        assertEquals(3, SkinLoader.parseScreen(skin).right);
        assertEquals(20, SkinLoader.parseSize(skin).height);
        // every key from key0 to key50 must be there
        for (int i = 0; i < 50; i++)
            skin.setProperty("key" + i, "1,2,3,4," + i + ",k");
        assertThrows(NullPointerException.class, () -> SkinLoader.parseKeys(skin));
    }
}
