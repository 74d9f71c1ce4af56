/*
 * Prepares the app behind the splash screen, then opens the main activity. In the background it
 * copies four asset folders into app storage. If either calculator skin is missing in SkinLoader,
 * it decodes both, shrunk to fit the screen. It then saves a language number derived from the
 * device locale. When that work ends, onPostExecute runs on the UI thread, starts MainActivity and
 * finishes the splash activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import app.util.AppUtils;
import app.display.SkinLoader;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.activity.HPSplashScreenActivity;
import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.free.R;

import java.util.Locale;

public class SplashLoadTask extends AsyncTask
{
    public SplashLoadTask( HPSplashScreenActivity activity, Holder holder ) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread; its results go into static SkinLoader fields and the saved language,
     * and it returns null.
     */
    public Object doInBackground( Object[] data ) {
        HPSplashScreenActivity.ensureFilesDirectory( activity );
        activity.copyAssetsFolder( "FTP Files", "/docs/" );
        activity.copyAssetsFolder( "Data", "/data/" );
        activity.copyAssetsFolder( "Fonts", "/fonts/" );
        activity.copyAssetsFolder( "Resource", "/resource/" );
        WindowManager windowManager = ( WindowManager ) activity.getSystemService( Context.WINDOW_SERVICE );
        Display display = windowManager.getDefaultDisplay();
        // Decoding happens only if a skin is missing; skins already held in SkinLoader are kept as
        // they are.
        if( SkinLoader.portraitBitmap == null || SkinLoader.landscapeBitmap == null ) {
            Point screenSizePoint = new Point();
            display.getSize( screenSizePoint );
            BitmapFactory.Options portraitOptions = new BitmapFactory.Options();
            portraitOptions.inMutable = true;
            // Bounds-only decoding returns no bitmap and fills just outWidth and outHeight, so the
            // size can be checked before any pixels are loaded.
            portraitOptions.inJustDecodeBounds = true;
            BitmapFactory.Options landscapeOptions = new BitmapFactory.Options();
            landscapeOptions.inMutable = true;
            landscapeOptions.inJustDecodeBounds = true;
            int orientation = AppUtils.updateOrientation();
            // skinWidth gets the screen's width in portrait and skinHeight the other side, so x
            // and y are swapped in landscape; e.g. a 1920×1080 landscape screen gives skinWidth
            // 1080 and skinHeight 1920.
            if( orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
                SkinLoader.skinWidth = screenSizePoint.x;
                SkinLoader.skinHeight = screenSizePoint.y;
            } else {
                SkinLoader.skinWidth = screenSizePoint.y;
                SkinLoader.skinHeight = screenSizePoint.x;
            }

            Bitmap portraitBitmap;
            if( SkinLoader.portraitBitmap == null ) {
                int desiredWidth = SkinLoader.skinWidth;
                // This first call only reads bounds and returns null; the bitmap itself comes from
                // one of the branches below.
                portraitBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.portrait_skin, portraitOptions );
                int originalWidth = portraitOptions.outWidth;
                // The skin is only ever shrunk: an image no wider than the target, or a target of
                // 0, is decoded at full size. For example, a 1440×2560 skin with a target width of
                // 1080 has a ratio of about 1.778 and scales to 1080×1920.
                if( originalWidth > desiredWidth && desiredWidth != 0 ) {
                    float aspectRatio = ( float ) portraitOptions.outHeight / originalWidth;
                    int scaledHeight = ( int ) ( desiredWidth * aspectRatio );
                    // The flag is cleared so the same options now decode pixels; inMutable stays
                    // set.
                    portraitOptions.inJustDecodeBounds = false;
                    Bitmap decodedBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.portrait_skin, portraitOptions );
                    // Filtering is off, so pixels are sampled rather than smoothed.
                    portraitBitmap = Bitmap.createScaledBitmap( decodedBitmap, desiredWidth, scaledHeight, false );
                } else {
                    portraitOptions.inJustDecodeBounds = false;
                    portraitBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.portrait_skin, portraitOptions );
                }

                SkinLoader.portraitBitmap = portraitBitmap;
            }

            Bitmap landscapeBitmap;
            if( SkinLoader.landscapeBitmap == null ) {
                // The landscape skin's width target is skinHeight, the screen side that is
                // horizontal in landscape.
                int desiredWidth = SkinLoader.skinHeight;
                landscapeBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.landscape_skin, landscapeOptions );
                int originalWidth = landscapeOptions.outWidth;
                if( originalWidth > desiredWidth && desiredWidth != 0 ) {
                    float aspectRatio = ( float ) landscapeOptions.outHeight / originalWidth;
                    int scaledHeight = ( int ) ( desiredWidth * aspectRatio );
                    landscapeOptions.inJustDecodeBounds = false;
                    Bitmap decodedBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.landscape_skin, landscapeOptions );
                    landscapeBitmap = Bitmap.createScaledBitmap( decodedBitmap, desiredWidth, scaledHeight, false );
                } else {
                    landscapeOptions.inJustDecodeBounds = false;
                    landscapeBitmap = BitmapFactory.decodeResource( CalcApplication.getAppContext().getResources(), R.drawable.landscape_skin, landscapeOptions );
                }

                SkinLoader.landscapeBitmap = landscapeBitmap;
            }
        }

        // The device language code is matched in two steps: first the code to an index, then that
        // index to the saved number.
        String deviceLanguage = Locale.getDefault().getLanguage();
        byte languageIndex;
        // The hash only narrows the case; equals then confirms the code, and a code that shares a
        // hash but differs falls to -1.
        switch( deviceLanguage.hashCode() ) {
            case 3201:
                if( deviceLanguage.equals( "de" ) ) {
                    languageIndex = 1;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3246:
                if( deviceLanguage.equals( "es" ) ) {
                    languageIndex = 2;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3276:
                if( deviceLanguage.equals( "fr" ) ) {
                    languageIndex = 3;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3383:
                if( deviceLanguage.equals( "ja" ) ) {
                    languageIndex = 6;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3518:
                if( deviceLanguage.equals( "nl" ) ) {
                    languageIndex = 4;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3588:
                if( deviceLanguage.equals( "pt" ) ) {
                    languageIndex = 5;
                } else {
                    languageIndex = -1;
                }
                break;
            case 3886:
                if( deviceLanguage.equals( "zh" ) ) {
                    languageIndex = 0;
                } else {
                    languageIndex = -1;
                }
                break;
            default:
                languageIndex = -1;
                break;
        }

        byte selectedLanguage;
        // Each matched index is shifted up by one, and an unmatched language saves 0; e.g. "fr"
        // gives index 3 and saves 4, "zh" gives 0 and saves 1, and "en" saves 0.
        switch( languageIndex ) {
            case 0:
                selectedLanguage = 1;
                break;
            case 1:
                selectedLanguage = 2;
                break;
            case 2:
                selectedLanguage = 3;
                break;
            case 3:
                selectedLanguage = 4;
                break;
            case 4:
                selectedLanguage = 5;
                break;
            case 5:
                selectedLanguage = 6;
                break;
            case 6:
                selectedLanguage = 7;
                break;
            default:
                selectedLanguage = 0;
        }

        // Saved each time this task runs, so the stored language follows the device locale at that
        // launch.
        CalcApplication.saveSelectedLanguage( selectedLanguage );
        return null;
    }

    public void onPostExecute( Object result ) {
        super.onPostExecute( result );
        // Runs on the UI thread after the background work; finishing the splash activity removes
        // it from the back stack, so Back does not return to it.
        Intent intent = new Intent( activity, MainActivity.class );
        activity.startActivity( intent );
        activity.finish();
    }

    public final HPSplashScreenActivity activity;
}
