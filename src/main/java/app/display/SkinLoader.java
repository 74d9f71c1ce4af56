/*
 * Loads the calculator skin. A static initializer parses the portrait and landscape skin property
 * files into two Catalog layouts, each holding key areas, LCD bounds and overall size.
 * getSkinBitmap decodes the skin image for the current orientation through loadSkinBitmap and
 * caches it, scaling it to the screen width when it is wider. dispatchTouch converts touches on
 * the LCD view into LCD coordinates and forwards down, up and move events to TouchHandler,
 * tracking each pointer's last raw position in TouchHandler.activePointers. All state here is
 * static and shared with TouchHandler.
 */
package app.display;

import app.util.AppUtils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.model.Catalog;
import app.model.Extent;
import app.model.Insets;
import app.model.ViewMetrics;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;
import com.hp.primecalculator.manager.TouchHandler;
import com.hp.primecalculator.manager.VirtualLcdManager;
import com.hp.primecalculator.utility.SkinImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SkinLoader {
	
	/**
	 * Per-orientation cache, null until getSkinBitmap first needs that orientation.
	 */
	public static Bitmap portraitBitmap = null;
	public static Bitmap landscapeBitmap = null;
	public static int skinWidth;
	public static int skinHeight;

	/**
	 * Filled once by the static block below from the matching .skin file.
	 */
	public static final Catalog portraitLayout = new Catalog();
	public static final Catalog landscapeLayout = new Catalog();

	static {
		// Runs at class load, so a missing entry or a non-numeric field in either file makes the
		// whole class fail to initialize.
		final Properties portraitSkin = AppUtils.loadProperties("HPPrimeCalculator_Portrait.skin");
		portraitLayout.keyAreas = parseKeys(portraitSkin);
		portraitLayout.lcdBounds = parseScreen(portraitSkin);
		portraitLayout.extent = parseSize(portraitSkin);
		final Properties landscapeSkin = AppUtils.loadProperties("HPPrimeCalculator_Landscape.skin");
		landscapeLayout.keyAreas = parseKeys(landscapeSkin);
		landscapeLayout.lcdBounds = parseScreen(landscapeSkin);
		landscapeLayout.extent = parseSize(landscapeSkin);
	}

	/**
	 * Reads exactly 51 entries, key0 to key50, each as width,height,left,top,keyId,label; for
	 * example "40,30,10,200,7,ON" gives a 40x30 area at (10,200) with id 7 and label ON. A missing
	 * key throws NullPointerException at split, fewer than six fields throw
	 * ArrayIndexOutOfBoundsException, and extra fields are ignored.
	 */
	public static List parseKeys(Properties properties) {
		final List keys = new ArrayList();
		for (int index = 0; index < 51; index++) {
			final String parts[] = properties.getProperty("key" + index).split(",");
			final int width = Integer.parseInt(parts[0]);
			final int height = Integer.parseInt(parts[1]);
			final int left = Integer.parseInt(parts[2]);
			final int top = Integer.parseInt(parts[3]);
			final int keyId = Integer.parseInt(parts[4]);
			final String label = parts[5];
			keys.add(new ViewMetrics(width, height, left, top, keyId, label));
		}
		return keys;
	}

	/**
	 * The screen entry holds four integers in the order left, top, right, bottom.
	 */
	public static Insets parseScreen(Properties properties) {
		final String parts[] = properties.getProperty("screen").split(",");
		final int left = Integer.parseInt(parts[0]);
		final int top = Integer.parseInt(parts[1]);
		final int right = Integer.parseInt(parts[2]);
		final int bottom = Integer.parseInt(parts[3]);
		return new Insets(left, top, right, bottom);
	}

	/**
	 * The size entry holds width then height.
	 */
	public static Extent parseSize(Properties properties) {
		final String parts[] = properties.getProperty("size").split(",");
		final int width = Integer.parseInt(parts[0]);
		final int height = Integer.parseInt(parts[1]);
		return new Extent(width, height);
	}

	/**
	 * Portrait and reverse portrait select the portrait skin and any other orientation the
	 * landscape one.
	 * Each bitmap is decoded once and then cached.
	 */
	public static Bitmap getSkinBitmap() {
		final int orientation = AppUtils.getOrientation();
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (landscapeBitmap == null)
				landscapeBitmap = loadSkinBitmap();
		} else if (portraitBitmap == null)
			portraitBitmap = loadSkinBitmap();
		// Orientation is read only once here, so the bitmap just loaded is the one returned even
		// if loadSkinBitmap sees a different orientation.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
			return landscapeBitmap;
		else
			return portraitBitmap;
					
	}

	/**
	 * Decodes in two passes: the first reads only the image size, and the second decodes the
	 * pixels either at full size or followed by a scale to the screen width. Orientation is read
	 * again here rather than taken from the caller.
	 */
	public static Bitmap loadSkinBitmap() {
		final Display display = ((WindowManager) CalcApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		final Point point = new Point();
		display.getSize(point);
		final int screenWidth = point.x;
		final android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inMutable = true;
		// With inJustDecodeBounds set, decodeResource returns null and only fills outWidth and
		// outHeight, so the first pass allocates no pixels.
		options.inJustDecodeBounds = true;
		final int orientation = AppUtils.getOrientation();
		Bitmap bitmap;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
			bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
					R.drawable.portrait_skin, options);
		else
			bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
					R.drawable.landscape_skin, options);
		// Scale the skin down to the screen width when it is wider than the screen
		if (options.outWidth > screenWidth && screenWidth != 0) {
			// Height keeps the aspect ratio, and the float cast stops the ratio from truncating to
			// an integer; a 1440x2560 skin on a 1080-wide screen gives 1080 * (2560/1440) = 1920.
			final int scaledHeight = (int) (screenWidth * (((float) options.outHeight) / options.outWidth));
			// Must be cleared before the real decode, or decodeResource would again return only
			// the bounds.
			options.inJustDecodeBounds = false;
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
				bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
						R.drawable.portrait_skin, options);
			else
				bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
						R.drawable.landscape_skin, options);
			// Filter false uses nearest-neighbour sampling, and the full-size bitmap is replaced
			// by the scaled copy.
			bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, scaledHeight, false);
		} else {
			options.inJustDecodeBounds = false;
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
				bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
						R.drawable.portrait_skin, options);
			else
				bitmap = BitmapFactory.decodeResource(CalcApplication.getAppContext().getResources(),
						R.drawable.landscape_skin, options);
		}
		return bitmap;
	}

	/**
	 * The x and y arguments are view coordinates of the event, and width and height are the view
	 * size. A view twice as wide as LCD_WIDTH gives scaleX 0.5, so x = 100 maps to 50.
	 */
	public static boolean dispatchTouch(MotionEvent motionevent, float x, float y, float width, float height) {
		// Map view coordinates onto the 320x240 LCD
		float scaleX = VirtualLcdManager.LCD_WIDTH / width;
		// touchX and touchY from the x and y arguments serve ACTION_DOWN and both up cases;
		// POINTER_DOWN and MOVE recompute them from the event's own pointer.
		TouchHandler.touchX = x * scaleX;
		float scaleY = VirtualLcdManager.LCD_HEIGHT / height;
		TouchHandler.touchY = y * scaleY;
		// actionIndex selects the pointer that changed in down or up events, and pointerId stays
		// stable across the gesture and is the key into activePointers.
		int actionIndex = motionevent.getActionIndex();
		int pointerId = motionevent.getPointerId(actionIndex);
		switch (motionevent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The last argument is 0 for the first pointer and 1 for an additional one.
			TouchHandler.OnLCDButtonDown(TouchHandler.touchX, TouchHandler.touchY, 0);
			// Raw view coordinates are stored, not LCD ones, so MOVE can tell whether that pointer
			// actually moved.
			TouchHandler.activePointers.put(pointerId, new PointF(motionevent.getX(actionIndex), motionevent.getY(actionIndex)));
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// Reports the coordinates computed from the x and y arguments, not the lifted
			// pointer's own position.
			TouchHandler.OnLCDButtonUp(TouchHandler.touchX, TouchHandler.touchY, 1);
			TouchHandler.activePointers.remove(pointerId);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			TouchHandler.touchX = motionevent.getX(actionIndex) * scaleX;
			TouchHandler.touchY = motionevent.getY(actionIndex) * scaleY;
			TouchHandler.OnLCDButtonDown(TouchHandler.touchX, TouchHandler.touchY, 1);
			TouchHandler.activePointers.put(pointerId, new PointF(motionevent.getX(actionIndex), motionevent.getY(actionIndex)));
			return true;
		case MotionEvent.ACTION_UP:
			TouchHandler.OnLCDButtonUp(TouchHandler.touchX, TouchHandler.touchY, 0);
			TouchHandler.activePointers.remove(pointerId);
			// Zeroing the last sent positions means the next gesture's first move is always
			// reported, because 0 counts as unset in the MOVE checks.
			TouchHandler.secondPointerY = 0;
			TouchHandler.secondPointerX = 0;
			TouchHandler.firstPointerY = 0;
			TouchHandler.firstPointerX = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A MOVE event batches every pointer; only pointers present in activePointers whose
			// raw position changed are processed.
			for (int i = 0; i < motionevent.getPointerCount(); i++) {
				PointF lastPoint = TouchHandler.activePointers.get(motionevent.getPointerId(i));
				if (lastPoint != null
						&& (lastPoint.x != motionevent.getX(i) || lastPoint.y != motionevent.getY(i))) {
					TouchHandler.touchX = motionevent.getX(i) * scaleX;
					TouchHandler.touchY = motionevent.getY(i) * scaleY;
					// Only indices 0 and 1 send moves, and only when the truncated LCD position
					// differs from the last one sent or the stored X is 0. Going from 50.2 to 50.7
					// with Y unchanged truncates to 50 both times and sends nothing.
					if (i == 0
							&& (TouchHandler.firstPointerX == 0
									|| TouchHandler.firstPointerX != (int) TouchHandler.touchX
									|| TouchHandler.firstPointerY != (int) TouchHandler.touchY)) {
						TouchHandler.firstPointerX = (int) TouchHandler.touchX;
						TouchHandler.firstPointerY = (int) TouchHandler.touchY;
						TouchHandler.OnLCDButtonMove(TouchHandler.touchX,
								TouchHandler.touchY, 0);
					} else if (i == 1
							&& (TouchHandler.secondPointerX == 0
									|| TouchHandler.secondPointerX != (int) TouchHandler.touchX ||

							TouchHandler.secondPointerY != (int) TouchHandler.touchY)) {
						TouchHandler.secondPointerX = (int) TouchHandler.touchX;
						TouchHandler.secondPointerY = (int) TouchHandler.touchY;
						TouchHandler.OnLCDButtonMove(TouchHandler.touchX,
								TouchHandler.touchY, 1);
					}
					// Updates the PointF held in the map in place, so the next MOVE compares
					// against this position.
					lastPoint.x = motionevent.getX(i);
					lastPoint.y = motionevent.getY(i);
				}
			}
			return true;
		}
		// Actions not listed above, such as ACTION_CANCEL, are reported as unhandled.
		return false;
		
	}

	public static boolean handleTouch(float x, float y, int action,
			SkinImageView skinImage) {
		// Skin touches go to TouchHandler.handleSkinTouch with its result returned unchanged.
		return TouchHandler.handleSkinTouch(x, y, action, skinImage);
	}
	

}
