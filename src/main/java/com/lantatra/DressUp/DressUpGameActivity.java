/*
 * Runs an abstract dress-up screen that stacks item images into one picture. onCreate loads the
 * sounds, reads the shake sensitivity and builds the shake listener. The scroll view's first
 * layout callback runs createLayout once. It fits the layout to the view, places the back, reset
 * and camera buttons, loads the default items, lets the subclass add its buttons and draws the
 * scene. Later edits (changeAsset, randomizeAssets, setAssetNumber, removeAsset) change the shared
 * dressView, viewBitmaps and indexes arrays, which updateView draws into the view. Unlock flags,
 * shake sensitivity and the shake-intro flag all live in one shared preferences file.
 */
package com.lantatra.DressUp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.DressUp.layout.ImageLayout;
import com.lantatra.DressUp.layout.ItemImage;
import com.lantatra.DressUp.layout.LayoutRandomizer;
import com.lantatra.GameUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Subclasses supply the control buttons through addButtons and the activity used for analytics
 * through getGameActivity. They must set game before the first layout pass, because createLayout
 * and openImage build names and paths from it.
 */
public abstract class DressUpGameActivity extends Activity {

	/**
	 * Size of every per-layer array. Item tags are 1-based, so tag t uses slot t-1 in dressView
	 * and viewBitmaps but slot t in indexes.
	 */
	protected static final int MaxLayers = 32;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the purchase result
	 * from the share chooser's return by these values.
	 */
	private static final int INTENT_PURCHASE = 0;
	private static final int INTENT_SHARE = 1;
	
	private Random random = new Random();

	/**
	 * Game key used to pick the layout, the asset subfolder "assets_<game>", the saved share file
	 * name and the analytics category.
	 */
	protected String game;
	/**
	 * Group name mapped to that group's items, filled from imageLayout in createLayout. The first
	 * item of a list gives the group's tag and z-order and is also its default item.
	 */
	protected HashMap<String, ArrayList<ItemImage>> assets;
	/**
	 * Group names that loadDefaultAssets removes instead of dressing with their first item.
	 */
	protected ArrayList<String> groupsToOmit = new ArrayList<String>();
	protected LayoutRandomizer layoutRandomizer = new LayoutRandomizer();
	/**
	 * Scale from layout units to screen pixels. Every item position, item size and dialog bitmap
	 * is multiplied by it.
	 */
	protected float displayRatio;
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Offsets that center the scaled layout in the scroll view, clamped to zero. They are added to
	 * button positions but not to item drawing, which happens inside the composed bitmap.
	 */
	protected int screenLeftMargin;
	protected int screenTopMargin;
	/**
	 * Guard that makes createLayout run once even though the layout callback can fire on every
	 * layout pass.
	 */
	protected boolean screenMeasured = false;
	
	protected ImageLayout imageLayout;
	
	/**
	 * Current item per layer slot (tag-1); null means the layer is empty and updateView skips it.
	 */
	ItemImage[] dressView = new ItemImage[MaxLayers];
	Bitmap[] viewBitmaps = new Bitmap[MaxLayers];  // Scaled down Images. Changes whenever there is an image change
	/**
	 * Current item index per group tag: -1 means the group was removed, and getIndexForGroupTag
	 * steps it forward on each change.
	 */
	int[] indexes = new int[MaxLayers];
	/**
	 * Group name per z-order, filled in createLayout and read by loadDefaultAssets.
	 */
	String[] groupNames = new String[MaxLayers];
	// Control Objects
	LinkedList<ImageButton> buttons = new LinkedList<ImageButton>();
	/**
	 * Unlock codes whose purchase dialog has been shown.
	 */
	LinkedList<String> unlockables = new LinkedList<String>();
	
	ImageButton backButton;
	ImageButton resetButton;
	ImageButton bubbleButton;
	ImageButton cameraButton;
	RelativeLayout mainView;
	ImageView scrollView;

	/**
	 * View ids shared by every view of one overlay, so closing walks findViewById on the id until
	 * nothing matches. The shake-intro phone icon has its own id so its animation can be cleared
	 * before removal.
	 */
	static int UNLOCK_OVERLAY = 100;
	static int BUBBLE_OVERLAY = 200;
	static int SHAKE_INTRO_OVERLAY = 300;
	static int SHAKE_INTRO_ICON = 400;
	
	/**
	 * Reset in onStart; holds when the activity last became visible.
	 */
	protected long activityStartTimestamp = new Date().getTime();

	protected boolean muteSounds = false;
	
	private SoundPool soundPool;
	/**
	 * Set by the load-complete callback; playSound stays silent until then.
	 */
	private boolean soundPoolReady = false;
	private int cameraSound = 0;
	private int buttonSound = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layer arrays are already empty at this point; the loop clears them again before any
		// layout work.
		super.onCreate(savedInstanceState);

		// initialize all views arrays
		for (int i = 0; i < MaxLayers; i++) {
			dressView[i] = null;
			indexes[i] = 0;
			groupNames[i] = null;
			viewBitmaps[i] = null;
		}
		
		// set the content view so there is a view to measure
		setContentView(R.layout.main);
		
