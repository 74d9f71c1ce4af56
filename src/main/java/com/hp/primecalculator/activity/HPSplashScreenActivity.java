/*
 * Shows the splash screen: it records itself as the current activity, applies the saved title
 * setting as the window's fullscreen flag, and hands loading to a SplashLoadTask. It also provides
 * helpers that create the app's files directory and copy every file in an asset folder into a
 * subdirectory of it, both rooted at CalcApplication.filesDirPath.
 */
package com.hp.primecalculator.activity;

import app.util.AppUtils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.WindowManager;

import app.ui.SplashLoadTask;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HPSplashScreenActivity extends Activity {

    public File extractDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CalcApplication.currentActivity = this;

        // Title shown means not fullscreen, so the status bar stays visible; hiding the title adds
        // the fullscreen flag.
        if (CalcApplication.isTitleShown()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        new SplashLoadTask(this, null).execute();

    }

    public static void ensureFilesDirectory(HPSplashScreenActivity splashActivity) {
        splashActivity.createFilesDirectory();
    }


    /**
     * Creates the files directory.
     */
    public final void createFilesDirectory() {

        // mkdir creates only the last path element and does nothing when the directory is already
        // there.
        File filesDir = new File(CalcApplication.filesDirPath);

        if (!filesDir.exists())
            filesDir.mkdir();
    }

    /**
     * targetDir is joined directly to filesDirPath and to each file name, so it must start and end
     * with a separator. For example, "/help/" writes each asset to filesDirPath + "/help/" + name.
     * Files with the same name are overwritten, and a file that fails to copy is logged while the
     * loop goes on to the next one.
     */
    public final void copyAssetsFolder(String assetsDir, String targetDir) {
        AssetManager assetManager = this.getAssets();
        String[] files = null;

        try {
            files = assetManager.list(assetsDir);
            // mkdir makes only the final directory, so the files directory from
            // createFilesDirectory must already exist.
            extractDir = new File(CalcApplication.filesDirPath + targetDir);

            if (!extractDir.exists())
                extractDir.mkdir();

        } catch (IOException e) {
            AppUtils.logError(HPSplashScreenActivity.class.getName(), e.getMessage());
        }

        File[] existingFiles = extractDir.listFiles();

        final int BUFF_SIZE = 16 * 1024;  // 16KiB
        byte[] buffer = new byte[BUFF_SIZE];
        for (String filename : files) {

            final String targetFileName = CalcApplication.filesDirPath + targetDir + filename;

            // Both streams are closed however the copy ends.
            try (InputStream is = assetManager.open(assetsDir + "/" + filename);
                 OutputStream os = new FileOutputStream(targetFileName)) {

                if(is != null) {

                    // Each read fills up to 16 KiB of the shared buffer, and only the len bytes
                    // actually read are written. A return of -1 marks the end of the asset.
                    for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
                        os.write(buffer, 0, len);
                    }

                    os.flush();
                }

            } catch (Exception e) {
                AppUtils.logError(HPSplashScreenActivity.class.getName(), e.getMessage());
            }
        }
    }
}
