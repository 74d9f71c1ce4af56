/*
 * Sets up, when the process starts, the static fields the activities read: the preferences store
 * and editor, file paths and OS release, the audio and download services, two key-translation maps
 * loaded from bundled properties files, and per-language string arrays for dialogs. Activities and
 * fragments register the current activity, drawer layout and image buttons through its statics and
 * setters, and read user settings through the preference getters. Everything is filled in
 * onCreate, so nothing here may be read before it runs. onCreate also keeps the object in instance
 * so that getAppContext works from static code, and starts one UpdateTask.
 */
package com.hp.primecalculator;

import app.util.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import app.update.UpdateTask;
import app.ui.MainFragment;

import com.hp.primecalculator.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

public class CalcApplication extends Application {
    /**
     * The activity that is currently in the foreground.
     */
    public static Activity currentActivity;

    public static String filesDirPath;
    public static String androidVersion;

    public static DrawerLayout drawerLayout;

    public static int screenOrientation;

    public static float displayScaleX;
    public static float displayScaleY;

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;

    public static ImageButton primaryImageButton;
    public static ImageButton secondaryImageButton;
    public static ImageButton tertiaryImageButton;

    public static MainFragment keyboardFragment;

    public static Bitmap cachedBitmap;


    public static AudioManager audioManager;

    public static Boolean debugLoggingOn;

    public static String appVersion;

    /**
     * This maps from key codes reported via the Android API to the logical key code used
     * internally within the app.
     */
    public static Map keyCodeToKeyIdMap;

    /**
     * This maps from Android key codes to the characters that are posted to the device
     * via the "postText" method.
     */
    public static Map keyIdToKeyboardCharMap;

    /**
     * When the key has never been written, the default 0 gives the epoch date (1970-01-01 UTC),
     * which reads as "never shown".
     */
    public static Date getWhenShowedFreeHelpNotice() {
        long lastTimeShown = preferences.getLong("whenShowedFreeHelpNotice", 0L);
        return new Date(lastTimeShown);
    }

    /**
     * commit writes synchronously and returns only after the value is on disk, so a later
     * getSelectedLanguage sees it at once.
     */
    public static void saveSelectedLanguage(int languageIndex) {
        preferencesEditor.putInt("selected language", languageIndex);
        preferencesEditor.commit();
    }

    /**
     * The index saved by saveSelectedLanguage, or 0 when none was saved; it is used to index every
     * per-language string array below.
     */
    public int getSelectedLanguage() {
        return preferences.getInt("selected language", 0);
    }

    /**
     * Vibrate and title display default to on and sound defaults to off when the user has never
     * changed them.
     */
    public static Boolean isVibrateEnabled() {
        return preferences.getBoolean("vibrate", true);
    }
    public static Boolean isSoundEnabled() {
        return preferences.getBoolean("sound", false);
    }
    public static Boolean isTitleShown() {
        return preferences.getBoolean("title show/hide", true);
    }



    public void setTertiaryImageButton(ImageButton tertiaryImageButton) {
        CalcApplication.tertiaryImageButton = tertiaryImageButton;
    }

    public void setSecondaryImageButton(ImageButton secondaryImageButton) {
        CalcApplication.secondaryImageButton = secondaryImageButton;
    }

    public void setPrimaryImageButton(ImageButton primaryImageButton) {
        CalcApplication.primaryImageButton = primaryImageButton;
    }

    public void setExpandableListView(ExpandableListView expandableList) {
    }

    public static CalcApplication instance;

    /**
     * Depends on instance, which is set at the start of onCreate; before that point this throws a
     * NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Each of these arrays is read at the index returned by getSelectedLanguage (MainActivity does
     * this for noNetworkMessages and noNetworkTitles), so each needs an entry for every language
     * index that can be saved.
     */
    public static String[] fileConfirmDownloadLabels;

    public static String[] noNetworkTitles;

    public static String[] noNetworkMessages;

    public static String[] okButtonLabels;

    public static String[] yesButtonLabels;

