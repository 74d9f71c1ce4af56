/*
 * Tests the settings drawer of a fully started app through its expandable list. Before each test,
 * AppDriver starts the app, the drawer is opened by its icon and its animation is run to the end.
 * choose expands a group only when it is closed and taps a child as a user would, and settle lets
 * the drawer close. Assertions read the adapter's labels, the shared CalcApplication settings, the
 * intents the app started and the dialogs it showed.
 */
package com.hp.primecalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.settings.SettingsListAdapter;
import app.settings.SettingsLists;

import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.free.R;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.hp.primecalculator.utility.HPAlertActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    MainActivity main;
    DrawerLayout drawer;
    ExpandableListView list;
    SettingsListAdapter adapter;

    @Before
    public void startAndOpenTheDrawer() {
        main = AppDriver.start().activity();
        // Static fields outlive a single test, so the listener's clipboard field is cleared before
        // each one.
        SettingsItemClickListener.clipboardManager = null;
        drawer = main.drawerLayout;
        list = (ExpandableListView) drawer.getChildAt(1);
        adapter = (SettingsListAdapter) list.getExpandableListAdapter();
        main.keyboardFragment.navIcon.performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Runs the drawer's animation frames.
     */
    void settle() {
        for (int i = 0; i < 100; i++) {
            // 100 frames of 16 ms cover 1.6 s of looper time. computeScroll is called by hand
            // because nothing draws the drawer, and it is what moves it.
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    void clickGroup(int group) {
        // The group index doubles as the item id.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    /**
     * Opens the group and taps the item, as a user does, then lets the drawer close.
     */
    void choose(int group, int child) {
        // Tapping an expanded group would collapse it, so the group is tapped only when it is
        // closed.
        if (!list.isGroupExpanded(group))
            clickGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        settle();
    }

    String label(int group, int child) {
        return (String) adapter.getChild(group, child);
    }

    String string(int id) {
        return main.getString(id);
    }

    static ResolveInfo handler(String packageName) {
        // A fake resolver entry, registered for one intent, makes the package manager report an
        // app of this package that can handle it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void drawerShowsTheGroupsOneOpenAtATimeAndClosesAfterAChoice() {
        // Group 0 is the header showing the app name, and the four named groups follow it.
        assertEquals(5, adapter.getGroupCount());
        assertEquals(List.of("Calculator", "Edit", "Language", "Help"), List.of(adapter.getGroup(1), adapter.getGroup(2), adapter.getGroup(3), adapter.getGroup(4)));
        View header = adapter.getGroupView(0, false, null, list);
        assertEquals(string(R.string.app_name), ((TextView) header).getText().toString());
        View calculator = adapter.getGroupView(1, false, null, list);
        assertEquals("Calculator", ((TextView) calculator.findViewById(R.id.listTitle)).getText().toString());

        clickGroup(1);
        assertTrue(list.isGroupExpanded(1));
        clickGroup(4);
        assertTrue(list.isGroupExpanded(4));
        // Expanding group 4 collapsed group 1, so only one group is open at a time.
        assertFalse(list.isGroupExpanded(1));

        // Item 2 of the last group is About, and any choice closes the drawer and collapses the
        // group.
        choose(4, 2);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(list.isGroupExpanded(4));
    }

    @Test
    public void calculatorGroupResetsAndTogglesTitleSoundsAndVibrate() {
        MainActivity.postText("7*6");
        // Reset, the first Calculator item, clears the core, so copying the number afterwards
        // gives an empty string.
        choose(1, 0);
        assertEquals("", SettingsItemClickListener.OnEditCopyNumber());

        assertEquals("Hide title", label(1, 1));
        choose(1, 1);
        assertFalse(CalcApplication.isTitleShown());
        assertEquals(View.GONE, main.keyboardFragment.titleBar.getVisibility());
        // Hiding the title also turns on the window's full-screen flag, and the item's label flips
        // to its opposite.
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Show title", label(1, 1));
        choose(1, 1);
        assertTrue(CalcApplication.isTitleShown());
        assertTrue(main.keyboardFragment.titleBar.isShown());
        assertEquals("Hide title", label(1, 1));

        assertEquals("Sounds", label(1, 2));
        // The bullet marks an enabled setting. At start sound is off and vibration is on, and
        // choosing each item flips it and moves the bullet.
        assertEquals("Vibrate \u2022", label(1, 3));
        choose(1, 2);
        choose(1, 3);
        assertTrue(CalcApplication.isSoundEnabled());
        assertFalse(CalcApplication.isVibrateEnabled());
        assertEquals("Sounds \u2022", label(1, 2));
        assertEquals("Vibrate", label(1, 3));
    }

    @Test
    public void goProOpensTheStoreListingOrElseItsWebPage() {
        // With no store app resolving the market URL, the web URL is started as an implicit intent
        // in a new task.
        choose(1, 4);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse(string(R.string.go_pro_web_url) + "com.hp.primecalculator"), web.getData());
        assertNull(web.getComponent());
        assertNotEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(string(R.string.go_pro_market_url) + "com.hp.primecalculator"));
        // Once an app resolves the market URI, the intent is sent explicitly to that package.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, handler("com.android.vending"));
        // choose left the drawer closed, so it is opened again before the next choice.
        main.drawerLayout.openDrawer(Gravity.START);
        choose(1, 4);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(market.getData(), store.getData());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertNotEquals(0, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void websiteOpensInABrowserElseAnErrorAndOfflineTheNoNetworkAlert() {
        String url = string(R.string.go_to_hp_web_url);
        // No browser resolves the URL, so an error dialog shows the index 0 texts, those of the
        // language selected at start; its positive button dismisses it.
        choose(1, 5);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.unableToOpenTitles[0], shadowOf(error).getTitle().toString());
        assertEquals(CalcApplication.browserOnlineQuestions[0], shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10);
        assertFalse(error.isShowing());

        // With a resolver for the URL, a view intent for it is started.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler("org.example.browser"));
        drawer.openDrawer(Gravity.START);
        choose(1, 5);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());

        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer.openDrawer(Gravity.START);
        choose(1, 5);
        // The main looper runs so that work the choice posted completes before the started intent
        // is read.
        AppDriver.idle(500);
        Intent alert = shadowOf(main).getNextStartedActivity();
        assertEquals(HPAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(CalcApplication.noNetworkTitles[0], alert.getStringExtra("alert_title"));
        assertEquals(CalcApplication.noNetworkMessages[0], alert.getStringExtra("alert"));
    }

    @Test
    public void editGroupCopiesAndPastesTheCoreNumber() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        MainActivity.postText("3.14");
        choose(2, 0);
        // Copy puts the core's current number on the clipboard as plain text.
        assertEquals("3.14", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "159"));
        drawer.openDrawer(Gravity.START);
        choose(2, 1);
        // Paste combines the clipboard text with the core's number: "3.14" and "159" give
        // "3.14159".
        assertEquals("3.14159", SettingsItemClickListener.OnEditCopyNumber());

        clipboard.clearPrimaryClip();
        drawer.openDrawer(Gravity.START);
        choose(2, 1);
        // An empty clipboard leaves the number unchanged, yet the drawer still closes.
        assertEquals("3.14159", SettingsItemClickListener.OnEditCopyNumber());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void choosingALanguageStoresItRebuildsTheDrawerAndMovesTheTick() {
        choose(3, 2);
        // Language 2 is stored and the drawer is rebuilt in its strings, with the tick moved from
        // row 0 to row 2.
        assertEquals(2, CalcApplication.instance.getSelectedLanguage());
        assertEquals(string(R.string.settings_group_title_calculator_in_deutsch), adapter.getGroup(1));
        assertEquals(string(R.string.settings_child_title_reset_in_deutsch), label(1, 0));
        assertEquals(string(R.string.settings_child_title_deutsch_in_deutsch), label(3, 2));
        assertTrue(tick(2));
        assertFalse(tick(0));

        // the current language again changes nothing
        List<String> before = List.copyOf(SettingsLists.sections.get(adapter.getGroup(1)));
        drawer.openDrawer(Gravity.START);
        choose(3, 2);
        assertEquals(2, CalcApplication.instance.getSelectedLanguage());
        assertEquals(before, SettingsLists.sections.get(adapter.getGroup(1)));
        assertTrue(tick(2));
    }

    boolean tick(int language) {
        View row = adapter.getChildView(3, language, false, null, list);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        // Every language row shows its checkbox, and the tick is whether that box is checked.
        assertEquals(View.VISIBLE, box.getVisibility());
        return box.isChecked();
    }

    @Test
    public void aboutShowsTitleSubtitleAndVersionInTheSelectedLanguage() {
        // The language is set directly, without the drawer, so the dialog reads the stored
        // language when it opens.
        CalcApplication.saveSelectedLanguage(4);
        choose(4, 2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(string(R.string.about_dilog_line1_in_francais), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        // The second line always uses the _in_english resource, while lines one and three follow
        // the selected language, the third ending with the version.
        assertEquals(string(R.string.about_dilog_line2_in_english), ((TextView) about.findViewById(R.id.textView2)).getText().toString());
        assertEquals(string(R.string.about_dilog_line3_in_francais) + " : 1.0.1", ((TextView) about.findViewById(R.id.textView3)).getText().toString());
        about.findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void settingsListsForALanguage() {
        // The preferences are set before populating: title hidden and sound on, which give the
        // show label and the sound bullet.
        CalcApplication.preferencesEditor.putBoolean("title show/hide", false).putBoolean("sound", true).commit();
        SettingsLists.populateForLanguage(5);
        // Five headers: the app-name header and four groups with 6, 2, 8 and 3 items.
        assertEquals(5, SettingsLists.headers.size());
        assertEquals(string(R.string.settings_group_title_help_in_nederlands), SettingsLists.headers.get(4));
        List<String> calculator = SettingsLists.sections.get(SettingsLists.headers.get(1));
        assertEquals(List.of(string(R.string.settings_child_title_reset_in_nederlands), string(R.string.settings_child_title_show_in_nederlands),
                string(R.string.settings_child_title_sounds_in_nederlands) + " \u2022", string(R.string.settings_child_title_vibrate_in_nederlands) + " \u2022",
                string(R.string.settings_child_title_gopro_in_nederlands), string(R.string.settings_child_title_gocalc_in_nederlands)), calculator);
        assertEquals(2, SettingsLists.sections.get(SettingsLists.headers.get(2)).size());
        assertEquals(8, SettingsLists.sections.get(SettingsLists.headers.get(3)).size());
        assertEquals(3, SettingsLists.sections.get(SettingsLists.headers.get(4)).size());

        // the adapter: the header has no children, the groups their lists, and only languages a tick
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(6, adapter.getChildrenCount(1));
        assertEquals(8, adapter.getChildrenCount(3));
        assertEquals(View.GONE, adapter.getChildView(1, 0, false, null, list).findViewById(R.id.checkbox).getVisibility());
        // Building the lists for language 5 leaves the selected language alone, so row 0 still has
        // the tick.
        assertTrue(tick(0));
    }
}
