/*
 * Shows the title menu of a collection of dress-up games and routes the player into them. Once the
 * background view has been laid out, createLayout scales a 960x640 design to the screen and adds
 * the logo, the arrow, more-games and options buttons, the paginator, and a horizontal strip of
 * game buttons with four buttons to a page. Swipes, arrow presses and taps all go through shared
 * state: buttonList, currentPage, pages, buttonDownKey and the buttonAnimationInProgress and
 * touchInProgress flags. animateButtons slides the strip step by step, and a tap either starts a
 * game activity or opens a link button's URL. The activity also drives ads, billing restore,
 * analytics, push registration, click sounds and an options popup whose shake-sensitivity setting
 * is saved in shared preferences.
 */
package com.lantatra.DressUp;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.AdX.tag.AdXConnect;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.lantatra.Billing.GoogleRestoreObserver;
import com.lantatra.DressUp.AdManager.CreateCallback;
import com.lantatra.DressUp.AdManager.TargetParameters;
import com.lantatra.DressUp.Games.AliyahsNewCribGameActivity;
import com.lantatra.DressUp.Games.BabyBumpGameActivity;
import com.lantatra.DressUp.Games.BabyPlaypenGameActivity;
import com.lantatra.DressUp.Games.BabyShowerGameActivity;
import com.lantatra.DressUp.Games.BookAdventureGameActivity;
import com.lantatra.DressUp.Games.JustLikeMommyGameActivity;
import com.lantatra.DressUp.Games.MommyCuteTummyGameActivity;
import com.lantatra.DressUp.Games.MotherDaughterShoppingGameActivity;
import com.lantatra.DressUp.Games.MyCuteBabyGameActivity;
import com.lantatra.DressUp.Games.NewMomMimiGameActivity;
import com.lantatra.DressUp.Games.NewbornNatalieGameActivity;
import com.lantatra.DressUp.Games.PresentForMommyGameActivity;
import com.lantatra.DressUp.Games.PrettyYoungMotherGameActivity;
import com.lantatra.DressUp.Games.TinaTheTroubleMakerGameActivity;
import com.lantatra.DressUp.Games.TracyInToyWorldGameActivity;
import com.lantatra.DressUp.Games.WorldOfDreamsGameActivity;
import com.lantatra.DressUp.MoreGames.EmbeddedGame;
import com.lantatra.DressUp.MoreGames.MoreGamesEmbedded;
import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.GameUtils;
import com.lantatra.SGNStatistics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.robotmedia.billing.BillingController;

import org.json.JSONObject;

public class MainMenuActivity extends Activity {
    /**
     * Request code for launched games; onActivityResult matches it to show the BackMain ad when a
     * game returns.
     */
    private static final int INTENT_GAME = 0; 		// currently running game
    
    protected static int initialX = 0;
    protected static int initialY = 0;
    protected static int displacementX = 34;
    protected static int displacementY = 5;
    /**
     * Reference design size. displayRatio is the smaller of screenWidth/menuWidth and
     * screenHeight/menuHeight, so the scaled design always fits the screen in both directions.
     */
    public static float menuWidth = 960;
    public static float menuHeight = 640;
    
    protected static int buttonWidth = 274;			// original width of title button images
    protected static int buttonHeight = 214;		// original height of title button images
        
    protected static int btnMoregamesWidth = 156; 	// original width of more games button image
    protected static int btnMoregamesHeight = 161;	// original height of more games button image

    /**
     * Design-size dimensions that displayOptions scales by displayRatio to size the options popup
     * background.
     */
    protected static int popMoregamesWidth = 749; 	// original width of more games pop-up
    protected static int popMoregamesHeight = 605;	// original height of more games pop-up
    /**
     * Side length of the square close button in the options popup, before it is scaled by
     * displayRatio.
     */
    protected static int btxWidth = 99;
    
    protected static String UNLOCK_ITEM = "unlock_game";
    protected static String UNLOCKED_PREF = "UnlockedGame";
    
    ImageButton moreGamesButton;
    ImageButton nextGamesButton;
    ImageButton prevGamesButton;
    
    /**
     * Pages are 1-based. currentPage is changed only by the next/prev handlers, pages is
     * recomputed by positionButtons, and firstPage is the lower bound used by
     * setNextPrevVisibility.
     */
    protected int currentPage = 1;
    protected int pages;
    protected int firstPage = 1;
    
    /**
     * Measured once in createLayout from the background view. They stay 0 until that first layout,
     * and the swipe thresholds, page offsets and popup sizes depend on them.
     */
    protected int screenWidth;
    protected int screenHeight;
    
    /**
     * Offsets that centre the scaled design area inside the screen, set together with
     * displayRatio.
     */
    protected int screenLeftMargin;
    protected int screenTopMargin;
    /**
     * Ensures createLayout builds the menu only on the first layout pass, even though the layout
     * listener fires on every pass.
     */
    protected boolean screenMeasured = false;
    protected float displayRatio;
    
    protected boolean unlockedGame = false;

    
    private PaginatorView paginator = null;
    
    /**
     * Order defines page placement, four buttons to a page. Element 0 is the anchor: page offsets
     * and animation targets are computed from its x, and the other buttons follow it.
     */
    private List<GameButton> buttonList = new ArrayList<GameButton>();   
    
    /**
     * Registered in onCreate and dropped in startActivityForResult, so the restore observer lives
     * only until the first game or activity is launched.
     */
    protected GoogleRestoreObserver observer = null;
    
	/**
	 * activityStartTimestamp is refreshed on every onStart.
	 */
	private long activityStartTimestamp = new Date().getTime();
	private long gameStartTimestamp = new Date().getTime();
	private long moreGamesTimestamp = new Date().getTime();
	
    /**
     * True while an animateButtons step chain is running. Swipes, taps, page changes and the
     * insertion of embedded games all wait for it to clear.
     */
    private boolean buttonAnimationInProgress = false;
    private boolean touchInProgress = false;
    /**
     * Set by a game button's own touch listener on ACTION_DOWN and reset to -1 on every ACTION_UP.
     * -1 means no button was pressed.
     */
    private int buttonDownKey = -1;
    
