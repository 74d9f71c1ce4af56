package com.hp.primecalculator.utility;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.display.SkinLoader;
import app.download.SkinRefreshTask;

import com.hp.primecalculator.CalcApplication;

/**
   This custom ImageView class shows the calculator skin in portrait and landscape modes
   and can draw a color-inverted region of it on top.
*/
public class SkinImageView extends ImageView
{
  /**
   * Static, so the cut-out region is shared by every instance.
   */
  public static Bitmap regionBitmap;
  public RectF clipRect;
  public boolean regionEnabled = false;
  // Inverts the RGB channels and keeps alpha
  public float[] colorMatrixValues ={ -1.0F,0.0F,0.0F,0.0F,255.0F,0.0F,-1.0F,0.0F,0.0F,255.0F,0.0F,0.0F,-1.0F,0.0F,255.0F,0.0F,0.0F,0.0F,1.0F,0.0F };
  public Paint paint;
  public ColorMatrix colorMatrix;
  public ColorMatrixColorFilter colorFilter;

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    int width, height;
    // Portrait and reverse portrait select the portrait skin extent; every other orientation
    // uses landscape.
    if ((CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        || (CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
    {
      // In portrait mode
      width = SkinLoader.portraitLayout.extent.width;
      height = SkinLoader.portraitLayout.extent.height;
      getMeasuredHeight();
      getMeasuredWidth();
    }
    else
    {
      // In landscape mode
      width = SkinLoader.landscapeLayout.extent.width;
      height = SkinLoader.landscapeLayout.extent.height;
      getMeasuredWidth();
      getMeasuredHeight();
    }

    // Scale maps skin coordinates to view pixels, e.g. measured width 1080 over extent 540 gives
    // 2.0.
    CalcApplication.displayScaleX = (float) getMeasuredWidth() / width;
    CalcApplication.displayScaleY = (float) getMeasuredHeight() / height;
    // A resize drops the cached bitmap and any overlay, then posts the refresh so it runs after
    // this layout pass.
    CalcApplication.cachedBitmap = null;
    clearRegion();
    clipRect = null;
    post(new SkinRefreshTask(this));
  }

  public SkinImageView(Context context)
  {
    super(context);
  }

  /**
   * Only this constructor builds the inverting paint and enables the drawing cache; the other two
   * leave paint null.
   */
  public SkinImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint = new Paint();
    colorMatrix = new ColorMatrix(this.colorMatrixValues);
    colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
    paint.setColorFilter(this.colorFilter);
    setDrawingCacheEnabled(true);
  }

  public SkinImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void clearRegion()
  {
    regionEnabled = false;
  }

  public void setSkinRegion(RectF region, boolean enabled, Bitmap bitmap)
  {
    // The region is stored even when no cut is made.
    this.clipRect = region;
    if (getDrawingCache(true) != null)
    {
      float left = this.clipRect.left;
      float top = this.clipRect.top;
      // Edges are truncated separately, e.g. left 10.7 and right 50.2 give width 40.
      int regionWidth = (int) this.clipRect.right - (int) left;
      int regionHeight = (int) this.clipRect.bottom - (int) top;
      // Only cut the region out if it lies within the source bitmap
      if ((left + regionWidth <= bitmap.getWidth()) && (top + regionHeight <= bitmap.getHeight()))
      {
        regionBitmap = Bitmap.createBitmap(bitmap, (int) left, (int) top, regionWidth, regionHeight);
        regionEnabled = enabled;
      }
      // If the cut is skipped, the previous regionBitmap is not drawn into the new region.
      else
        regionEnabled = false;
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if ((regionEnabled) && ( this.clipRect != null))
      canvas.drawBitmap(regionBitmap, null, this.clipRect, paint);
  }
}
