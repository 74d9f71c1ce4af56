/*
 * Turns taps in the settings drawer's expandable list into actions, and provides static clipboard
 * helpers and native calls into the calculator engine. Child clicks are dispatched by group: group
 * 1 holds factory reset, three preference switches and the store or website links; group 2 copies
 * or pastes the number; group 3 picks a language; group 4 opens the guides or the About dialog.
 * Taps on group 0 are only counted. After any child click the drawer closes and the group
 * collapses. Guide opening first checks a seven-day notice timer and then picks the newest guide
 * file name before handing it to PdfUtils.
 */
package com.hp.primecalculator.manager.setting;

import app.util.AppUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.download.CloseClickListener;
import app.download.PdfUtils;
import app.resources.ResourceTables;
import app.settings.AlertLauncher;
import app.settings.DismissClickListener;
import app.settings.GuideCopyListener;
import app.settings.SettingsListAdapter;
import app.settings.SettingsLists;
import app.update2.UpdateParser;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsItemClickListener implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Start time of the current burst of taps on group 0. It is reset only when a burst expires,
     * not on every tap.
     */
    public long lastGroupClickTime = 0;
    /**
     * Number of taps on group 0 in the current burst, counted from the time stored in
     * lastGroupClickTime.
     */
    public int groupClickCount = 0;
    public final Context context;
    public ExpandableListView listView;
    public DrawerLayout drawerLayout;
    /**
     * Language index cached when a help entry is clicked. It is shared across instances and used
     * to pick the guide's resource name.
     */
    public static int selectedLanguageIndex;
    /**
     * Cached once and shared by the static copy and paste helpers. It is fetched lazily from the
     * current activity because those helpers have no context of their own.
     */
    public static ClipboardManager clipboardManager;


    /**
     * Cast from the application context, so the constructor throws ClassCastException if the
     * application object is not a CalcApplication.
     */
    public CalcApplication calcApp;

    public SettingsItemClickListener(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        this.calcApp = (CalcApplication) context.getApplicationContext();
    }

    /**
     * Asks the native engine for the number as text and puts it on the system clipboard as plain
     * text labelled "text".
     */
    public static void copyNumberToClipboard() {
        ClipData clip = ClipData.newPlainText("text", SettingsItemClickListener.OnEditCopyNumber());
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) CalcApplication.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * Passes the text of the first clip item to the native engine. It returns quietly when the
     * clipboard is empty or when that item carries no text, such as a URI-only clip.
     */
    public static void pasteNumberFromClipboard() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) CalcApplication.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null) {
            return;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item.getText() == null) {
            return;
        }
        SettingsItemClickListener.OnEditPasteNumber(item.getText().toString());
    }

    /**
     * Group 0 taps form a burst that lasts 3000 ms from its first tap. For example, taps at 0,
     * 1000 and 2500 ms give a count of 3, and a tap at 3500 ms starts a new burst with a count of
     * 1. Returning false leaves the normal expand and collapse to the list.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 0) {
            long currentTime = System.currentTimeMillis();
            if (lastGroupClickTime == 0 || currentTime - lastGroupClickTime > 3000) {
                groupClickCount = 1;
                lastGroupClickTime = currentTime;
            } else {
                groupClickCount += 1;
            }

        }
        return false;
    }


    /**
     * Dispatches on group and child position, then always closes the drawer and collapses the
     * tapped group. That includes groups and positions with no action, and help clicks cut short
     * by the notice. Returning false leaves any default handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        switch (groupPosition) {
            case 1:
                if (childPosition == 0) {
                    FactoryReset(0);
                } else if (childPosition == 1) {
                    // Each switch reads the current stored value and writes its inverse. commit()
                    // writes synchronously, so the next read sees the new state. The lists are
                    // then rebuilt for the current language.
                    Boolean switchState = !CalcApplication.isTitleShown();
                    CalcApplication.preferencesEditor.putBoolean("title show/hide", switchState);
                    CalcApplication.preferencesEditor.commit();
                    // Only the title switch also asks the keyboard fragment to refresh its title
                    // bar right away.
                    CalcApplication.keyboardFragment.updateTitleBar();
                    SettingsLists.populateForLanguage(calcApp.getSelectedLanguage());
                } else if (childPosition == 2) {
                    Boolean switchState = !CalcApplication.isSoundEnabled();
                    CalcApplication.preferencesEditor.putBoolean("sound", switchState);
                    CalcApplication.preferencesEditor.commit();
                    SettingsLists.populateForLanguage(calcApp.getSelectedLanguage());
                } else if (childPosition == 3) {
                    Boolean switchState = !CalcApplication.isVibrateEnabled();
                    CalcApplication.preferencesEditor.putBoolean("vibrate", switchState);
                    CalcApplication.preferencesEditor.commit();
                    SettingsLists.populateForLanguage(calcApp.getSelectedLanguage());
                } else {
                    // The remaining entries depend on the build variant
                    int buildType = -1;
                    // The switch is on a string literal, so buildType is always 0 here: position 4
                    // opens the store and position 5 opens the website. The branches for 2, 3 and
                    // 4 are never reached with this literal.
                    switch ("freefinal") {
                        case "freefinal":
                            buildType = 0;
                            break;
                    }
                    if (buildType == 0 || buildType == 1) {
                        if (childPosition == 4) {
                            openProInMarket(CalcApplication.getAppContext());
                        } else if (childPosition == 5) {
                            openHpWebsite();
                        }
                    } else if (buildType == 2) {
                        if (childPosition == 4) {
                            NetworkScreen();
                        } else if (childPosition == 5) {
                            openProInMarket(CalcApplication.getAppContext());
                        } else if (childPosition == 6) {
                            openHpWebsite();
                        }
                    } else if (buildType == 3 || buildType == 4) {
                        if (childPosition == 4) {
                            NetworkScreen();
                        } else if (childPosition == 5) {
                            openHpWebsite();
                        }
                    }
                }
                break;
            case 2:
                if (childPosition == 0) {
                    copyNumberToClipboard();
                } else if (childPosition == 1) {
                    pasteNumberFromClipboard();
                }
                break;
            case 3:
                // Tapping the language already selected does nothing. For a new index in 0 to 7,
                // the choice is saved, the lists are rebuilt and the native side is told, in that
                // order. Any other index saves nothing but still refreshes the adapter.
                if (calcApp.getSelectedLanguage() != childPosition) {
                    if (childPosition == 0) {
                        CalcApplication.saveSelectedLanguage(0);
                        SettingsLists.populateForLanguage(0);
                        OnLanguageChange(0);
                    } else if (childPosition == 1) {
                        CalcApplication.saveSelectedLanguage(1);
                        SettingsLists.populateForLanguage(1);
                        OnLanguageChange(1);
                    } else if (childPosition == 2) {
                        CalcApplication.saveSelectedLanguage(2);
                        SettingsLists.populateForLanguage(2);
                        OnLanguageChange(2);
                    } else if (childPosition == 3) {
                        CalcApplication.saveSelectedLanguage(3);
                        SettingsLists.populateForLanguage(3);
                        OnLanguageChange(3);
                    } else if (childPosition == 4) {
                        CalcApplication.saveSelectedLanguage(4);
                        SettingsLists.populateForLanguage(4);
                        OnLanguageChange(4);
                    } else if (childPosition == 5) {
                        CalcApplication.saveSelectedLanguage(5);
                        SettingsLists.populateForLanguage(5);
                        OnLanguageChange(5);
                    } else if (childPosition == 6) {
                        CalcApplication.saveSelectedLanguage(6);
                        SettingsLists.populateForLanguage(6);
                        OnLanguageChange(6);
                    } else if (childPosition == 7) {
                        CalcApplication.saveSelectedLanguage(7);
                        SettingsLists.populateForLanguage(7);
                        OnLanguageChange(7);
                    }

                    ((SettingsListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
                }
                break;

            case 4:
                // Taken before the child branches, so both guide lookups index the resource name
                // tables with the language current at tap time.
                selectedLanguageIndex = calcApp.getSelectedLanguage();

                if (childPosition == 0)
                {
                    // When the weekly notice is shown it replaces the guide for this tap. break
                    // leaves the switch, so the drawer still closes.
                    if (showFreeHelpNoticeIfDue())
                        break;
                    try {

                        String qsgFileName = findLatestDocPath(ResourceTables.quickStartGuideNames[selectedLanguageIndex], true);
                        PdfUtils.showPdfOrDownload(context, qsgFileName, true);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppUtils.log(SettingsItemClickListener.class.getName(), e.getMessage());
                    }
                } else if (childPosition == 1)
                {
                    if (showFreeHelpNoticeIfDue())
                        break;
                    try {

                        String ugFileName = findLatestDocPath(ResourceTables.userGuideNames[selectedLanguageIndex], false);
                        PdfUtils.showPdfOrDownload(context, ugFileName, false);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppUtils.log(SettingsItemClickListener.class.getName(), e.getMessage());
                    }
                } else if (childPosition == 2)
                {

                    String aboutTitle = null;
                    String aboutSubtitle = "";
                    String aboutVersionInfo = null;
                    int languageIndex = calcApp.getSelectedLanguage();
                    // For an index outside 0 to 7, the title and version lines stay null.
                    switch (languageIndex) {
                        case 0://English
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_english);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_english) + " : " + CalcApplication.appVersion;
                            break;
                        case 1://Chinese
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_chinese);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_chinese) + " : " + CalcApplication.appVersion;
                            break;
                        case 2://Deutsch
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_deutsch);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_deutsch) + " : " + CalcApplication.appVersion;
                            break;
                        case 3://Espanol
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_espanol);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_espanol) + " : " + CalcApplication.appVersion;
                            break;
                        case 4://Francais
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_francais);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_francais) + " : " + CalcApplication.appVersion;
                            break;
                        case 5://Nederlands
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_nederlands);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_nederlands) + " : " + CalcApplication.appVersion;
                            break;
                        case 6://Portuguese
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_portuguese);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_portuguese) + " : " + CalcApplication.appVersion;
                            break;
                        case 7://Japanese
                            aboutTitle = calcApp.getResources().getString(R.string.about_dilog_line1_in_japanese);
                            aboutVersionInfo = calcApp.getResources().getString(R.string.about_dilog_line3_in_japanese) + " : " + CalcApplication.appVersion;
                            break;
                    }
                    // The middle line always comes from the English string, whatever language is
                    // selected.
                    aboutSubtitle = calcApp.getResources().getString(R.string.about_dilog_line2_in_english);//English only
                    // A plain Dialog with no title bar. All three text lines and the OK button
                    // come from the custom layout, and DismissClickListener receives the dialog it
                    // acts on.
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.hp_prime_about_dialog);
                    TextView tv1 = (TextView) dialog.findViewById(R.id.textView1);
                    TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
                    TextView tv3 = (TextView) dialog.findViewById(R.id.textView3);
                    Button btnOK = (Button) dialog.findViewById(R.id.buttonOK);
                    tv1.setText(aboutTitle);
                    tv2.setText(aboutSubtitle);
                    tv3.setText(aboutVersionInfo);
                    btnOK.setOnClickListener(new DismissClickListener(this, dialog));

                    dialog.show();

                }
                break;
        }
        // Filled lazily from the application's shared drawer, because the constructor does not
        // receive one.
        if (drawerLayout == null) {
            drawerLayout = CalcApplication.drawerLayout;
        }
        drawerLayout.closeDrawer(Gravity.START);
        parent.collapseGroup(groupPosition);
        return false;
    }

    /**
     * Returns true only when the notice is shown, which happens when the stored time is more than
     * seven days old. For example, a notice last shown 10 days ago comes before the cutoff and is
     * shown again; one shown 3 days ago is not. The new time is saved before the dialog appears,
     * so dismissing it still resets the seven-day wait.
     */
    public boolean showFreeHelpNoticeIfDue() {
        Boolean returnValue = false;
        Date todaysDate = new Date();
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTime(todaysDate);
        calendarInstance.add(Calendar.DAY_OF_YEAR, -7);
        Date sevenDaysAgo = calendarInstance.getTime();
        Date whenShownFreeHelpNotice = CalcApplication.getWhenShowedFreeHelpNotice();
        if (whenShownFreeHelpNotice.before(sevenDaysAgo)) {
            CalcApplication.preferencesEditor.putLong("whenShowedFreeHelpNotice", new Date(System.currentTimeMillis()).getTime());
            CalcApplication.preferencesEditor.commit();

            // Built on the current activity rather than the listener's context. The message and
            // button label are picked by the selected language index.
            AlertDialog alertDialog = new AlertDialog.Builder(CalcApplication.currentActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).create();
            alertDialog.setMessage(CalcApplication.freeHelpNotices[calcApp.getSelectedLanguage()]);

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, CalcApplication.okButtonLabels[calcApp.getSelectedLanguage()],
                    new GuideCopyListener(this));
            alertDialog.show();
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * The native methods are implemented outside Java via JNI. These three instance methods tell
     * the engine about a language change, run a factory reset with a mode argument, or open the
     * network screen.
     */
    public native void OnLanguageChange(int index);

    public native void FactoryReset(int i);

    public native void NetworkScreen();

    /**
     * Static bridge into the engine: read the current number as text, or give it a pasted string.
     */
    public native static String OnEditCopyNumber();

    public native static void OnEditPasteNumber(String number);

    public native static void SaveCalcData();

    /**
     * Static wrapper so callers can save calculator data without referring to the native method
     * directly.
     */
    public static void saveData() {
        SaveCalcData();
    }

    /**
     * The version tag is the text after the last underscore of the resource name; with no
     * underscore, lastIndexOf gives -1 and the tag is the whole name. The update parser is
     * refreshed with this tag only if it is valid.
     */
    public String findLatestDocPath(String resourceFilename, boolean isQuickStartGuide) throws PackageManager.NameNotFoundException {
        // Returns the newest matching file in docs/, or the parser's file name if that one is newer
        String versionTag = resourceFilename.substring(resourceFilename.lastIndexOf("_") + 1);

        UpdateParser updateParser = calcApp.startupTask.updateParser;
        if (updateParser.valid) {
            updateParser.versionTag = versionTag;
            updateParser.parseXml();
        }
        String latest = "";

        File[] fileArray;
        File directory;
        // Files under the app's docs folder compete when their names contain the resource name.
        // The first match is taken while latest is empty, and a later match replaces it when its
        // digits-only form is greater.
        directory = new File(CalcApplication.filesDirPath + "/docs/");
        fileArray = directory.listFiles();
        if (fileArray != null) {
            for (File ff : fileArray) {
                String name = ff.getName();

                if (name.contains(resourceFilename)
                        && ((latest.length() <= 0)
                        || (latest.replaceAll("[^\\d]", "").compareTo(name.replaceAll("[^\\d]", "")) < 0))) {
                    latest = name;
                }
            }
        }
        updateParser = calcApp.startupTask.updateParser;
        // The parser's name for the matching guide type wins when its digits sort after those of
        // the best local file. If nothing local matched, latest is empty, so any parser name
        // containing digits is chosen.
        String latestInResources = isQuickStartGuide ? updateParser.getQsgFileName() : updateParser.getUgFileName();
        if (latest.replaceAll("[^\\d]", "").compareTo(latestInResources.replaceAll("[^\\d]", "")) < 0) {
            latest = latestInResources;
        }
        return latest;
    }


    public final void openHpWebsite() {
        if (AppUtils.isOnline(context) == false) {
            Handler myHandler = new Handler();
            myHandler.postDelayed(new AlertLauncher(this), 500);
        } else {
            String url = CalcApplication.getAppContext().getResources().getString(R.string.go_to_hp_web_url);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> list = packManager.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                context.startActivity(intent);
            } else {
                // The dialog's localized strings are read through AppUtils.calcApp, which is set
                // to the application instance first.
                AppUtils.calcApp = CalcApplication.instance;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context,
                                android.R.style.Theme_Holo_Light_Dialog_MinWidth));
                builder.setIcon(R.drawable.ic_error);
                String title = CalcApplication.unableToOpenTitles[AppUtils.calcApp.getSelectedLanguage()];
                builder.setTitle(title);
                builder.setMessage(CalcApplication.browserOnlineQuestions[AppUtils.calcApp.getSelectedLanguage()]);
                builder.setPositiveButton(CalcApplication.okButtonLabels[AppUtils.calcApp.getSelectedLanguage()], new CloseClickListener());
                AlertDialog alert = builder.show();
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                // The cast assumes the alert's message view sits in a FrameLayout; its margins,
                // padding and text size are adjusted after the dialog has been shown.
                FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView.getLayoutParams();
                parms.setMargins(20, 0, 10, 0);
                textView.setLayoutParams(parms);
                textView.setGravity(Gravity.START);
                // The second setGravity replaces the first, so the message ends up with
                // FILL_HORIZONTAL gravity.
                textView.setGravity(Gravity.FILL_HORIZONTAL);
                textView.setPadding(5, 5, 5, 5);
                textView.setTextSize(18);
                alert.show();
            }
        }

    }

    /**
     * The package name is appended to the store URL. Only a handler from com.android.vending is
     * used; it is targeted explicitly and opened in a new task. Without one, the web URL plus
     * package name is opened instead, also in a new task. The parameter hides the context field.
     */
    public final void openProInMarket(Context context) {
        // The store link is always built with this fixed package name, not with the running app's
        // own package.
        String appPname = "com.hp.primecalculator";
        String url = CalcApplication.getAppContext().getResources().getString(R.string.go_pro_market_url);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + appPname));

        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> list = packManager.queryIntentActivities(intent, 0);

        boolean marketFound = false;

        // Only the first matching handler from that package is launched; break stops the loop
        // after starting it.
        for (ResolveInfo rInfo : list) {
            if (!rInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                continue;
            }
            marketFound = true;
            ActivityInfo activity = rInfo.activityInfo;
            ComponentName name = new ComponentName(
                    activity.applicationInfo.packageName, activity.name);
            // These flags make the store open in its own task, reset that task if needed and clear
            // any activities above the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(name);
            context.startActivity(intent);
            break;
        }
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(CalcApplication.getAppContext().getResources().getString(R.string.go_pro_web_url) + appPname)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


}