    protected boolean muteSounds = false;
    /**
     * soundPoolReady turns true on the first load-complete callback. The two ints are the
     * SoundPool sample ids returned by load.
     */
    private boolean soundPoolReady = false;
    private int pageTurnSound = 0;
    private int buttonSound = 0;
    
    private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
    
	/**
	 * Every view in the options popup except the slider gets this id, so closeOptions can remove
	 * them all by looking the id up repeatedly. The slider's id lets the save handler and onResume
	 * find it.
	 */
	static int OPTIONS_OVERLAY = 200; // this is the ID for greyed out area in Options view
	static int OPTIONS_SHAKE_BAR = 201; // this is the shake bar ID

	/**
	 * Static, so it is shared by every instance of this activity and reachable from other classes.
	 */
	public static AdManager adManager = new AdManager();
    
    /**
     * Set by onCreate or onStart when no install timestamp has been stored yet.
     */
    boolean isFirstInstall = false;

	private SoundPool soundPool;

    
    SGNStatistics statistics = null;
    
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        // the restore observer is unregistered once another activity is started
        if (observer != null) {
            BillingController.unregisterObserver(observer);
            observer = null;
        }
    }   
    
    /**
     * Shows a modal, non-cancelable notice; the OK button has no listener and only dismisses the
     * dialog.
     */
    public void showNoSupportedMarketDialog() {
        Builder builder = new Builder(this);
        builder.setTitle("Error");
        builder.setMessage("This device does not support In-App purchases. Some content may be unavailable.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      adManager.onStart(this);
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
          String pushId = extras.getString("pushId");
          // clear the pushId so the push open is reported only once
          if (pushId != null && !pushId.equals("")) {
               // The extra is overwritten with an empty string, so a later onStart on the same
               // intent skips the tracking call.
               getIntent().putExtra("pushId", "");
               ServerNotification.Instance().sendPushOpenTracking(this, pushId);
          }
      }
      
      SharedPreferences prefs = getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
      long installTimestamp = prefs.getLong("install_timestamp", 0);
      // onCreate runs before onStart and reads the same key, so on the first launch both see 0.
      // Only this method writes the key.
      if (installTimestamp == 0) {
          isFirstInstall = true;
          SharedPreferences.Editor editor = prefs.edit();
          editor.putLong("install_timestamp", new Date().getTime());
          editor.commit();
      }
      try {
          activityStartTimestamp = new Date().getTime();
          EasyTracker.getInstance().activityStart(this);
      } catch (Exception e) { Log.e("", "GA error", e); }
    }
    
    @Override
    protected void onStop() {
      super.onStop();
      adManager.onStop(this);
      try {
          EasyTracker.getInstance().activityStop(this);
      } catch (Exception e) { Log.e("", "GA error", e); }
    }
    
    @Override
    public void onResume() {
      super.onResume();
      adManager.onResume(this);
      // an options popup left open listens for shakes again
      if (findViewById(OPTIONS_SHAKE_BAR) != null)
          mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
      super.onPause();
      adManager.onPause(this);
      // Runs on every pause, so no accelerometer events arrive while the menu is hidden.
      mSensorManager.unregisterListener(mSensorListener);
    }

    /**
     * Names of the ad placements. They are registered with adManager in the onCreate callback and
     * passed to showAd.
     */
    public static class AdLocation {
        public static String OnLoad = "OnLoad";
        public static String PublishDone = "PublishDone";
        public static String CloseBuy = "CloseBuy";
        public static String BackMain = "BackMain";
    }
    
    @Override
    public void onBackPressed() {
        if (!adManager.onBackPressed()) {
            super.onBackPressed();
            // stop all handlers, destroy activity and quit the application
            finish();
            // Removes every pending runnable on the view's handler, such as queued animateButtons
            // steps and embeddedGamesLoaded retries, before System.exit ends the process.
            findViewById(R.id.background).getHandler().removeCallbacksAndMessages(null);
            System.exit(0);
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {       
        super.onCreate(savedInstanceState);       

		// Read before onStart has had a chance to store the timestamp, so a fresh install reports
		// 0 here and gets "0" days below.
		SharedPreferences prefs = getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
		long installTimestamp = prefs.getLong("install_timestamp", 0);
    	if (installTimestamp == 0) {
    		isFirstInstall = true;
    	}
		AdXConnect.getAdXConnectInstance(getApplicationContext(), isFirstInstall);

		String deltaTimeInstallStr = "0";
		if (!isFirstInstall) {
	    	// Days since install with two decimals. For example, 36 hours is 129600000 ms /
	    	// 86400000 = 1.5, formatted as "1.50". Locale.US keeps the decimal point a dot on
	    	// every device.
	    	double deltaTimeInstallDbl = (new Date().getTime() - installTimestamp) / 86400000.0;
	        deltaTimeInstallStr = String.format(Locale.US, "%.2f", deltaTimeInstallDbl);
		}

		TargetParameters targeting = adManager.new TargetParameters(this, "1154", deltaTimeInstallStr);
		
		// Same days-ago calculation for the stored purchase time. It is added to targeting only
		// when a purchase time exists.
		long purchaseTimestamp = prefs.getLong("purchase_timestamp", 0);
		if (purchaseTimestamp != 0) {
	    	double deltaTimePaidDbl = (new Date().getTime() - purchaseTimestamp) / 86400000.0;
	        String deltaTimePaidStr = String.format(Locale.US, "%.2f", deltaTimePaidDbl);
	        targeting.setPaidDaysAgo(deltaTimePaidStr);
		}
        
        // The ad locations are registered only inside the completion callback, so the OnLoad ad is
        // requested only after adManager has finished its setup.
        adManager.onCreate(this, targeting, "YOUR_SERVICE_KEY_1", "YOUR_SERVICE_KEY_2", "YOUR_SERVICE_APP_ID", "YOUR_SERVICE_APP_SIGNATURE", new CreateCallback() {
        	@Override
        	public void onComplete(Activity activity, JSONObject details) {
                adManager.addLocation(activity, AdLocation.OnLoad, "YOUR_ONLOAD_LOCATION_ID");
                adManager.addLocation(activity, AdLocation.BackMain, "YOUR_BACKMAIN_LOCATION_ID");
                adManager.addLocation(activity, AdLocation.CloseBuy, "YOUR_CLOSEBUY_LOCATION_ID");
                adManager.addLocation(activity, AdLocation.PublishDone, "YOUR_PUBLISHDONE_LOCATION_ID");
                adManager.showAd(AdLocation.OnLoad, activity);
        	}
        });
              
        // Must come before every findViewById call that follows.
        setContentView(R.layout.menu);
        
        // go through Billing trasaction restore procedure if application was uninstalled while
        // any item was already successfully purchased
        BillingController.setConfiguration(new BillingController.IConfiguration()
        {
            @Override
            public byte[] getObfuscationSalt() {
                return new byte[20];
            }

            @Override
            public String getPublicKey() {
                return "YOUR_BILLING_PUBLIC_KEY";
            }
        });
        
        
        // The observer is registered before the support check so it can receive the check's result
        // and any restored purchases.
        observer = new GoogleRestoreObserver(this);
        BillingController.registerObserver(observer);
        BillingController.checkBillingSupported(this);
        
        // register to detect horizontal scrolls among games
        OnTouchListener swipeListener = new OnTouchListener() {        	
        	// startX is -1 when no gesture is active. coords holds each button's leftMargin
        	// captured at ACTION_DOWN, so a drag moves buttons relative to where they started.
        	private float startX = -1;
        	private List<Integer> coords = new ArrayList<Integer>();
        	
            public boolean onTouch(final View v, MotionEvent event) {
            	// A page turn needs a drag of at least one eighth of the width; for example, 100
            	// px on an 800 px screen. Moves under 15 px count as a tap.
            	int minSwipeDistance = screenWidth / 8;
            	int swipeIgnoreDistance = 15;

            	// Touches during an animation are swallowed, and startX is reset so the ACTION_UP
            	// that follows does nothing.
            	if (buttonAnimationInProgress) {
            		startX = -1;
            		return true;
            	}
            		
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		touchInProgress = true;
              		startX = event.getX();
              		coords = new ArrayList<Integer>();
              		// Snapshots the margins in buttonList order; ACTION_MOVE relies on that same
              		// order when it indexes coords.
              		for (GameButton button : buttonList) {
              			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getView().getLayoutParams();
              			coords.add(params.leftMargin);
              		}
    				return true;
            	}
            	if (event.getAction() == MotionEvent.ACTION_UP) {
            		if (startX != -1) {
            			// A game button's listener returns false, so the same ACTION_DOWN also
            			// reaches this container and buttonDownKey is already set when ACTION_UP
            			// arrives.
            			if (Math.abs(startX-event.getX()) < swipeIgnoreDistance && buttonDownKey != -1) {
            				playSound(buttonSound);
	                		// Target x for the first button on the current page. For example, with
	                		// the first button at x 45, page 3 and an 800 px screen, it is 45 -
	                		// 2*800 = -1555.
	                		int destinationX = buttonList.get(0).getX() - (currentPage - 1) * screenWidth;
		            		animateButtons(destinationX);
		            		for (final GameButton button : buttonList) {
		            			if (button.getId() == buttonDownKey) {
		            				if (button.getType().equals(GameButton.Type.GAME)) {
		            					// Launched with INTENT_GAME so that returning from the
		            					// game triggers the BackMain ad in onActivityResult.
		            					startActivityForResult(new Intent(v.getContext(), button.getIntentClass()), INTENT_GAME);
		            				} else if (button.getType().equals(GameButton.Type.LINK)) {
		            					Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(button.getEmbeddedGame().getUrl()));
		            					startActivity(browse);		            					
		                                try {
		                                    EasyTracker.getTracker().trackEvent("Embedded Game Clicked", button.getEmbeddedGame().getTitle(), button.getEmbeddedGame().getFilename(), (long)button.getId());
		                                } catch (Exception e) { Log.e("", "GA error", e); }
		            				}
		            				break;
		            			}
		            		}
            			} else if (Math.abs(startX-event.getX()) < minSwipeDistance || ((startX > event.getX() && currentPage >= pages) || (startX < event.getX() && currentPage <= 1))) {
	                		int destinationX = buttonList.get(0).getX() - (currentPage - 1) * screenWidth;
		            		animateButtons(destinationX);
		            	} else if (startX > event.getX()) {
		            		nextGamesPressed();
		            	} else {
		            		prevGamesPressed();
		            	}
            		}
            		buttonDownKey = -1;
            		touchInProgress = false;
            	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            		// While dragging, every button is offset from its ACTION_DOWN margin by the
            		// finger's horizontal travel.
            		if (startX != -1) {
	            		int i = 0;
	              		for (GameButton button : buttonList) {
	              			View buttonView = button.getView();
	              			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
	              			params.leftMargin = (int) Math.round((double) coords.get(i) + (event.getX()-startX));
	    			        buttonView.setLayoutParams(params);
	    			        i++;
	              		}
            		}
            	}
            	return true;
            }
        };
        // The background view's layout callback is the first moment its width and height are
        // known, which is why createLayout is hooked here instead of being called directly.
        CustomScrollView background = ((CustomScrollView)findViewById(R.id.background));
        background.setLayoutChangedListener(new CustomScrollView.OnLayoutChangedListener() {
  			public void onLayout(boolean changed, int l, int t, int r, int b) {
  				createLayout();
  			}
        });
        background.setScaleType(ScaleType.CENTER_INSIDE);        
        ((RelativeLayout)findViewById(R.id.menuitems)).setOnTouchListener(swipeListener);
        
        // display sound control volume instead of the ringtone one if media player is not active.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // initiate sound pool
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
 		soundPool.setOnLoadCompleteListener (new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				//use only when all is loaded
			    soundPoolReady = true;
			}
		});
 		// load is asynchronous. playSound stays silent until soundPoolReady is set by the first
 		// completed load.
 		pageTurnSound = soundPool.load(this, R.raw.page_turn, 1);
 		buttonSound = soundPool.load(this, R.raw.click,1);
 		
 		statistics = new SGNStatistics(this);
 		
 		// shake detection
 		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
 		mSensorListener = new ShakeEventListener();        
 		// A detected shake vibrates for 100 ms. The listener only receives events while it is
 		// registered, which happens when the options popup is open.
 		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
 			public void onShake() {
 				Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
 				vib.vibrate(100);
 			}
 		});
 		

        // register for GCM receive
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        // An empty registration id means this device has not registered for push messages yet.
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            Log.v("CGM-RECEIVER", "Already registered");
        }
    }
    
    /**
     * Moves the strip one step toward finalX, then re-posts itself until it arrives. Each step
     * covers a seventh of the remaining distance plus 2 px, capped at 2/5 of the screen width. For
     * example, on an 800 px screen from 0 to -800, the first step is -2 - 114.3 = -116.3.
     */
    public void animateButtons(final int finalX) {
    	buttonAnimationInProgress = true;
      	int minStep = 2;
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonList.get(0).getView().getLayoutParams();
        
    	int curX = params.leftMargin;
    	float delta = (curX < finalX ? minStep : -minStep);
    	float maxDelta = delta * screenWidth / 5;
    	delta += (finalX - curX) / 7.0f;
    	
    	if (Math.abs(delta) > Math.abs(maxDelta))
    		delta = maxDelta;
    	
    	boolean moreSteps = true;
    	// The last step jumps exactly to finalX once the remaining distance is smaller than the
    	// step, so the strip cannot overshoot.
    	if (Math.abs(finalX - curX) < Math.abs(delta) || Math.abs(delta) < minStep) {
    		delta = finalX - curX;
    		moreSteps = false;
    	}
        
        int i = 0;
        int firstButtonOffset = 0;
    	for (GameButton button : buttonList) {
    		View b = button.getView();
    		params = (RelativeLayout.LayoutParams) b.getLayoutParams();
    		if (i == 0) {
		        params.leftMargin += Math.round(delta);
		        firstButtonOffset = params.leftMargin;
    		} else {
		        // Other buttons are placed at their laid-out distance from button 0, which removes
		        // any drift left over from dragging.
		        params.leftMargin = button.getX() - buttonList.get(0).getX() + firstButtonOffset;
    		}
	        b.setLayoutParams(params);
	        i++;
    	}
    	
    	if (moreSteps) {
    		((CustomScrollView)findViewById(R.id.background)).post(new Runnable() {
    			public void run() {
    				animateButtons(finalX);
    			}
    		});
    	} else {
    		buttonAnimationInProgress = false;
    	}
     }
    
    
    /* 
     * Draw Background, title logo and buttons dinamically
     */
    protected void createLayout() {
    	if (screenMeasured)
    		return;
    	else
    		screenMeasured = true;
    	
	    final CustomScrollView scrollView = (CustomScrollView)findViewById(R.id.background);
	    scrollView.setPadding(0, 0, 0, 0);
	    screenHeight = scrollView.getHeight();
	    screenWidth = scrollView.getWidth();
    	// For example, on 800x480: 800/960 = 0.833 and 480/640 = 0.75, so displayRatio = 0.75.
    	displayRatio = (screenWidth/menuWidth > screenHeight/menuHeight ? screenHeight/menuHeight : screenWidth/menuWidth);
    	Log.d("", "Screen Width: "+screenWidth);
    	Log.d("", "Screen Height: "+screenHeight);
    	Log.d("", "Layout Width: "+menuWidth);
    	Log.d("", "Layout Height: "+menuHeight);
    	Log.d("", "Display Ratio: "+displayRatio);
    	// With the numbers above, the left margin is 400 - 960*0.75/2 = 40 and the top margin is
    	// 240 - 240 = 0.
    	screenLeftMargin = Math.round(screenWidth/2 - menuWidth*displayRatio/2);
    	screenTopMargin = Math.round(screenHeight/2 - menuHeight*displayRatio/2);
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(new BackgroundView(this));
        
        ImageView logoView = new ImageView(this);
        logoView.setPadding(0,0,0,0);
        Bitmap logoBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.title_logo);
        // The logo is 35% of the screen height, with its width set from the bitmap's aspect ratio.
        // It is centred horizontally, with a top gap of 1/30 of its height.
        int scaledLogoHeight = (int) Math.round(screenHeight * .35d);
        int scaledLogoWidth = Math.round(logoBmp.getWidth() * (float) scaledLogoHeight / logoBmp.getHeight()) ;
        logoBmp = Bitmap.createScaledBitmap(logoBmp, scaledLogoWidth, scaledLogoHeight, true);
        logoView.setImageBitmap(logoBmp);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.leftMargin = Math.round((float)(screenWidth/2.0 - scaledLogoWidth/2.0));
        logoParams.topMargin = scaledLogoHeight/30;
        logoView.setLayoutParams(logoParams);            
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(logoView);  
        		
        // add the next game button
    	nextGamesButton = new ImageButton(getApplicationContext());
    	nextGamesButton.setBackgroundDrawable(null);
    	Bitmap arrowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.scrollr);
    	nextGamesButton.setImageBitmap(arrowBmp);
    	nextGamesButton.setPadding(0,0,0,0);            	

    	// Returning false lets the press fall through to the views below. The page changes on
    	// ACTION_DOWN.
    	nextGamesButton.setOnTouchListener(new OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				nextGamesPressed();
    			}
    			return false;
    		}
    	});
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(nextGamesButton);        
    	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// Flush with the right edge; its vertical centre sits at two thirds of the screen height,
    	// like the prev arrow.
    	params.leftMargin = screenWidth - arrowBmp.getWidth();
    	params.topMargin = (int) Math.round(screenHeight * 2.0/3.0 - arrowBmp.getHeight()/2.0);
    	nextGamesButton.setLayoutParams(params);
    	
    	// add the prev game button
    	prevGamesButton = new ImageButton(getApplicationContext());
    	prevGamesButton.setBackgroundDrawable(null);
    	arrowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.scrolll);
    	prevGamesButton.setImageBitmap(arrowBmp);
    	prevGamesButton.setPadding(0,0,0,0);
    	prevGamesButton.setOnTouchListener(new OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				prevGamesPressed();
    			}
    			return false;
    		}
    	});
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(prevGamesButton);         
    	params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params.leftMargin = 0;
    	params.topMargin = (int) Math.round(screenHeight * 2.0/3.0 - arrowBmp.getHeight()/2.0);
        prevGamesButton.setLayoutParams(params);
    	// The menu starts on page 1, so there is nothing to go back to. Invisible views get no
    	// touches.
    	prevGamesButton.setVisibility(View.INVISIBLE);
    	
        // add the more games button
    	moreGamesButton = new ImageButton(getApplicationContext());
    	moreGamesButton.setBackgroundDrawable(null);
    	moreGamesButton.setPadding(0,0,0,0);
    	Bitmap bmore = BitmapFactory.decodeResource(getResources(), R.drawable.btn_moregames);
    	bmore = Bitmap.createScaledBitmap(bmore, (int) Math.round(((double) bmore.getWidth() * this.displayRatio)), (int) Math.round(((double) bmore.getHeight() * this.displayRatio)), true);
    	moreGamesButton.setImageBitmap(bmore);
    	moreGamesButton.setOnTouchListener(new OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				moreGamesPressed();
    				playSound(buttonSound);
    			}
    			return true;
    		}
    	});
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(moreGamesButton);        
    	LayoutParams moreGamesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// The top-right corner, inset by 1/20 of the width and 1/45 of the height.
    	moreGamesParams.leftMargin = screenWidth - bmore.getWidth()- screenWidth/20;
    	moreGamesParams.topMargin = screenHeight/45;
        moreGamesButton.setLayoutParams(moreGamesParams);
        
        // option button
        ImageButton optionsButton = new ImageButton(getApplicationContext());
        optionsButton.setBackgroundDrawable(null);
        optionsButton.setPadding(0,0,0,0);
        Bitmap boptions = BitmapFactory.decodeResource(getResources(), R.drawable.options_button);
        boptions = Bitmap.createScaledBitmap(boptions, (int) Math.round(((double) boptions.getWidth() * this.displayRatio)), (int) Math.round(((double) boptions.getHeight() * this.displayRatio)), true);
        optionsButton.setImageBitmap(boptions);
        optionsButton.setOnTouchListener(new OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	    	displayOptions();
        	    }
        	    return true;
        	}
        });
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(optionsButton);        
        LayoutParams optionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both offsets are derived from the scaled bitmap's height.
        optionsParams.leftMargin = boptions.getHeight()/2;
        optionsParams.topMargin = boptions.getHeight();
        optionsButton.setLayoutParams(optionsParams);
        
        // add paginator view
        paginator = new PaginatorView(this);
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(paginator);
        
        // add the buttons for the games
        addGames();
        loadEmbeddedGames();
    }
    
    /**
     * The index moves before animating, so the destination is the new page's offset. On the last
     * page, the swipe handler's bounds check and the hidden next arrow keep this from being
     * reached.
     */
    protected void nextGamesPressed() {
    	if (buttonAnimationInProgress)
    		return;
    	
        currentPage += 1;
        playSound(pageTurnSound);
        int destinationX = buttonList.get(0).getX() - (currentPage-1) * screenWidth;
		animateButtons(destinationX);
        
        setNextPrevVisibility();
        
        try {
            // The label reports the page being left, not the one arriving.
            EasyTracker.getTracker().trackEvent("Title Screen", "Next Page", "From Page "+(currentPage-1), null);
        } catch (Exception e) { Log.e("", "GA error", e); }
        
    }
    
    /**
     * Shows only the arrows that lead to an existing page, then refreshes the page indicator.
     */
    private void setNextPrevVisibility() {
        if (currentPage <= firstPage) {
			nextGamesButton.setVisibility(View.VISIBLE);
			prevGamesButton.setVisibility(View.INVISIBLE);
        } else if (currentPage >= pages) {
			nextGamesButton.setVisibility(View.INVISIBLE);
			prevGamesButton.setVisibility(View.VISIBLE);
        } else {
			nextGamesButton.setVisibility(View.VISIBLE);
			prevGamesButton.setVisibility(View.VISIBLE);
        }
        paginator.update(currentPage, pages);
    }
    
    protected void prevGamesPressed() {
    	// Mirror of nextGamesPressed. Page 1 hides the prev arrow, and the swipe handler refuses
    	// rightward swipes there.
    	if (buttonAnimationInProgress)
    		return;
    	    	
    	currentPage -= 1;
        playSound(pageTurnSound);
        int destinationX = buttonList.get(0).getX() - (currentPage-1) * screenWidth;
		animateButtons(destinationX);
        
        setNextPrevVisibility();

        try {
            EasyTracker.getTracker().trackEvent("Title Screen", "Prev Page", "From Page "+(currentPage+1), null);
        } catch (Exception e) { Log.e("", "GA error", e); }
    }
        
    protected MoreGamesEmbedded moreGames;
    
    /**
     * Opens the more-apps screen once, if it is not already showing. Without a network connection,
     * only a toast is shown. Any exception is logged rather than passed on.
     */
    public void moreGamesPressed() {
        // Show more apps ad
        try {
            if (!adManager.isMoreAppsShown()) {
            	if (GameUtils.isNetworkAvailable(this)) {
		            adManager.showMoreApps();
            	} else {
            		GameUtils.displayToast(this, "Sorry, this feature requires Network connection");
            	}
            }
        } catch (Exception e) {
            Log.e("", "chartboost showMoreApps exception "+e.toString(), e);
        }
    }
    
    private void loadEmbeddedGames() {
    	// Creates the embedded-games loader; embeddedGamesLoaded reads the items it collects.
    	moreGames = new MoreGamesEmbedded(this);
    }
    
    public void embeddedGamesLoaded() {
    	// positionButtons rebuilds every button view, so this waits until no animation or touch is
    	// in progress, checking again every 300 ms.
    	if (buttonAnimationInProgress || touchInProgress) {
			((CustomScrollView)findViewById(R.id.background)).postDelayed(new Runnable() {
    			public void run() {
    				embeddedGamesLoaded();
    			}
    		}, 300);
    		return;
    	}
    	
    	List<EmbeddedGame> items = moreGames.getItems();
    	// Link ids start after the current count and advance for every item, including skipped
    	// ones. For example, with 16 built-ins the first item gets 17, and a skipped second item
    	// still uses up 18.
    	int i=buttonList.size() + 1;
    	// add the buttons for the games
		for (final EmbeddedGame item : items) {
			// Only items whose image has loaded get a button.
			if (item.getImageBitmap() != null) {
				final GameButton button = new GameButton(GameButton.Type.LINK, i, item);
				buttonList.add(button);
                try {
                    EasyTracker.getTracker().trackEvent("Embedded Game Displayed", button.getEmbeddedGame().getTitle(), button.getEmbeddedGame().getFilename(), (long)button.getId());
                } catch (Exception e) { Log.e("", "GA error", e); }
			}
			i++;
		}
	    positionButtons();		
    }
    
    /*
     * Here we position the buttons with the help of the parameters provided.
     */
    protected void addGames() {
    	buttonList = new ArrayList<GameButton>(); 	
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_book_adventure, BookAdventureGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_my_cute_baby, MyCuteBabyGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_baby_shower, BabyShowerGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_just_like_mommy, JustLikeMommyGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_mother_daughter_shopping, MotherDaughterShoppingGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_baby_playpen, BabyPlaypenGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_pretty_young_mother, PrettyYoungMotherGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_tracy_in_toy_world, TracyInToyWorldGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_newborn_natalie, NewbornNatalieGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_mommy_cute_tummy, MommyCuteTummyGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_present_for_mommy, PresentForMommyGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_aliyahs_new_crib, AliyahsNewCribGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_tina_the_trouble_maker, TinaTheTroubleMakerGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_new_mom_mimi, NewMomMimiGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_world_of_dreams, WorldOfDreamsGameActivity.class));
    	buttonList.add(new GameButton(GameButton.Type.GAME, R.drawable.btn_baby_bump, BabyBumpGameActivity.class));

	    positionButtons();
    }

    /**
     * Removes the old button views, then gives every button a size, a page and a position before
     * creating its view again.
     */
    private void positionButtons() {
    	removeButtons();
        int marginLeft = 45;
        int marginBottom = (int) Math.round(25.0*this.displayRatio);
    	int buttonsPerPage = 4;
    	// Ceiling division: 16 buttons make 4 pages, and 17 make 5.
    	int totalPages = (int) Math.ceil((double)buttonList.size() / (double)buttonsPerPage);
    	pages = totalPages;
    	// Each page is split into four equal slots after 45 px side margins. For example, (800 -
    	// 90) / 4 = 177 px per slot.
    	int btnContainerWidth = ((screenWidth-90)/buttonsPerPage);
		Bitmap sampleBmp = BitmapFactory.decodeResource(getResources(), buttonList.get(0).getId());
		// Buttons aim for 60% of the screen height. If that is too wide for a slot, they shrink to
		// the slot width. For example, a 274x214 image on 800x480 gives 288 high and 369 wide,
		// which is capped to 177 wide and 138 high.
		int scaledBHeight = (int) Math.round(screenHeight * .6d);
		int scaledBWidth = (int)Math.round(sampleBmp.getWidth()*(double)scaledBHeight/(double)sampleBmp.getHeight());
		
		if (scaledBWidth > btnContainerWidth) {
			scaledBWidth = btnContainerWidth;
			scaledBHeight = (int)Math.round(sampleBmp.getHeight()*(double)scaledBWidth/(double)sampleBmp.getWidth());
		}
		
    	for (int i = 0; i < buttonList.size(); i++) {
    		GameButton button = buttonList.get(i);
    		int key = button.getId();
    		// create bitmap and scale it
            Bitmap buttonBitmap = Bitmap.createScaledBitmap(button.getType().equals(GameButton.Type.GAME)?BitmapFactory.decodeResource(getResources(), key):button.getEmbeddedGame().getImageBitmap(), scaledBWidth , scaledBHeight, true);
    		int curPage = i/buttonsPerPage;
    		int curButtonPos = i % buttonsPerPage;
    		
            // Centres the button in its slot, then adds whole screen widths for its page. For
            // example, slot 1 on page 0 with 177 px buttons: (177 + 354)/2 - 88.5 + 45 = 222.
            int buttonX = (int) Math.round(((curButtonPos*btnContainerWidth + ((curButtonPos+1)*btnContainerWidth))/2.0) - buttonBitmap.getWidth()/2.0) + screenWidth*curPage + marginLeft;
            // Bottom-aligned, leaving a 25 px design-scale gap; for example, 19 px at a ratio of
            // 0.75.
            int buttonY = screenHeight - buttonBitmap.getHeight() - marginBottom;
            button.setX(buttonX);
            button.setY(buttonY);
            button.setBitmap(buttonBitmap);
            addGameButton(button);
    	}
    	setNextPrevVisibility();
    }
    
    /**
     * Creates the button's view at its strip position, shifted left by the current page so the
     * visible page stays in place after a rebuild.
     */
    protected void addGameButton(final GameButton gameButton) {
        // add the title button based on the previous positioning
    	ImageView button = new ImageView(getApplicationContext());
    	button.setBackgroundDrawable(null);
    	button.setScaleType(ScaleType.MATRIX);
    	Log.d("bitmap", "scaled button: "+gameButton.getBitmap().getWidth()+","+gameButton.getBitmap().getHeight());
        button.setImageBitmap(gameButton.getBitmap());
        button.setPadding(0,0,0,0);
        ((RelativeLayout)findViewById(R.id.menuitems)).addView(button);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = gameButton.getX() - (currentPage-1) * screenWidth;
        params.topMargin = gameButton.getY();
        button.setLayoutParams(params);
        gameButton.setView(button);
        
        // Records the pressed button unless an animation is running. Returning false passes the
        // event on, so the container's swipe listener decides between a tap and a swipe.
        button.setOnTouchListener(new OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        	    if (!buttonAnimationInProgress && event.getAction() == MotionEvent.ACTION_DOWN) {
    				buttonDownKey = gameButton.getId();
        	    }
        	    return false;
            }
        });
    }
    
    /**
     * Detaches each existing view from its parent; buttons that never got a view are skipped.
     */
    private void removeButtons() {
    	for (GameButton button : buttonList) {
    		if (button.getView() != null)
    			((RelativeLayout)button.getView().getParent()).removeView(button.getView());
    	}
    }
    
    @Override
    public void onDestroy() {       
        
    	adManager.onDestroy(this);
    	// The sound pool is released here; after this, no sample can be played.
    	soundPool.release();

        AdXConnect.getAdXConnectInstance(getApplicationContext(), false).finalize();

    	super.onDestroy();
    }
    
    /**
     * Plays at the music stream's current level as a fraction of its maximum; for example, 9 of 15
     * gives 0.6.
     */
    private void playSound(int sound) {
    	if (!muteSounds && soundPoolReady) {
	        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        float volume = actualVolume / maxVolume;
	        soundPool.play(sound, volume, volume, 1, 0, 1f);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) { 
        // Only results from games launched with INTENT_GAME show an ad. Ad errors are logged and
        // do not reach the caller.
        case INTENT_GAME:
            // returned from a Dress up game, show a more game ad!
            try {
            	adManager.showAd(AdLocation.BackMain, this);
            } catch (Exception e) {
                Log.e("", "adManager.showAd exception "+e.toString(), e);
            }
           	break;
        }
    }
    
    public SGNStatistics getStatistics() {
    	return statistics;
    }

	/**
	 * Overlays the options popup on MainView and starts listening for shakes at the stored
	 * sensitivity, which defaults to 50. Calling it again adds another set of views, and
	 * closeOptions' loop removes every copy.
	 */
	public void displayOptions() {
		SharedPreferences prefs = getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
		final int shakeSensitivity = prefs.getInt("shake_sensitivity", 50);		
		
		// first add grey out panel
		ImageButton greyOverlay = new ImageButton(getApplicationContext());
		greyOverlay.setPadding(0,0,0,0);
		greyOverlay.setId(OPTIONS_OVERLAY);
		greyOverlay.setBackgroundDrawable(null);
		// A full-screen black layer at alpha 100 of 255 dims the menu behind the popup.
		Bitmap grey = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(grey);
		c.drawARGB(100, 0, 0, 0);
		greyOverlay.setImageBitmap(grey);
		((RelativeLayout)findViewById(R.id.MainView)).addView(greyOverlay);
		
		// add options area background
		ImageView background = new ImageView(getApplicationContext());
		background.setPadding(0, 0, 0, 0);
		background.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes
		background.setBackgroundDrawable(null);
		Bitmap backgroundBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_options);
		backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, 
			Math.round(popMoregamesWidth * this.displayRatio),
			Math.round(popMoregamesHeight * this.displayRatio), true);
		background.setImageBitmap(backgroundBmp);
		((RelativeLayout)findViewById(R.id.MainView)).addView(background);
		LayoutParams params = new LayoutParams(backgroundBmp.getWidth(), backgroundBmp.getHeight());
		// Centred on the screen; the popup's child views are placed relative to this corner.
		int leftMargin = screenWidth/2 - backgroundBmp.getWidth()/2; // absolute position on screen
		int topMargin = screenHeight/2 - backgroundBmp.getHeight()/2;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		background.setLayoutParams(params);
		
		// some shortcuts
		final int dialogWidth = backgroundBmp.getWidth();
		final int dialogHeigth = backgroundBmp.getHeight();
		final int dialogX = leftMargin; // square coordinates of the dialog
		final int dialogY = topMargin; 
		
		// Add SHAKE OPTIONS title
		ImageView title = new ImageView(getApplicationContext());
		title.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes
		title.setBackgroundDrawable(null);
		Bitmap titleBmp = BitmapFactory.decodeResource(getResources(), R.drawable.options_label);
		titleBmp = Bitmap.createScaledBitmap(titleBmp, 
			Math.round(titleBmp.getWidth() * this.displayRatio),
			Math.round(titleBmp.getHeight() * this.displayRatio), true);
		title.setImageBitmap(titleBmp);
		((RelativeLayout)findViewById(R.id.MainView)).addView(title);
		LayoutParams titleParams = new LayoutParams(Math.round(titleBmp.getWidth()), Math.round(titleBmp.getHeight()));
		titleParams.leftMargin = dialogWidth/2 + dialogX - titleBmp.getWidth()/2; // absolute position on screen
		titleParams.topMargin = dialogHeigth*2/16 + dialogY;
		title.setLayoutParams(titleParams);
		
		// Add SHAKE LEVEL indicator LABEL
		final TextView shakeLabel = new TextView(getApplicationContext());
		shakeLabel.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes
		// Text size is in pixels scaled by displayRatio; for example, 40 * 0.75 = 30 px.
		shakeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*this.displayRatio);
		shakeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		// A sensitivity of 0 is shown as OFF.
		shakeLabel.setText("Shake Sensitivity: " + (shakeSensitivity > 0 ? shakeSensitivity : "OFF")); 
		shakeLabel.setTextColor(Color.parseColor("#EEEEEE"));
		LayoutParams shakeLabelParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		shakeLabelParams.leftMargin = dialogX;
		shakeLabelParams.topMargin = dialogHeigth*5/16 + dialogY;
		shakeLabel.setLayoutParams(shakeLabelParams);
		((RelativeLayout)findViewById(R.id.MainView)).addView(shakeLabel);
		
		// Add SHAKE LEVEL slider
		SeekBar shakeSliderView = new SeekBar(getApplicationContext());
		shakeSliderView.setId(OPTIONS_SHAKE_BAR); // tag this item so we can reference to get value when OK pressed
		shakeSliderView.setProgress(shakeSensitivity);
		LayoutParams shakeSliderParams = new LayoutParams(Math.round(dialogWidth/2.0f), LayoutParams.WRAP_CONTENT);
		shakeSliderParams.leftMargin = dialogWidth/4 + dialogX;
		shakeSliderParams.topMargin = dialogHeigth*7/16 + dialogY;
		shakeSliderView.setLayoutParams(shakeSliderParams);
		((RelativeLayout)findViewById(R.id.MainView)).addView(shakeSliderView);
		shakeSliderView.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The listener picks up the new sensitivity when the finger lifts. It is saved to
				// preferences only when OK is pressed.
				mSensorListener.setSensitivity(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				shakeLabel.setText("Shake Sensitivity: " + (progress > 0 ? progress : "OFF"));		
			}
		});
		
		// Add sentence under the slider
		TextView shakeHint = new TextView(getApplicationContext());
		shakeHint.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes
		shakeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.displayRatio);
		shakeHint.setGravity(Gravity.CENTER_HORIZONTAL);
		shakeHint.setText("Shuffle clothes by shaking your phone!"); 
		shakeHint.setTextColor(Color.parseColor("#EEEEEE"));
		LayoutParams shakeHintParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		shakeHintParams.leftMargin = dialogX;
		shakeHintParams.topMargin = dialogHeigth*9/16 + dialogY;
		shakeHint.setLayoutParams(shakeHintParams);
		((RelativeLayout)findViewById(R.id.MainView)).addView(shakeHint);  		
		
		////////////////////////////////////
		// Add SAVE button
		ImageButton saveButton = new ImageButton(getApplicationContext());
		saveButton.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes;
		saveButton.setPadding(0, 0, 0, 0);
		saveButton.setBackgroundDrawable(null);
    	Bitmap saveButtonBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ok_button);
    	saveButtonBmp = Bitmap.createScaledBitmap(saveButtonBmp, Math.round(saveButtonBmp.getWidth() * this.displayRatio), Math.round(saveButtonBmp.getHeight() * this.displayRatio), true);
		saveButton.setImageBitmap(saveButtonBmp);
		LayoutParams saveButtonParams = new LayoutParams(Math.round(saveButtonBmp.getWidth()), Math.round(saveButtonBmp.getHeight()));
		saveButtonParams.leftMargin = dialogWidth/2 + dialogX - saveButtonBmp.getWidth()/2; // absolute position on screen
		// The OK button's top sits 2.4 button heights above the dialog's bottom edge.
		saveButtonParams.topMargin = dialogY + dialogHeigth- Math.round(2.4f * saveButtonBmp.getHeight()) ;
		saveButton.setLayoutParams(saveButtonParams);
        ((RelativeLayout)findViewById(R.id.MainView)).addView(saveButton);
        saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Looks the slider up by id, so it reads whichever slider carrying
				// OPTIONS_SHAKE_BAR is found first.
				SeekBar seekBar = (SeekBar) findViewById(OPTIONS_SHAKE_BAR);
				
				// store final value in shared prefs
				SharedPreferences prefs = getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putInt("shake_sensitivity", seekBar.getProgress());
		        editor.commit();
				closeOptions();
				try {
					EasyTracker.getTracker().trackEvent("Title Screen", "Options Saved", null, (long)seekBar.getProgress());
				} catch (Exception e) { Log.e("", "GA error", e); }
			}
        });
        
        
        // Add CANCEL button
 	   ImageButton closeButton = new ImageButton(getApplicationContext());
 	   closeButton.setPadding(0,0,0,0);
 	   closeButton.setId(OPTIONS_OVERLAY); // tag this item so it can be deleted when the popup closes;
 	   closeButton.setBackgroundDrawable(null);
 	   Options options = new Options();
 	   options.inScaled = true;
 	   Bitmap closeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_x, options);
 	   // Scaled to a square of btxWidth times the display ratio, truncated rather than rounded.
 	   closeBmp = Bitmap.createScaledBitmap(closeBmp, (int)(btxWidth * this.displayRatio), (int)(btxWidth * this.displayRatio), true);
 	   closeButton.setImageBitmap(closeBmp);
 	   ((RelativeLayout)findViewById(R.id.MainView)).addView(closeButton);
 	   LayoutParams closeButtonParams = new LayoutParams(closeBmp.getWidth(), closeBmp.getHeight());
 	   // Placed at the popup's top edge, starting 7/8 of the way across its width.
 	   leftMargin = ((LayoutParams) background.getLayoutParams()).leftMargin + backgroundBmp.getWidth() - backgroundBmp.getWidth()/8;
 	   topMargin = ((LayoutParams) background.getLayoutParams()).topMargin;
 	   closeButtonParams.leftMargin = leftMargin;
 	   closeButtonParams.topMargin = topMargin;
 	   closeButton.setLayoutParams(closeButtonParams);
 	   closeButton.setOnClickListener(new OnClickListener() {
			// Closes without writing to preferences.
			public void onClick(View v) {
				closeOptions();
			}
 	   });
 	   
 	   // register back to the sensor listener to detect shake event, at the stored sensitivity
 	   mSensorListener.setSensitivity(shakeSensitivity);
 	   // Listening starts only when the popup opens. onPause stops it, onResume restarts it while
 	   // the slider exists, and closeOptions stops it.
 	   mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
 	   
 	   try {
 		   EasyTracker.getTracker().trackEvent("Title Screen", "Options Displayed", null, null);
 	   } catch (Exception e) { Log.e("", "GA error", e); }

	}
	
	/**
	 * findViewById returns just one match, so each loop repeats until no view with that id is
	 * left, which also clears stacked copies of the popup.
	 */
	protected void closeOptions() {
		for (View v = findViewById(OPTIONS_OVERLAY); v != null; v = findViewById(OPTIONS_OVERLAY))
			((RelativeLayout)v.getParent()).removeView(v);
		
		for (View v = findViewById(OPTIONS_SHAKE_BAR); v != null; v = findViewById(OPTIONS_SHAKE_BAR))
			((RelativeLayout)v.getParent()).removeView(v);
		
		// unregister sensor listener
		mSensorManager.unregisterListener(mSensorListener);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the options popup with a click sound and consumes the key; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			displayOptions();
			playSound(buttonSound);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    
}
