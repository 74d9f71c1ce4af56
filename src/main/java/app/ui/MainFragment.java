/*
 * Places the calculator skin and the views drawn over it. layoutSkin sets the window's full-screen
 * flag from the title setting, centers the skin bitmap in its wrapper and posts a RedrawRunnable,
 * which after 100 ms calls layoutTitleBar and layoutVirtualLcd. Those two read the skin view's
 * laid-out edges and add the LCD bounds of the current SkinLoader layout, scaled by
 * CalcApplication.displayScaleX and displayScaleY. layoutSkin runs from onCreateView, and through
 * redrawSkin on each resume and configuration change. onResume starts lcdManager on a new thread,
 * and onPause saves calculator data and stops its screen thread.
 */
package app.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.display.SkinLoader;
import app.model.ViewMetrics;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;
import com.hp.primecalculator.manager.VirtualLcdManager;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.hp.primecalculator.utility.SkinImageView;

public class MainFragment extends Fragment
{
    static {
        new Handler();
    }

    /**
     * Measures the display, picks LED margins from its physical diagonal and the orientation, and
     * shows the skin bitmap. The overlay views are positioned later by the posted RedrawRunnable,
     * not here.
     */
    public void layoutSkin() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // With the title shown the status bar stays visible; otherwise the window goes full
        // screen, as updateTitleBar also does.
        if( CalcApplication.isTitleShown() ) {
            getActivity().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        } else {
            getActivity().getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
        skinBitmap = SkinLoader.getSkinBitmap();
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );

        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        float widthInches = screenWidth / xdpi;
        float heightInches = screenHeight / ydpi;
        // Physical size comes from pixels over dots per inch; e.g. 1080×1920 at 440 dpi gives
        // about 2.45 by 4.36 inches, a diagonal near 5.0, so the under-7-inch branch is taken.
        double diagonalInches = Math.sqrt( heightInches * heightInches + widthInches * widthInches );

