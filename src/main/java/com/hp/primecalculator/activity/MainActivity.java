package com.hp.primecalculator.activity;

import app.util.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import app.display.CalculationRunner;
import app.resources.KeyAction;
import app.ui.DragIgnoreListener;
import app.ui.MainFragment;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;
import com.hp.primecalculator.manager.TouchHandler;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.hp.primecalculator.utility.HPAlertActivity;

public class MainActivity extends Activity {

    static {
        // Runs once when the class loads. filesDirPath must already be set, which
        // Application.onCreate does before any activity is created.
        System.loadLibrary("HPPrimeCalculator");

        nativeInit(CalcApplication.filesDirPath, CalcApplication.androidVersion);
    }

    public PackageInfo packageInfo;

    public MainFragment keyboardFragment;

    /**
     * This reflects whether a shift key is currently pressed so that the Android key matching
     * code can look at the virtual keycode offset by 1000.
     */
    public boolean shiftPressed = false;
    public boolean ctrlPressed = false;

    public DrawerLayout drawerLayout;

    public CalcApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //the fragment
        keyboardFragment = new MainFragment();
        CalcApplication.keyboardFragment = keyboardFragment;

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction addTx = fragmentManager.beginTransaction();
        addTx.add(R.id.container, keyboardFragment);
        // commit runs asynchronously, so the fragment's views do not exist yet when onCreate
        // returns.
        addTx.commit();

        CalcApplication.currentActivity = this;

        this.app = (CalcApplication) getApplication();

        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        drawerLayout.setOnDragListener(new DragIgnoreListener(this));

        try {
            this.packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);

            CalcApplication.appVersion = this.packageInfo.versionName.concat(".").concat(String.valueOf(this.packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError(MainActivity.class.getName(), e.getMessage());
        }

        if (!AppUtils.isNetworkAvailable(this)) {

            Intent intent = new Intent(this, HPAlertActivity.class);

            // The selected language index must be within the localized arrays.
            intent.putExtra("alert", CalcApplication.noNetworkMessages[this.app.getSelectedLanguage()]);

            intent.putExtra("alert_title", CalcApplication.noNetworkTitles[this.app.getSelectedLanguage()]);
            // Adding flags before startActivity call
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }

        ((CalcApplication) getApplication()).setDrawerLayout(drawerLayout);


        // Each onCreate starts a new thread running a CalculationRunner.
        Runnable r = new CalculationRunner();

        Thread thread = new Thread(r);

        thread.start();
    }

    public static native void nativeInit(String filesPath, String version);
    public static native void postText(String text);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // ENTER, numpad ENTER and SPACE go straight to the key handlers and return without
        // super.dispatchKeyEvent, so the focused view never receives them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onKeyUp(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onKeyDown(event.getKeyCode(), event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is not consumed here and still falls through to the key mapping below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          onBackPressed();
        }

        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
        {
            this.shiftPressed = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
        {
            this.ctrlPressed = true;
        } else {
            // ensure correct mapping by detecting shift state and modifying the keyCode value accordingly.
            // this requires the mapping properties files to include entries for all shifted keys,
            // offset by 1000

            if (this.shiftPressed) {
                // Example: shift plus KEYCODE_A (29) is looked up as 1029.
                keyCode = keyCode + 1000;
            }

            // while ctrl is pressed, C copies and V pastes
            if (this.ctrlPressed) {
                // Both plain and shifted codes are accepted because the shift offset is applied
                // above.
                if (keyCode == KeyEvent.KEYCODE_C || keyCode == 1000 + KeyEvent.KEYCODE_C) {
                    SettingsItemClickListener.copyNumberToClipboard();
                } else if (keyCode == KeyEvent.KEYCODE_V || keyCode == 1000 + KeyEvent.KEYCODE_V) {
                    SettingsItemClickListener.pasteNumberFromClipboard();
                }
            }
            // Sends a full press and release of internal key 41, then still falls through to the
            // map lookup.
            if(keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN)
            {
                // page up/down press and release key 41
                TouchHandler.handleKey(41, keyboardFragment.skinImage, KeyAction.KEYDOWN);
                TouchHandler.handleKey(41, keyboardFragment.skinImage, KeyAction.KEYUP);

            }

            Integer keyIdObject = (Integer) CalcApplication.keyCodeToKeyIdMap.get(keyCode);


            // While ctrl is held, nothing except copy and paste reaches the calculator.
            if (!this.ctrlPressed) {
                if (keyIdObject != null) {
                    // for a valid java.lang.Integer extract the underlying int value.
                    int keyId = keyIdObject.intValue();

                    TouchHandler.handleKey(keyId, keyboardFragment.skinImage, KeyAction.KEYDOWN);

                } else {
                    // retrieve a char for the key id that was passed into the event
                    String keyChar = (String) CalcApplication.keyIdToKeyboardCharMap.get(keyCode);

                    // Space and comma are set here and override the character map.
                    if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == 1000 + KeyEvent.KEYCODE_SPACE) {
                        keyChar = " ";
                    } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
                        keyChar = ",";
                    }

                    if (keyChar != null) {
                        // send char to the native code
                        MainActivity.postText(keyChar);
                    }
                }
            }
        }

        // super receives the keyCode after any shift offset.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On release, shift adds the 1000 offset to every non-shift key. Ctrl is cleared before
        // that offset, whether or not shift is held.
        if (this.ctrlPressed) {
            // de-activate ctrl state when the ctrl key is released
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
                this.ctrlPressed = false;
        }
        if (this.shiftPressed) {
            // de-activate shift state when the shift key is released
            if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
                this.shiftPressed = false;

            if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT)
                keyCode = keyCode + 1000;
        }

        // Numpad enter is looked up as ENTER only on release.
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            keyCode = KeyEvent.KEYCODE_ENTER;
        }

        Integer keyIdObject = (Integer) CalcApplication.keyCodeToKeyIdMap.get(keyCode);

        if (keyIdObject != null) {
            // for a valid java.lang.Integer extract the underlying int value.
            int keyId = keyIdObject.intValue();
            TouchHandler.handleKey(keyId, keyboardFragment.skinImage, KeyAction.KEYUP);
        }

        if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
            this.shiftPressed = false;

        // Always consumes the key-up, and super.onKeyUp is never called.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the process, stopping the native library and the calculation thread. The next
        // launch reruns Application.onCreate and this class's static initializer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        TouchHandler.suspended = false;
        super.onResume();
    }
}