		// Sizes are zero before the view is laid out, so the layout work waits for the view's
		// onLayout callback instead of running here.
		CustomScrollView v = (CustomScrollView) findViewById(R.id.scrollView);
		v.setLayoutChangedListener(new CustomScrollView.OnLayoutChangedListener() {
			
			@Override
			public void onLayout(boolean changed, int l, int t, int r, int b) {
				createLayout();
				
			}
		});
		
		
		// Makes the hardware volume keys control the music stream that the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// soundpool
		soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0 );
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPoolReady = true;
			}
		});
		cameraSound = soundPool.load(this, R.raw.camera, 1); 
		buttonSound = soundPool.load(this, R.raw.click, 1); 

		// sensor for shake detection
		SharedPreferences settings = getSharedPreferences("DUMyBaby_", 0);
		// Sensitivity saved in preferences, 50 when unset; it is also sent as the analytics value
		// for each shake event.
		final int shakeSensitivity = settings.getInt("shake_sensitivity", 50);

        mSensorManager = (SensorManager) getSystemService( SENSOR_SERVICE );
        mSensorListener = new ShakeEventListener();
        mSensorListener.setSensitivity(shakeSensitivity);
        // A shake gives 50 ms of vibration as feedback, shuffles every group through
        // randomizeAssets and logs the event. An analytics failure is only logged, so the shuffle
        // still takes effect.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener()  {
        	 public void onShake()
        	 {
        		 // vibrate very shortly as confirmation
        		 Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        		 vibrator.vibrate(50);
        		 
        		 randomizeAssets();
        		 
        		 try
        		 {
        			 EasyTracker.getTracker().trackEvent(game, "Shuffle Clothes", "shake", (long)shakeSensitivity);
        		 }
        		 catch (Exception e)
        		 {
        			 Log.e("", "GA error", e);
        		 }
        		 
        	 }
        });        
	}
	
	/**
	 * Runs once, on the first layout callback. It loads the layout for game, works out the scale
	 * and centering margins, maps z-orders to group names and builds the fixed buttons. Then it
	 * dresses the defaults, calls addButtons and draws; addButtons may rely on assets,
	 * displayRatio and the margins being ready.
	 */
	protected void createLayout()
	{
		if (screenMeasured) { return; }
		screenMeasured = true;
		
		scrollView = (ImageView)findViewById(R.id.scrollView); 
		mainView = (RelativeLayout) findViewById(R.id.MainView);
		imageLayout = ImageLayout.getLayoutForGame(game, getResources());
		assets = imageLayout.imageLayouts;
		screenHeight = scrollView.getHeight();
		screenWidth = scrollView.getWidth();
		
		// Picks the smaller of the width and height ratios so the whole layout fits. Example: a
		// 1200x800 view and a 600x800 layout give ratios 2 and 1, so displayRatio is 1.
		displayRatio = (screenWidth / imageLayout.w > screenHeight / imageLayout.h)
				 ? screenHeight / imageLayout.h 
				 : screenWidth / imageLayout.w;	
		
		Log.d("", "Screen Width: " + screenWidth);
		Log.d("", "Screen Height: " + screenHeight);
		Log.d("", "Layout Width: " + imageLayout.w);
		Log.d("", "Layout Height: " + imageLayout.h);
		Log.d("", "Display Ratio: " + displayRatio);
		
		// compute the margins after a ratio is present
		screenLeftMargin = Math.round(screenWidth / 2 - imageLayout.w * displayRatio / 2);
		screenTopMargin =  Math.round(screenHeight / 2 - imageLayout.h * displayRatio / 2);
		
		Log.d("", "Screen Left Margin: " + screenLeftMargin);
		Log.d("", "Screen Top Margin: " + screenTopMargin);
		
		// avoid negative margins
		if (screenLeftMargin < 0){ screenLeftMargin = 0; }
		if (screenTopMargin < 0) { screenTopMargin = 0; }
		
		// map each z-order to its group name
		for (String groupName : assets.keySet())
		{
			// Only the first item of each group is read, so every item of a group is taken to
			// share its z-order.
			ItemImage item = assets.get(groupName).get(0);
			groupNames[item.zorder] = groupName;
		}
		
			
		// Define common buttons
		
		// Back Button
		ItemImage backItem = getItemImage("buttons", "back_button.png");
		if (backItem != null)
		{
			backButton = new ImageButton(getApplicationContext());
			backButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on the finger going down rather than on release. Returning false leaves
					// the event to the button, so its pressed image still shows.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						playSound(buttonSound);
						onBackPressed();
					}
					return false;
				}}); 
	
			RelativeLayout.LayoutParams params 
					= new RelativeLayout.LayoutParams(Math.round(backItem.w * displayRatio), Math.round(backItem.h * displayRatio));
			params.leftMargin = Math.round(backItem.x * displayRatio) + screenLeftMargin;
			params.topMargin = Math.round(backItem.y * displayRatio) + screenTopMargin;
			params.width = Math.round(backItem.w * displayRatio);
			params.height = Math.round(backItem.h * displayRatio);
			backButton.setLayoutParams(params);
			backButton.setBackgroundDrawable(null);
	
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.back);
			// The bundled button drawable is scaled by displayRatio, and the pressed look is made
			// from that scaled bitmap at the same size.
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			Bitmap bPressed = Bitmap.createScaledBitmap(GameUtils.createPressedStateBitmap(b), b.getWidth(), b.getHeight(), true);
			
			StateListDrawable btnStates = new StateListDrawable();
			// Pressed state first, then the not-pressed state; StateListDrawable uses the first
			// entry whose states match.
			btnStates.addState(new int[]{ android.R.attr.state_pressed }, new BitmapDrawable(getResources(), bPressed));
			btnStates.addState(new int[]{ -android.R.attr.state_pressed }, new BitmapDrawable(getResources(), b));

			backButton.setImageDrawable(btnStates);
			mainView.addView(backButton);
		}
		
		// Reset Button
		ItemImage resetItem = getItemImage("buttons", "reset_button.png");
		if (resetItem != null)
		{
			resetButton = new ImageButton(getApplicationContext());
			resetButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						playSound(buttonSound);
						resetPressed();
					}
					return false;
				}}); 
	
			RelativeLayout.LayoutParams params 
					= new RelativeLayout.LayoutParams(Math.round(resetItem.w * displayRatio), Math.round(resetItem.h * displayRatio));
			params.leftMargin = Math.round(resetItem.x * displayRatio) + screenLeftMargin;
			params.topMargin = Math.round(resetItem.y * displayRatio) + screenTopMargin;
			params.width = Math.round(resetItem.w * displayRatio);
			params.height = Math.round(resetItem.h * displayRatio);
			resetButton.setLayoutParams(params);
			resetButton.setBackgroundDrawable(null);
	
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.reset);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			Bitmap bPressed = Bitmap.createScaledBitmap(GameUtils.createPressedStateBitmap(b), b.getWidth(), b.getHeight(), true);
			
			StateListDrawable btnStates = new StateListDrawable();
			btnStates.addState(new int[]{ android.R.attr.state_pressed }, new BitmapDrawable(getResources(), bPressed));
			btnStates.addState(new int[]{ -android.R.attr.state_pressed }, new BitmapDrawable(getResources(), b));
	
			resetButton.setImageDrawable(btnStates);
			mainView.addView(resetButton);
		}
		
		
		// Camera Button
		ItemImage cameraItem = getItemImage("buttons", "camera_button.png");
		if (cameraItem != null)
		{
			cameraButton = new ImageButton(getApplicationContext());
			cameraButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						playSound(cameraSound);
						sharePressed();
					}
					return false;
				}}); 
	
			RelativeLayout.LayoutParams params 
					= new RelativeLayout.LayoutParams(Math.round(cameraItem.w * displayRatio), Math.round(cameraItem.h * displayRatio));
			params.leftMargin = Math.round(cameraItem.x * displayRatio) + screenLeftMargin;
			params.topMargin = Math.round(cameraItem.y * displayRatio) + screenTopMargin;
			params.width = Math.round(cameraItem.w * displayRatio);
			params.height = Math.round(cameraItem.h * displayRatio);
			cameraButton.setLayoutParams(params);
			cameraButton.setBackgroundDrawable(null);
	
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			Bitmap bPressed = Bitmap.createScaledBitmap(GameUtils.createPressedStateBitmap(b), b.getWidth(), b.getHeight(), true);
			StateListDrawable btnStates = new StateListDrawable();
			btnStates.addState(new int[]{ android.R.attr.state_pressed }, new BitmapDrawable(getResources(), bPressed));
			btnStates.addState(new int[]{ -android.R.attr.state_pressed }, new BitmapDrawable(getResources(), b));
	
			cameraButton.setImageDrawable(btnStates);
			mainView.addView(cameraButton);
		}		
		
		// Defaults must be loaded before the first updateView, which draws only filled layer
		// slots.
		loadDefaultAssets();
		addButtons();
		updateView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops any pending posts on the main view's handler so none run after the screen closes.
		mainView.getHandler().removeCallbacksAndMessages(null);
		finish();
	}


	protected abstract void addButtons();

	/**
	 * Linear search of one group by image name. Returns null when the group or the name is
	 * missing, which createLayout uses to skip a fixed button.
	 */
	protected ItemImage getItemImage(String groupName, String imageName)
	{
		ArrayList<ItemImage> items = assets.get(groupName);
		if (items != null)
		{
			for (ItemImage item : items)
			{
				if (item.imageName.equals(imageName))
				{
					return item;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * Walks z-order slots 0 to (group count - 1), resets each index to 0 and gives each named
	 * group its first item. Groups in groupsToOmit are emptied instead, and "buttons" and "bubble"
	 * are skipped because they are not worn layers. A z-order at or beyond the group count is not
	 * visited.
	 */
	protected void loadDefaultAssets()
	{
		for (int i=0; i < assets.keySet().size(); i++)
		{
			indexes[i] = 0;
			String groupName = groupNames[i];
			if (groupName == null){ continue; }
			if (groupName.equals("buttons")) { continue; }
			if (groupName.equals("bubble")) { continue; }
			
			if (groupsToOmit.contains(groupName))
			{
				removeAsset(groupName);
			}
			else
			{
				ArrayList<ItemImage> items = assets.get(groupName);
				if (items != null)
				{
					ItemImage imageData = items.get(0);
					// Clearing first redraws without the old item, then addAsset stores the new
					// item and its bitmap in the same slot.
					removeAsset(groupName);
					addAsset(imageData);
				}
			}
		}
	}
	
	/**
	 * Gives every wearable group a random item in one pass and draws once at the end. The
	 * randomizer's omitted groups are always emptied, and its optional groups are emptied with a
	 * 50% chance. A locked group whose unlock flag is not set falls back to item 0, so shaking
	 * never shows paid items.
	 */
	protected void randomizeAssets()
	{
		Set<String> omittedGroups = layoutRandomizer.getRandomOmittedGroups();
		Set<String> optionalGroups = layoutRandomizer.getOptionalGroups();
		
		// select a random item in every group
		for (Map.Entry<String, ArrayList<ItemImage>> asset : assets.entrySet())
		{
			String groupName = asset.getKey();
			int groupTag = getGroupTag(groupName);
			
			// skip buttons
			if (groupName == null){ continue; }
			if (groupName.equals("buttons")) { continue; }
			if (groupName.equals("bubble")) { continue; }
			
			// choose a random index for every item
			ArrayList<ItemImage> items = asset.getValue();
			if (items != null)
			{
				// nextInt(size) gives 0..size-1; for a 4-item group the pick is 0 to 3 before any
				// override below.
				indexes[groupTag] = random.nextInt(items.size());
				
				// roll the dice to see which items should be omitted this time
				if (omittedGroups.contains(groupName))
					indexes[groupTag] = -1;
				else
				{
					if (optionalGroups.contains(groupName))
					{
						if (random.nextBoolean())
							indexes[groupTag] = -1;
					}
				}
				
				// locked groups that are not unlocked fall back to the default item
				if (indexes[groupTag] != -1 
						&& layoutRandomizer.getLockedGroups().containsKey(groupName) 
						&& !getSharedPreferences("DUMyBaby_", 0).getBoolean(
								layoutRandomizer.getLockedGroups().get(groupName), false))
				{
					indexes[groupTag] = 0;
				}
				
				// remove previous item in this group
				dressView[groupTag-1] = null;
				
				// unless the index is -1, add a new chosen item (randomly picked above)
				if (indexes[groupTag] != -1)
				{
					// add new object to group
					ItemImage imageData = items.get(indexes[groupTag]);
					addAsset(imageData);
				}
			}
		}
		
		// update view after all assets randomized
		updateView();
	}
	
	/**
	 * Empties the group's layer slot and redraws at once. Returns false and does nothing when the
	 * group is unknown or empty, since getGroupTag then gives -1. The group's bitmap and index are
	 * left untouched.
	 */
	protected boolean removeAsset(String groupName)
	{
		int tag = getGroupTag(groupName);
		boolean result = false;
		if (tag > 0 )
		{
			dressView[tag-1] = null;
			updateView();
			result = true;
		}
		return result;
	}
	
	/**
	 * The tag of the group's first item, or -1 when the group is missing or empty.
	 */
	protected int getGroupTag(String groupName)
	{
		int result = -1;
		ArrayList<ItemImage> items = assets.get(groupName);
		if (items != null && items.size() != 0)
		{
			ItemImage item = items.get(0);
			result = item.tag;
		}
		return result;
	}
	
	/**
	 * Puts the item in its layer and loads its bitmap scaled to the item's w and h times
	 * displayRatio. The bitmap slot is cleared first, so an image that cannot be opened leaves the
	 * layer set but with nothing drawn. Nothing is drawn here; callers follow with updateView.
	 */
	protected void addAsset(ItemImage imageData)
	{
		dressView[imageData.tag - 1] = imageData;
		viewBitmaps[imageData.tag - 1] = null;
		
		// load image into memory
		InputStream in = openImage(imageData.imageName);
		if (in != null)
		{
			Bitmap b = BitmapFactory.decodeStream(in);
			viewBitmaps[imageData.tag - 1] = Bitmap.createScaledBitmap(b, Math.round(imageData.w * displayRatio), Math.round(imageData.h * displayRatio), true);
			try {
				in.close();
			} catch (IOException e) { }
		}
		
	}
	
	/**
	 * Adds an always-unlocked control button.
	 */
	protected void addButton(String imageName, View.OnTouchListener l)
	{
		addButton(imageName, l, null);		
	}
	
	/**
	 * Builds a control button from an image found by openImage and placed by the "buttons" entry
	 * of the same name. Its size is the entry's size times displayRatio, and its spot is the
	 * entry's position times displayRatio plus the margins. If unlockableCode has no true flag in
	 * preferences, a lock picture is drawn over it. Nothing is added when the image cannot be
	 * opened.
	 */
	protected void addButton(String imageName, View.OnTouchListener l, String unlockableCode)
	{
		InputStream in = openImage(imageName);
		if (in != null)
		{
			ImageButton button = new ImageButton(getApplicationContext());
			button.setBackgroundDrawable(null);
			ItemImage itemImage = getItemImage("buttons", imageName);
			
			Bitmap b = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) { }
			b = Bitmap.createScaledBitmap(b, Math.round(itemImage.w * displayRatio), Math.round(itemImage.h * displayRatio), true);
			// The pressed bitmap is made here, before any lock is drawn, so only the not-pressed
			// state shows the lock.
			Bitmap bPressed = Bitmap.createScaledBitmap(GameUtils.createPressedStateBitmap(b), b.getWidth(), b.getHeight(), true);
			
			SharedPreferences settings = getSharedPreferences("DUMyBaby_", 0);
			boolean buttonUnlocked = (unlockableCode == null || settings.getBoolean(unlockableCode, false));
			if (!buttonUnlocked)
			{
				// draw the lock image over the button
				b = b.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(b);
				Bitmap unlockImage = BitmapFactory.decodeResource(getResources(), R.drawable.locked_item);
				// Scales the lock 10 px wider than the button. Example: a 90 px button and a 50 px
				// lock give ratio 2.0, a 100 px lock and 5 px of overhang on each side after
				// centering.
				float scaleRatio = (float) (b.getWidth() + 10) / unlockImage.getWidth();
				Log.d("unlockables", "Scale ratio for " + unlockableCode + ": " + scaleRatio);
				unlockImage = Bitmap.createScaledBitmap(unlockImage, Math.round(unlockImage.getWidth() * scaleRatio), Math.round(unlockImage.getHeight() * scaleRatio), true);
				c.drawBitmap(unlockImage, b.getWidth() / 2 - unlockImage.getWidth() / 2, b.getHeight() / 2 - unlockImage.getHeight() / 2, null);
			}
			
			
			StateListDrawable btnStates = new StateListDrawable();
			btnStates.addState(new int[]{ android.R.attr.state_pressed }, new BitmapDrawable(getResources(), bPressed));
			btnStates.addState(new int[]{ -android.R.attr.state_pressed }, new BitmapDrawable(getResources(), b));

			button.setOnTouchListener(l);
			
			button.setImageDrawable(btnStates);
			button.setPadding(0, 0, 0, 0);
			// The view is added before its params are set; WRAP_CONTENT lets the scaled bitmap set
			// the size, and only the margins position it.
			mainView.addView(button);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Math.round(itemImage.x * displayRatio) + screenLeftMargin;
			params.topMargin = Math.round(itemImage.y * displayRatio) + screenTopMargin;
			button.setLayoutParams(params);
			// Tracked so removeButtons can take it off the screen later.
			buttons.add(button);
		}
	}
	
	/**
	 * Looks in the game's own asset folder first, then the asset root. Returns null when neither
	 * has the file, and callers treat that as "skip".
	 */
	protected InputStream openImage(String imageName)
	{
		InputStream in = null;
		// try the game-specific folder
		String path = "assets_" + game + "/" + imageName;
		in = openImagePath(path);
		
		// not found there, try the asset root
		if (in == null)
		{
			path = imageName;
			try {
				in = getResources().getAssets().open(path);
			} catch (IOException e) {
				Log.d("", "Did not find " + path);
			}	
		}
		return in;
	}

	/**
	 * Preview pictures for purchasable items live under unlockables/<code>.png.
	 */
	protected InputStream openUnlockableImage(String imageName)
	{
		String path = "unlockables/" + imageName + ".png";
		return openImagePath(path);
	}
	
	/**
	 * Returns an open asset stream, or null when opening fails; the caller must close it.
	 */
	protected InputStream openImagePath(String path)
	{
		InputStream in = null;
		try {
			in = getResources().getAssets().open(path);
		} catch (IOException e) {
			Log.d("", "Did not find " + path);
		}	
		return in;
	}
	
	/**
	 * Draws every filled layer into a new bitmap the size of the scaled layout, in slot order:
	 * slot 0 at the bottom, higher tags on top. Each item sits at its x, y times displayRatio. The
	 * result is shown in the scroll view and returned so shareImage can reuse it.
	 */
	protected Bitmap updateView()
	{
		Bitmap mBitmap = Bitmap.createBitmap(Math.round(imageLayout.w * displayRatio), Math.round(imageLayout.h * displayRatio), Bitmap.Config.ARGB_8888);
	    
		Canvas canvas = new Canvas(mBitmap);
		
		for (int i=0; i< dressView.length; i++)
		{
			if (dressView[i] != null)
			{
				ItemImage imageData = dressView[i];
				Bitmap b = viewBitmaps[i];
				if (b != null)
				{
					canvas.drawBitmap(b, imageData.x * displayRatio, imageData.y * displayRatio, null);
				}
			}
		}
	    
		scrollView.setImageBitmap(mBitmap);
		return mBitmap;
	}
	
	/**
	 * Moves a group to its next item, or empties it when removeLast is set and the last item was
	 * showing. Returns false when nothing was added. Every call counts toward the one-time shake
	 * introduction.
	 */
	protected boolean changeAsset(String groupName, boolean removeLast)
	{	
		assetChangeCount++;
		
		// Fires only on exactly the 50th change in this activity instance. The preferences flag
		// keeps the intro from ever showing again once displayed.
		if (assetChangeCount == 50)
		{
			SharedPreferences settings = getSharedPreferences("DUMyBaby_", 0);
			boolean shakeIntroDisplayed = settings.getBoolean("shake_introduced", false);
			if (!shakeIntroDisplayed)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("shake_introduced", true);
				// The flag is committed before the dialog is shown.
				editor.commit();	
				
				// introduce shaking once, after 50 asset changes
				displayShakeIntroDialog();
			}
		}
		
		int groupTag = getGroupTag(groupName);
		// The index comes back as -1 when the group was just emptied or is unknown. In that case
		// no redraw follows here, since removeAsset has already redrawn.
		int index = getIndexForGroupTag(groupTag, groupName, removeLast);
		if (index >= 0)
		{
			ArrayList<ItemImage> items = assets.get(groupName);
			ItemImage imageData = items.get(index);
			addAsset(imageData);
		}
		else
		{
			return false;
		}
		updateView();
		return true;
	}	

	/**
	 * Plays at the music stream's current volume fraction, for example 7 of 15 gives about 0.47 on
	 * both channels. The sound is silent while muted or before the pool reports loading.
	 */
	private void playSound(int sound)
	{
		if (!muteSounds && soundPoolReady)
		{
			AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			soundPool.play(sound, volume, volume, 1, 0, 1f);  
		}
	}
	
	/**
	 * Behaves like changeAsset once the code's unlock flag is set. Otherwise it shows a purchase
	 * dialog previewing unlockables/<code>.png and returns false without changing the outfit. With
	 * no preview image it returns true and does nothing.
	 */
	protected boolean changeAsset(String groupName, boolean removeLast, String unlockableCode)
	{
		SharedPreferences settings = getSharedPreferences("DUMyBaby_", 0);
		boolean codeUnlocked = settings.getBoolean(unlockableCode, false);
		if (codeUnlocked)
		{
			return changeAsset(groupName, removeLast);
		}
		
		// Product id for billing; onActivityResult strips this prefix back off to get the flag
		// key.
		final String code = "du_mybaby_" + unlockableCode;
		final InputStream unlockStream = openUnlockableImage(unlockableCode);
		
		if (unlockStream == null)
		{
			// no unlockable image found. Do nothing
			return true;
		}
		
		else
		{
			// Gray Overlay
			ImageButton greyOverlay = new ImageButton(getApplicationContext());
			greyOverlay.setId(UNLOCK_OVERLAY);
			greyOverlay.setPadding(0, 0, 0, 0);
			greyOverlay.setBackgroundDrawable(null);
			
			// A full-view black layer at alpha 100 of 255 that dims the scene behind the dialog.
			Bitmap grey = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(grey);
		    c.drawARGB(100, 0, 0, 0);
		    greyOverlay.setImageBitmap(grey);
		    ((RelativeLayout)findViewById(R.id.MainView)).addView(greyOverlay);
		    
			// Background
			ImageButton background = new ImageButton(getApplicationContext());
			background.setId(UNLOCK_OVERLAY);
			background.setPadding(0, 0, 0, 0);
			background.setBackgroundDrawable(null);
			Bitmap backgroundBmp = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_frame);
			backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, Math.round(backgroundBmp.getWidth() * displayRatio), Math.round(backgroundBmp.getHeight() * displayRatio), true);
			background.setImageBitmap(backgroundBmp);
			
			// Tapping the frame starts a purchase just like the buy button. The analytics value 2
			// here versus 1 on the buy button tells the two apart.
			background.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Log.d("MTX", "Buying " + code);
						doPurchase(code);

		    			try
						{
	    	    			EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Clicked", code, 2L);
						}
						catch (Exception e)
						{
							Log.e("", "GA error", e);
						}
		    			
					}
					// Returns true, so this view keeps the rest of the touch sequence.
					return true;
				}
			});
			((RelativeLayout)findViewById(R.id.MainView)).addView(background);
			RelativeLayout.LayoutParams params 
			= new RelativeLayout.LayoutParams(
					Math.round(backgroundBmp.getWidth()), 
					Math.round(backgroundBmp.getHeight()));
			// Centers the scaled frame in the scroll view's area.
			int leftMargin = Math.round(screenWidth / 2 - backgroundBmp.getWidth() / 2);
			int topMargin = Math.round(screenHeight / 2 - backgroundBmp.getHeight() / 2);

			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			background.setLayoutParams(params);
			
			// Title Label
			ImageView title = new ImageView(getApplicationContext());
			title.setId(UNLOCK_OVERLAY);
			title.setBackgroundDrawable(null);
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_label);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			title.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(title);
			params 
			= new RelativeLayout.LayoutParams(
					Math.round(b.getWidth()), 
					Math.round(b.getHeight()));
			leftMargin = Math.round(screenWidth / 2 - b.getWidth() / 2);
			// Sits directly above the frame: the title's bottom edge meets the frame's top.
			topMargin = ((RelativeLayout.LayoutParams)background.getLayoutParams()).topMargin - b.getHeight();
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			title.setLayoutParams(params);
			
			// Items Image
			ImageView itemsImage = new ImageView(getApplicationContext());
			itemsImage.setId(UNLOCK_OVERLAY);
			itemsImage.setBackgroundDrawable(null);
			b = BitmapFactory.decodeStream(unlockStream);
			try {
				unlockStream.close();
			} catch (IOException e) { }
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			itemsImage.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(itemsImage);
			params 
			= new RelativeLayout.LayoutParams(
					Math.round(b.getWidth()), 
					Math.round(b.getHeight()));
			leftMargin = Math.round(screenWidth / 2 - b.getWidth() / 2);
			topMargin = Math.round(screenHeight / 2 - b.getHeight() / 2);
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			itemsImage.setLayoutParams(params);
			
			// Close Button
			ImageButton closeButton = new ImageButton(getApplicationContext());
			closeButton.setId(UNLOCK_OVERLAY);
			closeButton.setPadding(0, 0, 0, 0);
			closeButton.setBackgroundDrawable(null);
			b = BitmapFactory.decodeResource(getResources(), R.drawable.btn_x);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			closeButton.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(closeButton);
			params 
			= new RelativeLayout.LayoutParams(
					Math.round(b.getWidth()), 
					Math.round(b.getHeight()));
			// Centers the close button on the frame's top-right corner by offsetting it half its
			// size.
			leftMargin = Math.round(((RelativeLayout.LayoutParams)background.getLayoutParams()).leftMargin + backgroundBmp.getWidth() 
					- b.getWidth() / 2);
			topMargin = Math.round(((RelativeLayout.LayoutParams)background.getLayoutParams()).topMargin - b.getHeight() / 2);
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			closeButton.setLayoutParams(params);
			final DressUpGameActivity activity = this; 
			closeButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{				
						closeUnlockView();
		    			// Closing the dialog also asks the main menu's ad manager to show an ad
		    			// for the close-after-buy spot.
		    			MainMenuActivity.adManager.showAd(MainMenuActivity.AdLocation.CloseBuy, activity);
		    			
		    			try
						{
		    				EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Closed", code, null);
						}
						catch (Exception e)
						{
							Log.e("", "GA error", e);
						}
					}
					return true;
				}
			});
			
			unlockables.add(unlockableCode);
			
			// Buy Button
			ImageButton buyButton = new ImageButton(getApplicationContext());
			buyButton.setId(UNLOCK_OVERLAY);
			buyButton.setPadding(0, 0, 0, 0);
			buyButton.setBackgroundDrawable(null);
			b = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_button);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			buyButton.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(buyButton);
			params 
			= new RelativeLayout.LayoutParams(
					Math.round(b.getWidth()), 
					Math.round(b.getHeight()));
			leftMargin = Math.round(screenWidth / 2 - b.getWidth() / 2);
			// Sits just below the frame, with a gap of one eighth of the button's own height.
			topMargin = Math.round(((RelativeLayout.LayoutParams)background.getLayoutParams()).topMargin + backgroundBmp.getHeight() 
					+ b.getHeight() / 8);
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			buyButton.setLayoutParams(params);
			buyButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Log.d("MTX", "Buying " + code);
						doPurchase(code);

		    			try
						{
	    	    			EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Clicked", code, 1L);
						}
						catch (Exception e)
						{
							Log.e("", "GA error", e);
						}
					}
					return true;
				}
			});
			
			
			// Redraws the scene composition.
			updateView();
			// track
			try
			{
				EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Opened", code, null);
			}
			catch (Exception e)
			{
				Log.e("", "GA error", e);
			}
			
			return false;
		}
	}
	
	/**
	 * Opens the billing activity for the product id, or shows a toast when there is no network.
	 * The result returns to onActivityResult under INTENT_PURCHASE.
	 */
	protected void doPurchase(String code)
	{
		if (GameUtils.isNetworkAvailable(this))
		{
			Intent intent = new Intent(getApplicationContext(), SgnBillingActivity.class);
			intent.putExtra("product", code);
			startActivityForResult(intent, INTENT_PURCHASE);
		}
		else
		{
			GameUtils.displayToast(this, "Sorry, this feature requires Network connection");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_PURCHASE)
		{
			if (resultCode == RESULT_OK)
			{
				// Strips the product prefix back to the unlock code. Storing it as true makes
				// changeAsset, addButton and randomizeAssets treat the item as unlocked from now
				// on.
				String itemId = data.getExtras().getString("product").replaceAll("du_mybaby_", "");
				SharedPreferences settings = getSharedPreferences("DUMyBaby_", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(itemId, true);
				editor.commit();

				// Closes the dialog, then rebuilds the buttons so their lock pictures disappear.
				closeUnlockView();

				removeButtons();
				addButtons();
			}
		}	
		else if (requestCode == INTENT_SHARE)
		{
			try
			{
    			// A completed share chooser leads to an ad and an analytics event; an error in
    			// either is only logged.
    			MainMenuActivity.adManager.showAd(MainMenuActivity.AdLocation.PublishDone, this);
    			EasyTracker.getTracker().trackEvent(game, "Share Dialog Successful", null, null);
			}
			catch (Exception e)
			{
				Log.e("", "GA error", e);
			}			
		}
	}
	
	/**
	 * Every dialog view shares UNLOCK_OVERLAY, so removing matches one at a time until none remain
	 * closes the whole dialog, even when it was opened more than once.
	 */
	protected void closeUnlockView()
	{
		View v;
		while ((v = findViewById(UNLOCK_OVERLAY)) != null)
		{
			((RelativeLayout)v.getParent()).removeView(v);
		}
		
	}
	
	/**
	 * Puts item number itemNumber of the group in its layer without touching indexes or redrawing;
	 * callers follow with updateView. A negative number returns false and changes nothing.
	 */
	protected boolean setAssetNumber(String groupName, int itemNumber)
	{
		boolean result = false;
		if (itemNumber >= 0)
		{
			ArrayList<ItemImage> items = assets.get(groupName);
			ItemImage imageData = items.get(itemNumber);
			addAsset(imageData);
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * Advances the group's stored index and returns it, wrapping past the end. Example, 3 items,
	 * removeLast true: 0 to 1, 1 to 2, 2 to -1 (group emptied), then -1 to 0. With removeLast
	 * false, 2 wraps straight to 0. Returns -1 when the group is unknown.
	 */
	protected int getIndexForGroupTag(int groupTag, String groupName, boolean removeLast)
	{
		int index = -1;
		ArrayList<ItemImage> items = assets.get(groupName);
		if (items != null)
		{
			if (indexes[groupTag] == items.size() - 1 && removeLast)
			{
				// the current group should be removed
				removeAsset(groupName);						
				indexes[groupTag] = -1;
			}
			else
			{
				indexes[groupTag] = indexes[groupTag] < items.size() - 1 ? indexes[groupTag] + 1 : 0;
			}
			
			index = indexes[groupTag];
		}
		return index;
	}
	
	protected int getCurrentIndexForGroupTag(int groupTag)
	{
		return indexes[groupTag];
	}
	
	protected void setCurrentIndexForGroupTag(int groupTag, int value)
	{
		indexes[groupTag] = value;
	}
	
    /**
     * Shuffles the outfit from the reset button and logs it; randomizeAssets has already redrawn
     * before the second updateView call.
     */
    protected void resetPressed()
	{
    	randomizeAssets();
    	updateView();
		try
		{
			EasyTracker.getTracker().trackEvent(game, "Shuffle Clothes", "button", null);
		}
		catch (Exception e)
		{
			Log.e("", "GA error", e);
		}
	}
	
    private ShakeEventListener mSensorListener;
   
    private SensorManager mSensorManager;

    /**
     * Counts changeAsset calls for the 50-change shake-intro trigger; it is not saved, so it
     * restarts with each new activity instance.
     */
    private int assetChangeCount = 0;
    
	/**
	 * Shows a modal hint that shaking changes clothes. Its sizes come from a 749x605 design scaled
	 * by displayRatio, and elements sit at fixed sixteenths of the dialog height. All views share
	 * SHAKE_INTRO_OVERLAY except the animated phone icon, which closeShakeIntroDialog handles
	 * separately.
	 */
	public void displayShakeIntroDialog() {
		int dialogOriginalWidth = 749;
		int dialogOriginalHeight = 605;
		int btxWidth = 99;

		// Gray Overlay
		ImageButton greyOverlay = new ImageButton(getApplicationContext());
		greyOverlay.setPadding(0, 0, 0, 0);
		greyOverlay.setId(SHAKE_INTRO_OVERLAY);
		greyOverlay.setBackgroundDrawable(null);
		Bitmap grey = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(grey);
		c.drawARGB(100, 0, 0, 0);
		greyOverlay.setImageBitmap(grey);
		((RelativeLayout) findViewById(R.id.MainView)).addView(greyOverlay);

		// Dialog Background
		ImageView background = new ImageView(getApplicationContext());
		background.setPadding(0, 0, 0, 0);
		background.setId(SHAKE_INTRO_OVERLAY);
		background.setBackgroundDrawable(null);
		Bitmap backgroundBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_options);
		// Scaled to the fixed design size, not the drawable's own size. With displayRatio 1 the
		// dialog is 749x605 and, in an 1200x800 view, sits at 225, 97.
		backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp,
				Math.round(dialogOriginalWidth * displayRatio),
				Math.round(dialogOriginalHeight * displayRatio), true);
		background.setImageBitmap(backgroundBmp);

		((RelativeLayout) findViewById(R.id.MainView)).addView(background);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				backgroundBmp.getWidth(), backgroundBmp.getHeight());
		int leftMargin = screenWidth / 2 - backgroundBmp.getWidth() / 2;
		int topMargin = screenHeight / 2 - backgroundBmp.getHeight() / 2;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		background.setLayoutParams(params);

		// Save dimensions of the dialog to position all elements on top of it
		int dialogWidth = backgroundBmp.getWidth();
		int dialogHeigth = backgroundBmp.getHeight();
		int dialogX = leftMargin;
		int dialogY = topMargin;

		// Title Label
		ImageView title = new ImageView(getApplicationContext());
		title.setId(SHAKE_INTRO_OVERLAY);
		title.setBackgroundDrawable(null);
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.surprises_label);
		b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth()
				* displayRatio), Math.round(b.getHeight() * displayRatio), true);
		title.setImageBitmap(b);
		((RelativeLayout) findViewById(R.id.MainView)).addView(title);
		params = new RelativeLayout.LayoutParams(
				Math.round(b.getWidth()), Math.round(b.getHeight()));
		leftMargin = dialogWidth / 2 + dialogX - b.getWidth() / 2;
		// The title's top is 2/16 down the dialog: 605*2/16 = 75 px at ratio 1.
		topMargin = dialogHeigth * 2 / 16 + dialogY;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		title.setLayoutParams(params);

		// Shake explanation
		TextView shakeLabel = new TextView(getApplicationContext());
		shakeLabel.setId(SHAKE_INTRO_OVERLAY);
		// Text size is given in raw pixels, 40 scaled by displayRatio, so it grows with the art
		// and not with the user's font setting.
		shakeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * displayRatio);
		shakeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		shakeLabel.setText("You can change clothes by shaking your phone, too!");
		shakeLabel.setTextColor(Color.parseColor("#EEEEEE"));

		// The label is 80% of the dialog width, centered: 599 px at ratio 1, starting 75 px inside
		// the left edge.
		params = new RelativeLayout.LayoutParams(Math.round(dialogWidth * 0.8f),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = dialogWidth / 2 + dialogX - Math.round(dialogWidth * 0.8f)/2;
		topMargin = Math.round(dialogY + dialogHeigth * 8.5f / 16);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		shakeLabel.setLayoutParams(params);
		((RelativeLayout) findViewById(R.id.MainView)).addView(shakeLabel);

		// Save Button
		ImageButton saveButton = new ImageButton(getApplicationContext());
		saveButton.setId(SHAKE_INTRO_OVERLAY);
		saveButton.setPadding(0, 0, 0, 0);
		saveButton.setBackgroundDrawable(null);
		Bitmap saveButtonBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ok_button);
		saveButtonBmp = Bitmap.createScaledBitmap(saveButtonBmp, Math
				.round(saveButtonBmp.getWidth() * displayRatio), Math
				.round(saveButtonBmp.getHeight() * displayRatio), true);
		saveButton.setImageBitmap(saveButtonBmp);
		params = new RelativeLayout.LayoutParams(Math
				.round(saveButtonBmp.getWidth()), Math.round(saveButtonBmp
				.getHeight()));
		leftMargin = dialogWidth / 2 + dialogX
				- saveButtonBmp.getWidth() / 2;
		// The OK button's top sits 2.2 of its own heights above the dialog's bottom edge.
		topMargin = dialogY + dialogHeigth - Math.round(saveButtonBmp.getHeight()
				* 2.2f);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		saveButton.setLayoutParams(params);
		((RelativeLayout) findViewById(R.id.MainView)).addView(saveButton);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShakeIntroDialog();
			}
		});

		// Close Button
		ImageButton closeButton = new ImageButton(getApplicationContext());
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setId(SHAKE_INTRO_OVERLAY);
		closeButton.setBackgroundDrawable(null);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		b = BitmapFactory.decodeResource(getResources(), R.drawable.btn_x,
				options);
		// The close button is forced to a 99 px design square times displayRatio, whatever the
		// drawable's own size.
		b = Bitmap.createScaledBitmap(b, (int) (btxWidth * displayRatio),
				(int) (btxWidth * displayRatio), true);
		closeButton.setImageBitmap(b);
		((RelativeLayout) findViewById(R.id.MainView)).addView(closeButton);
		params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
		// Placed one eighth of the dialog width in from its right edge, top aligned: 749 - 93 =
		// 656 px right of the dialog's left at ratio 1.
		leftMargin = ((RelativeLayout.LayoutParams) background
				.getLayoutParams()).leftMargin
				+ backgroundBmp.getWidth() - backgroundBmp.getWidth() / 8;
		topMargin = ((RelativeLayout.LayoutParams) background.getLayoutParams()).topMargin;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		closeButton.setLayoutParams(params);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShakeIntroDialog();
			}
		});

		// Phone Icon
		ImageView phoneIcon = new ImageView(getApplicationContext());
		phoneIcon.setId(SHAKE_INTRO_ICON);
		phoneIcon.setBackgroundDrawable(null);
		Bitmap phoneIconBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone_icon);
		phoneIconBmp = Bitmap.createScaledBitmap(phoneIconBmp, Math
				.round(phoneIconBmp.getWidth() * displayRatio), Math
				.round(phoneIconBmp.getHeight() * displayRatio), true);
		phoneIcon.setImageBitmap(phoneIconBmp);
		params = new RelativeLayout.LayoutParams(Math.round(phoneIconBmp
				.getWidth()), Math.round(phoneIconBmp.getHeight()));
		leftMargin = dialogWidth / 2 + dialogX - phoneIconBmp.getWidth() / 2;
		topMargin = Math.round(dialogY + dialogHeigth * 4.5f / 16);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		phoneIcon.setLayoutParams(params);
		((RelativeLayout) findViewById(R.id.MainView)).addView(phoneIcon);

		// rock the phone icon back and forth around its bottom center
		RotateAnimation anim = new RotateAnimation(-5.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(200);
		anim.setRepeatMode(RotateAnimation.REVERSE);
		anim.setRepeatCount(RotateAnimation.INFINITE);

		phoneIcon.startAnimation(anim);

	}

	/**
	 * Removes the overlay views one by one, then stops the phone icon's animation before removing
	 * it.
	 */
	protected void closeShakeIntroDialog() {
		View v;
		while ((v = findViewById(SHAKE_INTRO_OVERLAY)) != null) {
			((RelativeLayout) v.getParent()).removeView(v);
		}

		while ((v = findViewById(SHAKE_INTRO_ICON)) != null) {
			v.clearAnimation();
			((RelativeLayout) v.getParent()).removeView(v);
		}

	}
	
	protected void sharePressed()
	{
		shareImage();
		try
		{
			EasyTracker.getTracker().trackEvent(game, "Share Dialog Displayed", null, null);
		}
		catch (Exception e)
		{
			Log.e("", "GA error", e);
		}
	}
	
	/**
	 * Shares the current scene with a watermark drawn at the top-left at alpha 100 of 255. The
	 * picture goes as a JPEG stream when storing succeeds, always with promotional text; otherwise
	 * only the text goes. The chooser's return comes back under INTENT_SHARE.
	 */
	protected void shareImage() {
	     Intent sendIntent = new Intent(Intent.ACTION_SEND);
		
	     sendIntent.setType("image/jpeg");
	     
	    // updateView also refreshes the screen; the copy is mutable so the watermark can be drawn
	    // on it without touching the shown bitmap.
	    Bitmap b = updateView().copy(Bitmap.Config.ARGB_8888, true);
        
	    // Print Logo
	    Canvas c = new Canvas(b);
	    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark);
	    logo = Bitmap.createScaledBitmap(logo, Math.round(logo.getWidth() * displayRatio), 
	    		Math.round(logo.getHeight() * displayRatio), true);
	    Paint paint = new Paint();
        paint.setAlpha(100);
	    c.drawBitmap(logo, 0, 0, paint);
	    
	    Uri imgUri = storeImage(b);
	    if (imgUri != null)
	    {
	    	sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
	    }
	    sendIntent.putExtra(Intent.EXTRA_TEXT, "Live in new baby bliss with \"Dress Up! My Baby!\" Download now for FREE: http://download.example/h0X");
	    
	    startActivityForResult(Intent.createChooser(sendIntent, "Share Your Scene"), INTENT_SHARE);
	}
	
    /**
     * Writes the picture as JPEG at quality 80 into the public Pictures folder, or the app's files
     * folder when that path is null. The file name depends only on game, so each share overwrites
     * the last one. Returns a file URI, or null on any exception.
     */
    protected Uri storeImage(Bitmap image) {
    	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	if (path == null)
    	{
    		path = getFilesDir();
    	}
    	
    	File file = new File(path, "du_mybaby_" + game + ".jpg");
        try {
            // Creates the folder in case it does not exist yet.
            path.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
	            fileOutputStream.flush();
	            fileOutputStream.close();
        } catch (Exception e) {
	            Log.e("", "storeImage exception " + e.toString(), e);
            return null;
        }
        return Uri.parse("file://"+file.getAbsolutePath());
}	
    
    /**
     * Removes every button built by addButton from its parent and forgets them; addButtons is
     * expected to follow.
     */
    private void removeButtons()
    {
    	for (ImageButton b : buttons)
    	{
    		RelativeLayout parent = (RelativeLayout) b.getParent();
    		parent.removeView(b);
    	}
    	
    	buttons.clear();
    }
    
    protected abstract Activity getGameActivity();
    
	@Override
	protected void onStart() {
		super.onStart();
		try
		{
			// Analytics errors are caught and logged so they cannot stop the activity from
			// starting.
			activityStartTimestamp = new Date().getTime();
			EasyTracker.getInstance().activityStart(getGameActivity());
		}
		catch (Exception e)
		{
			Log.e("", "GA error", e);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try
		{
			EasyTracker.getInstance().activityStop(getGameActivity());
		}
		catch (Exception e)
		{
			Log.e("", "GA error", e);
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The shake listener gets accelerometer events only while the activity is in the
		// foreground; onPause unregisters it.
		mSensorManager.registerListener(
				  mSensorListener, 
				  mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				  SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		mSensorManager.unregisterListener(
			  mSensorListener);			  
		
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Frees the loaded samples; playSound must not run after this.
		soundPool.release();
		super.onDestroy();
	}

}
