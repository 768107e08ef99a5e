/*
 * Draws one background image scaled to cover the whole screen and centred. Only the
 * MainMenuActivity constructor decodes the image, into a static bitmap shared by all instances.
 * The other constructors load nothing, so their views draw the bitmap only if one has already been
 * loaded.
 */
package com.lantatra.DressUp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.lantatra.DressUp.MyBaby.R;

public class BackgroundView extends View {
	
    private static Bitmap bgBitmap = null;
    private Point bgCoords = new Point(0,0);
    private float scale;

    /** Default constructor */
    public BackgroundView(Context context) {
        super(context);
    }

    /** Constructor */
    public BackgroundView(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }

    /** Constructor */
    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    // Background constructor: decodes and scales the bitmap once, keeping it in a static field
    public BackgroundView(MainMenuActivity context) {
        super(context);
        if (bgBitmap == null) {
	        Resources res = context.getResources();   
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Decodes at the resource's pixel size, so the only scaling is the cover scale
	        // computed below.
	        options.inScaled = false;
	        bgBitmap = BitmapFactory.decodeResource(res, R.drawable.background, options);
	        int scrWidth = res.getDisplayMetrics().widthPixels;
	        int scrHeight = res.getDisplayMetrics().heightPixels;
	        // The larger ratio makes the image cover both dimensions, e.g. a 1080x1920 screen and
	        // an 800x1200 image give ratios 1.35 and 1.6, so the scale is 1.6 and the image
	        // becomes 1280x1920.
	        scale = Math.max((float)scrWidth/bgBitmap.getWidth(), (float)scrHeight/bgBitmap.getHeight());
	        bgBitmap = Bitmap.createScaledBitmap(bgBitmap, Math.round(bgBitmap.getWidth()*scale), Math.round(bgBitmap.getHeight()*scale), true);
	        
	        // A negative offset centres the overflow; in the example above x becomes
	        // -(1280-1080)/2 = -100 and y stays 0.
	        if (bgBitmap.getWidth() > scrWidth) bgCoords.x -= Math.round((bgBitmap.getWidth() - scrWidth)/2f);
	        if (bgBitmap.getHeight() > scrHeight) bgCoords.y -= Math.round((bgBitmap.getHeight() - scrHeight)/2f);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// The bitmap stays null until a MainMenuActivity-constructed view has loaded it.
    	if (bgBitmap != null) {
	        canvas.drawBitmap(bgBitmap, bgCoords.x, bgCoords.y, null);
    	}
    }

}