    public static String[] noButtonLabels;

    public static String[] browserOnlineQuestions;

    public static String[] downloadProgressMessages;
    public static String[] downloadProgressTitles;
    public static String[] pdfReaderUnavailableMessages;
    public static String[] unableToOpenTitles;
    public static String[] helpNotAvailableTitles;

    public static String[] freeHelpNotices;


    public static DownloadManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the string-array loading further down goes through getAppContext,
        // which reads this field.
        CalcApplication.instance = this;
        getApplicationContext().getResources().getBoolean(R.bool.test_app_debug_on);
        debugLoggingOn = getApplicationContext().getResources().getBoolean(R.bool.debug_logging_on);

        getApplicationContext().getResources().getInteger(R.integer.socket_port);

        // Opened before anything else that touches settings, because the static getters above and
        // the splash screen's isTitleShown read this store.
        preferences = getApplicationContext().getSharedPreferences("HpCalculatorPrefs", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // the path to use for the app's internal files directory
        filesDirPath = getFilesDir().toString();
        String path = String.valueOf(getExternalFilesDir(null));
        // filesDirPath and androidVersion are passed to nativeInit when MainActivity's class is
        // first loaded, which happens after Application.onCreate has returned.
        androidVersion =   Build.VERSION.RELEASE;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // The lock is reference counted, so multicast packets keep being delivered until every
        // acquire has been matched by a release.
        WifiManager.MulticastLock lock = wifi.createMulticastLock("multicastLock");

        lock.setReferenceCounted(true);

        lock.acquire();

        try {
            PackageManager p = getPackageManager();
            String packageName = getPackageName();
            ApplicationInfo appInfo = p.getApplicationInfo(packageName, 0);

            // Opens the installed package file to read the timestamp of its classes.dex entry; any
            // failure, including a missing entry, is caught below and only logged.
            ZipFile zFile = new ZipFile(appInfo.sourceDir);
            long time=zFile.getEntry("classes.dex").getTime();

            Date buildTime = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
            zFile.close();
        } catch (Exception e){
            AppUtils.logError(CalcApplication.class.getName(), e.toString());
        }


        // initialize the Android key To RubberDuck key mapping.
        Map androidToRubberDuckKeyCodeMap = new HashMap();
        Properties androidKeyToRubberDuckKeyMapProps = AppUtils.loadProperties("External_To_App_Key_Mapping.properties");

        // Each property keyN holds comma-separated fields: field 1 is the Android key code and
        // field 2 the app key id, while field 0 is not read. A value such as "x,66,12" maps 66 to
        // 12. Shifted keys need their own entries at the key code plus 1000, because MainActivity
        // adds that offset while shift is held. A later entry with the same code replaces an
        // earlier one, and a missing keyN makes getProperty return null, so the split throws.
        for (int i = 0; i < 52; i++) {

            String[] keyIdAndKeyCodeString = androidKeyToRubberDuckKeyMapProps.getProperty("key" + i).split(",");

            int androidKeyCode = Integer.parseInt(keyIdAndKeyCodeString[1]);
            int rubberDuckKeyId = Integer.parseInt(keyIdAndKeyCodeString[2]);

            androidToRubberDuckKeyCodeMap.put(androidKeyCode, rubberDuckKeyId);
        }
        // write a non-modifiable view of the map
        keyCodeToKeyIdMap = Collections.unmodifiableMap(androidToRubberDuckKeyCodeMap);

        // initialize the Android key To keyboard char mapping.
        Map androidKeyCodeToKeyboardCharMap = new HashMap();
        Properties androidKeyCodeToKeyboardCharMapProps = AppUtils.loadProperties("Android_Key_Id_To_Keyboard_Char_Key_Mapping.properties");

        // Here field 0 is the Android key code and field 1 the text that MainActivity posts to the
        // native side when the code has no entry in keyCodeToKeyIdMap. As with the first map,
        // shifted keys use code plus 1000.
        for (int i = 0; i < 81; i++) {

            String[] keyIdAndCharString = androidKeyCodeToKeyboardCharMapProps.getProperty("key" + i).split(",");

            int androidKeyCode = Integer.parseInt(keyIdAndCharString[0]);
            String rubberDuckKeyChar = keyIdAndCharString[1];

            androidKeyCodeToKeyboardCharMap.put(androidKeyCode, rubberDuckKeyChar);
        }
        // write a non-modifiable view of the map
        keyIdToKeyboardCharMap = Collections.unmodifiableMap(androidKeyCodeToKeyboardCharMap);


        /* Initialize all the strings used for translated labels, warnings, alerts and the like. */
        CalcApplication.fileConfirmDownloadLabels = getAppContext().getApplicationContext().getResources().getStringArray(R.array.file_confirm_download);

        CalcApplication.noNetworkTitles = getAppContext().getApplicationContext().getResources().getStringArray(R.array.no_network_warning_title);

        CalcApplication.noNetworkMessages = getAppContext().getApplicationContext().getResources().getStringArray(R.array.no_network_message);
        getAppContext().getApplicationContext().getResources().getStringArray(R.array.continue_button);

        CalcApplication.okButtonLabels = getAppContext().getApplicationContext().getResources().getStringArray(R.array.ok_button);

        CalcApplication.freeHelpNotices= getAppContext().getApplicationContext().getResources().getStringArray(R.array.free_help_notice);

        getAppContext().getApplicationContext().getResources().getStringArray(R.array.cancel_button);

        CalcApplication.yesButtonLabels = getAppContext().getApplicationContext().getResources().getStringArray(R.array.yes_button);

        CalcApplication.noButtonLabels = getAppContext().getApplicationContext().getResources().getStringArray(R.array.no_button);

        getAppContext().getApplicationContext().getResources().getStringArray(R.array.help_download_title);
        CalcApplication.downloadProgressTitles = getAppContext().getApplicationContext().getResources().getStringArray(R.array.download_progress_title);
        CalcApplication.downloadProgressMessages = getAppContext().getApplicationContext().getResources().getStringArray(R.array.download_progress_msg);

        CalcApplication.helpNotAvailableTitles = getAppContext().getApplicationContext().getResources().getStringArray(R.array.help_not_in_available_title);
        getAppContext().getApplicationContext().getResources().getStringArray(R.array.help_not_in_server_message);

        CalcApplication.pdfReaderUnavailableMessages = getAppContext().getApplicationContext().getResources().getStringArray(R.array.pdf_reader_not_available_message);
        CalcApplication.unableToOpenTitles = getAppContext().getApplicationContext().getResources().getStringArray(R.array.unable_to_open_dialog_title);

        CalcApplication.browserOnlineQuestions = getAppContext().getApplicationContext().getResources().getStringArray(R.array.browser_show_online_dialog_question);

        // start the background task only once
        if (startupTask == null) {
            startupTask = new UpdateTask(this);
            startupTask.execute();
        }

        // obtain a handle to the android downloadmanager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public UpdateTask startupTask;

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        // Assigns the static field through this, so the layout registered by MainActivity is
        // visible to every class that reads CalcApplication.drawerLayout.
        this.drawerLayout = drawerLayout;
    }

    public ArrayList pendingItems = new ArrayList();

    /**
     * Verifies the application has permission to write to
     * external storage.  If the user has given consent, this
     * method just returns true to the caller.
     *
     * If the user has not already given consent, this method
     * launches a permission popup asking the user to grant or
     * deny access.
     *
     * @return true if the user has given permission
     */
    public boolean ensureStoragePermission() {
        // From API 23, WRITE_EXTERNAL_STORAGE is granted at run time; below that level it is
        // granted at install, so true is returned without checking.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The request goes through the foreground activity with request code 1, and the
                // user's answer arrives later in that activity's permission callback. false
                // therefore means "not granted yet", and the caller has to try again after the
                // user responds. currentActivity must be set first.
                currentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                return false;
            }
        }
        else // Pre-Marshmallow
        {
            return true;
        }
    }
}