        // Portrait and reverse portrait use the portrait skin
        if( diagonalInches < 7.0 ) {
            if( CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
                // The top margin is half the LED top margin less 12, in integer division; e.g. 100
                // gives 38.
                topMargin = VirtualLcdManager.getLEDTopMargin() / 2 - 12;
                leftMargin = VirtualLcdManager.getLEDLeftMargin() - 170;
            } else {
                topMargin = VirtualLcdManager.getLEDTopMargin() / 2 - 12;
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize( screenSize );
                // In landscape the left margin sits 180 pixels in from the display's right edge;
                // e.g. a 1920-pixel width gives 1740.
                leftMargin = screenSize.x - 180;
            }
        } else {
            if( CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
                topMargin = VirtualLcdManager.getLEDTopMargin() / 2 - 12;
                leftMargin = VirtualLcdManager.getLEDLeftMargin() - 150;
            } else {
                topMargin = VirtualLcdManager.getLEDTopMargin() / 2 - 12;
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize( screenSize );
                leftMargin = screenSize.x - 180;
            }
        }
        layoutParams.setMargins( leftMargin, topMargin, 0, 0 );
        RelativeLayout.LayoutParams skinParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The skin is centered both ways in either orientation; only the wrapper background
        // changes with orientation.
        if( CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
            skinParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
            skinWrapper.setBackgroundResource( R.drawable.bg_portrait );
        } else {
            skinWrapper.setBackgroundResource( R.drawable.bg_landscape );
        }
        skinParams.addRule( RelativeLayout.CENTER_VERTICAL );
        skinParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
        skinImage.setLayoutParams( skinParams );
        // Turning the drawing cache off discards any cache built from the previous bitmap, so the
        // cache re-enabled below is built from the new skin when it is next requested.
        skinImage.setDrawingCacheEnabled( false );
        skinImage.setImageBitmap( skinBitmap );
        skinImage.setAdjustViewBounds( true );
        skinImage.setDrawingCacheEnabled( true );
        // Delayed by 100 ms so the skin view can be laid out with the new bitmap before the title
        // bar and LCD read its edges, which reflect only its last layout pass.
        new Handler().postDelayed( new RedrawRunnable( this ), 100L );
        // Drops the saved copy of the old skin's pixels; reloadSkin is what stores a new one.
        CalcApplication.cachedBitmap = null;
    }

    /**
     * Stretches the title bar from the LCD's left edge to key area 19, both mapped into screen
     * pixels from the skin layout of the current orientation; in landscape it also picks the title
     * text size.
     */
    public void layoutTitleBar() {
        int leftMargin = 0;
        int rightMargin = 0;
        LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams ) titleBar.getLayoutParams();
        int textSize;
        if( CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
            int skinLeft = skinImage.getLeft();
            // A skin-layout x is scaled to screen pixels, then offset by where the skin view
            // starts; e.g. an LCD left of 40 at scale 1.5 with skin left 20 gives 80.
            leftMargin = Math.round( SkinLoader.portraitLayout.lcdBounds.left * CalcApplication.displayScaleX ) + skinLeft;
            int skinRight = skinImage.getRight();
            int matrixOffset = Math.round( ( ( ViewMetrics ) SkinLoader.portraitLayout.keyAreas.get( 19 ) ).top * CalcApplication.displayScaleX );
            rightMargin = skinRight - matrixOffset;
            Math.round( SkinLoader.portraitLayout.lcdBounds.top * CalcApplication.displayScaleY );
        } else {
            int skinLeft = skinImage.getLeft();
            leftMargin = Math.round( SkinLoader.landscapeLayout.lcdBounds.left * CalcApplication.displayScaleX ) + skinLeft;
            int skinRight = skinImage.getRight();
            int matrixOffset = Math.round( ( ( ViewMetrics ) SkinLoader.landscapeLayout.keyAreas.get( 19 ) ).top * CalcApplication.displayScaleX );
            rightMargin = skinRight - matrixOffset;
            // Here the scaled LCD top only selects the text size: under 120 pixels the title uses
            // 12, otherwise 20. For example, an LCD top of 90 at scale 1.5 gives 135, so 20.
            // Portrait leaves the text size unchanged.
            textSize = Math.round( SkinLoader.landscapeLayout.lcdBounds.top * CalcApplication.displayScaleY );
            if( textSize < 120 ) {
                titleText.setTextSize( 12 );
            } else {
                titleText.setTextSize( 20 );
            }
        }

        params.setMargins( leftMargin, 0, rightMargin, 0 );
        titleBar.setLayoutParams( params );
        titleBar.invalidate();
    }

    /**
     * Sizes and places the virtual LCD over the screen area painted on the skin, from the skin
     * layout's lcdBounds for the current orientation. It reads skinImage's edges, so it is called
     * after layoutSkin, through RedrawRunnable or redraw.
     */
    public void layoutVirtualLcd() {
        int leftMargin;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;
        RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) lcdManager.getLayoutParams();
        if( CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
            int skinLeft = skinImage.getLeft();
            leftMargin = Math.round( SkinLoader.portraitLayout.lcdBounds.left * CalcApplication.displayScaleX ) + skinLeft;
            int skinTop = skinImage.getTop();
            // Left and top margins are the scaled bound plus the skin view's own offset; e.g. a
            // bounds top of 50 at scale 2 with skin top 30 gives 130.
            topMargin = Math.round( SkinLoader.portraitLayout.lcdBounds.top * CalcApplication.displayScaleY ) + skinTop;
            int skinRight = skinImage.getRight();
            // Right and bottom margins subtract the scaled right and bottom bounds from the skin
            // view's right and bottom edges.
            rightMargin = skinRight - Math.round( SkinLoader.portraitLayout.lcdBounds.right * CalcApplication.displayScaleX );
            int skinBottom = skinImage.getBottom();
            bottomMargin = skinBottom - Math.round( SkinLoader.portraitLayout.lcdBounds.bottom * CalcApplication.displayScaleY );
            // Width and height are the bound's span scaled per axis; e.g. top 50 and bottom 250 at
            // scale 2 give a height of 400 pixels.
            lcdManager.getLayoutParams().height = Math.round( ( SkinLoader.portraitLayout.lcdBounds.bottom - SkinLoader.portraitLayout.lcdBounds.top ) * CalcApplication.displayScaleY );
            lcdManager.getLayoutParams().width = Math.round( ( SkinLoader.portraitLayout.lcdBounds.right - SkinLoader.portraitLayout.lcdBounds.left ) * CalcApplication.displayScaleX );
        } else {
            int skinLeft = skinImage.getLeft();
            leftMargin = Math.round( SkinLoader.landscapeLayout.lcdBounds.left * CalcApplication.displayScaleX ) + skinLeft;
            int skinTop = skinImage.getTop();
            topMargin = Math.round( SkinLoader.landscapeLayout.lcdBounds.top * CalcApplication.displayScaleY ) + skinTop;
            int skinRight = skinImage.getRight();
            rightMargin = skinRight - Math.round( SkinLoader.landscapeLayout.lcdBounds.right * CalcApplication.displayScaleX );
            int skinBottom = skinImage.getBottom();
            bottomMargin = skinBottom - Math.round( SkinLoader.landscapeLayout.lcdBounds.bottom * CalcApplication.displayScaleY );
            lcdManager.getLayoutParams().height = Math.round( ( SkinLoader.landscapeLayout.lcdBounds.bottom - SkinLoader.landscapeLayout.lcdBounds.top ) * CalcApplication.displayScaleY );
            lcdManager.getLayoutParams().width = Math.round( ( SkinLoader.landscapeLayout.lcdBounds.right - SkinLoader.landscapeLayout.lcdBounds.left ) * CalcApplication.displayScaleX );
        }

        // Setting the params again makes the view request a new layout with the changed size and
        // margins.
        params.setMargins( leftMargin, topMargin, rightMargin, bottomMargin );
        lcdManager.setLayoutParams( params );
        lcdManager.invalidate();
    }

    /**
     * Puts the skin of the current orientation into the view and keeps what the view shows, which
     * a pressed key's region is cut from.
     */
    public void reloadSkin() {
        skinBitmap = SkinLoader.getSkinBitmap();
        skinImage.setImageBitmap( skinBitmap );
        Bitmap shown = skinImage.getDrawingCache( true );
        // Copied as an immutable ARGB_8888 bitmap, so the stored pixels stay fixed when the view
        // rebuilds or drops its drawing cache; when no cache can be built, null is stored.
        CalcApplication.cachedBitmap = shown == null ? null : shown.copy( Bitmap.Config.ARGB_8888, false );
    }

    /**
     * Runs the same two steps as RedrawRunnable, without the delay; the skin edges it reads come
     * from the view's last layout pass.
     */
    public void redraw() {
        layoutTitleBar();
        layoutVirtualLcd();
    }

    /**
     * Applies the title setting at once, to the status bar as layoutSkin does and to the title bar.
     */
    public void updateTitleBar() {
        if( CalcApplication.isTitleShown() ) {
            getActivity().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
            titleBar.setVisibility( View.VISIBLE );
        } else {
            getActivity().getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
            titleBar.setVisibility( View.GONE );
        }
    }

    public void onPause() {
        // Calculator data is saved before the LCD's screen thread is stopped; onResume starts a
        // new thread over lcdManager.
        SettingsItemClickListener.SaveCalcData();
        lcdManager.StopScreenThread();
        super.onPause();
    }

    public void redrawSkin() {
        // A partial wake lock keeps the CPU on while the orientation is re-read and the skin laid
        // out; releasing it in finally frees it even if layoutSkin throws.
        PowerManager pm = ( PowerManager ) getActivity().getSystemService( Context.POWER_SERVICE );
        wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "wake_lock_redraw" );
        wakeLock.acquire();

        try {
            // The orientation is updated before layoutSkin, which chooses margins and background
            // by CalcApplication.screenOrientation.
            AppUtils.updateOrientation();
            layoutSkin();
        } finally {
            wakeLock.release();
        }
    }

    /**
     * A rotation or other configuration change delivered to this fragment lays the skin out again
     * through redrawSkin.
     */
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        redrawSkin();
    }

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.fragment_main, container, false );
        AnimationUtils.loadAnimation( getActivity().getApplicationContext(), R.anim.slide_down );
        AnimationUtils.loadAnimation( getActivity().getApplicationContext(), R.anim.slide_up );
        // Each view is looked up before the listeners are attached and before layoutSkin, which
        // uses skinWrapper and skinImage.
        skinImage = ( SkinImageView ) rootView.findViewById( R.id.skinImageView );
        lcdManager = ( VirtualLcdManager ) rootView.findViewById( R.id.vLcdManager );
        // The red, green and blue LED buttons found here are registered with the application as
        // tertiary, secondary and primary.
        ledRed = ( ImageButton ) rootView.findViewById( R.id.ledIconRED );
        ledGreen = ( ImageButton ) rootView.findViewById( R.id.ledIconGREEN );
        ledBlue = ( ImageButton ) rootView.findViewById( R.id.ledIconBLUE );
        navIcon = ( ImageButton ) rootView.findViewById( R.id.navIcon );
        skinWrapper = ( RelativeLayout ) rootView.findViewById( R.id.skinImageWrapper );
        ( ( CalcApplication ) getActivity().getApplication() ).setTertiaryImageButton( ledRed );
        ( ( CalcApplication ) getActivity().getApplication() ).setSecondaryImageButton( ledGreen );
        ( ( CalcApplication ) getActivity().getApplication() ).setPrimaryImageButton( ledBlue );
        titleBar = ( RelativeLayout ) rootView.findViewById( R.id.titleBar );
        titleText = ( TextView ) rootView.findViewById( R.id.titleTextView );
        AppUtils.updateOrientation();
        // Taps on the nav icon open the drawer; touches on the skin go to KeypadTouchListener and
        // touches on the LCD go to SkinTouchListener.
        navIcon.setOnClickListener( new DrawerOpenListener( this ) );
        skinImage.setOnTouchListener( new KeypadTouchListener( this ) );
        lcdManager.setOnTouchListener( new SkinTouchListener( this ) );
        // This is the first layout of the skin; onResume lays it out again through redrawSkin.
        layoutSkin();
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        // Each resume starts a new thread over lcdManager, which onPause stops again; redrawSkin
        // then re-reads the orientation and lays out the skin.
        new Thread( lcdManager ).start();
        super.onResume();
        redrawSkin();
    }

    /**
     * These views are found in onCreateView and moved by the layout methods, so they are null
     * until the view is created.
     */
    public VirtualLcdManager lcdManager;
    public SkinImageView skinImage;
    public TextView titleText;
    public RelativeLayout skinWrapper;
    public RelativeLayout titleBar;
    public ImageButton navIcon;
    public ImageButton ledRed;
    public ImageButton ledGreen;
    public ImageButton ledBlue;
    /**
     * Display size in pixels, as measured by the last layoutSkin.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * LED margins computed by layoutSkin and stored in layoutParams.
     */
    public int leftMargin;
    public int topMargin;
    /**
     * The skin bitmap last set on skinImage by layoutSkin or reloadSkin.
     */
    public Bitmap skinBitmap;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Replaced by a new lock on each redrawSkin call and released before that call returns.
     */
    public PowerManager.WakeLock wakeLock;
}
