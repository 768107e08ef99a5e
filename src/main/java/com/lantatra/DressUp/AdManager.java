/*
 * Mediates fullscreen interstitial ads across three networks and picks among them by weights
 * fetched from a remote config. onCreate sends the target parameters, masked and Base64-encoded,
 * to the config endpoint on a background task. When the reply arrives on the UI thread it sets the
 * weights, initialises each network whose weight is positive, calls the caller's CreateCallback
 * and starts caching. addLocation queues a location per network; cacheAds and the network
 * callbacks drain those queues one location at a time. showAd draws a network at random by weight
 * and falls back to the next one when the chosen network has nothing ready; the weights and queues
 * are static, so all instances share them.
 */
package com.lantatra.DressUp;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import com.rentavik.lib.conveniencelayer.Rentavik;
import com.rentavik.lib.conveniencelayer.RentavikBaseAd;
import com.rentavik.lib.conveniencelayer.RentavikInterstitial;
import com.rentavik.lib.conveniencelayer.IRentavikListener;
import com.rentavik.lib.conveniencelayer.events.AdCacheEvent;
import com.rentavik.lib.conveniencelayer.events.AdClickEvent;
import com.rentavik.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdFailEvent;
import com.rentavik.lib.conveniencelayer.events.AdHideEvent;
import com.rentavik.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdShowEvent;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
	/**
	 * Maps each location name to its AdObject; a location missing here makes showAd log and return
	 * without showing anything.
	 */
	private HashMap<String, AdObject> interstitialMap;
	private RentavikEventHandler rentavikEventHandler;
	/**
	 * FIFO queues of locations still waiting for a cached ad, one per network. Only the head is
	 * ever requested; each network's cache callback removes the finished entry and requests the
	 * next head.
	 */
	private static ArrayList<String> uncachedChartboostAds = new ArrayList<String>();
	private static ArrayList<String> uncachedRentavikAds = new ArrayList<String>();
	private static ArrayList<String> uncachedFlurryAds = new ArrayList<String>();
	/**
	 * Relative weights taken from the config. They stay 0 until the config arrives, and a network
	 * whose app id or key was null keeps 0, which disables it everywhere.
	 */
	private static int rentavikWeight = 0;
	private static int chartboostWeight = 0;
	private static int flurryWeight = 0;
	final String CONFIG_URL = "http://masterad.example/config.php";
	final String LOGTAG = "AdManager";
	private Random rand = new Random();
	private String mFlurryApiKey;
	/**
	 * Set by showMoreApps and cleared again in the More Apps dismiss callback.
	 */
	private boolean chartboostMoreAppsShown;
	private TargetParameters mTargetParameters;
	/**
	 * Activity remembered by cacheAds so the Flurry callback and the Flurry display runnable can
	 * reach its content view; stays null until cacheAds reaches its Flurry branch.
	 */
	private static Activity flurryWantsAnActivityInACallback = null;
	
	public AdManager() {
		rentavikEventHandler = new RentavikEventHandler();
		interstitialMap = new HashMap<String, AdObject>();
		chartboostMoreAppsShown = false;
	}
	
	/**
	 * Meant to run after onCreate's config has arrived: before that every weight is 0, so the
	 * location gets an AdObject with a null interstitial and joins no queue. Always returns true.
	 */
	public boolean addLocation(Activity activity, String location, String rentavikAppId) {
		RentavikInterstitial interstitial = null;
		if (rentavikWeight > 0) {
			interstitial = new RentavikInterstitial(activity, rentavikAppId, location, false);
			
			// Builds a comma-separated name=value list from the target parameters without IMEI and
			// MAC; keys containing "days" keep bare values, others are single-quoted, e.g.
			// installed_days_ago=3,platform='android' (order follows HashMap iteration).
			String targetParamString = "";
			Iterator<Map.Entry<String, String>> iteratorTargetParameters = mTargetParameters.getThirdPartyVersion().entrySet().iterator();
			while (iteratorTargetParameters.hasNext()) {
				Map.Entry<String, String> pairs = iteratorTargetParameters.next();
			    String name = pairs.getKey();
			    String value = pairs.getValue();
			    targetParamString += name;
			    targetParamString += "=";
			    if (name.contains("days"))
			    	targetParamString += value;
			    else
			    	targetParamString += "'"+value+"'";
			    // The comma is added only when another entry follows, so the string has no
			    // trailing separator.
			    if (iteratorTargetParameters.hasNext()) targetParamString += ",";
			}
			interstitial.setTargetingParameters(targetParamString);
			
			interstitial.addRentavikListener(rentavikEventHandler);
			uncachedRentavikAds.add(location);
		}
		// Stored even when the interstitial is null, so showAd can still find the location and
		// fall through to the other networks.
		interstitialMap.put(location, new AdObject(interstitial));
		
		if (chartboostWeight > 0)
			uncachedChartboostAds.add(location);
		if (flurryWeight > 0)
			uncachedFlurryAds.add(location);
		return true;
	}
	
	/**
	 * Requests only the head of each enabled network's queue; the remaining locations are
	 * requested one at a time from the network's cache callback.
	 */
	public void cacheAds(Activity activity) {
	    if (chartboostWeight > 0 && !uncachedChartboostAds.isEmpty()) {
	    	Chartboost.sharedChartboost().cacheInterstitial(uncachedChartboostAds.get(0));
	    }
	    if (rentavikWeight > 0 && !uncachedRentavikAds.isEmpty()) {
	    	AdObject adObject = interstitialMap.get(uncachedRentavikAds.get(0));
	    	adObject.rentavikInterstitial.cacheAd();
	    }
	    if (flurryWeight > 0 && !uncachedFlurryAds.isEmpty()) {
	    	// Remembered before fetching so the Flurry receive callback can fetch the next queued
	    	// location with the same activity.
	    	flurryWantsAnActivityInACallback = activity;
	    	ViewGroup mainContainer = (ViewGroup) activity.findViewById(android.R.id.content);
	    	FlurryAds.fetchAd(activity, uncachedFlurryAds.get(0), mainContainer, FlurryAdSize.FULLSCREEN);
	    }
	}
	
	public void showMoreApps() {
		Chartboost.sharedChartboost().showMoreApps();
		chartboostMoreAppsShown = true;
	}
	
	public boolean isMoreAppsShown() {
		return chartboostMoreAppsShown;
	}
	
	public void showAd(final String location, final Activity activity) {
	    final AdObject adObject = interstitialMap.get(location);
	    if (adObject == null) {
	    	Log.i(LOGTAG, "FAILED TO FIND AdObject'" + location + "' in interstitial List");
	    	return;
	    }
	    
	    // The extra 1 keeps nextInt's bound positive when every weight is 0. Example: weights 50,
	    // 25, 25 give a sum of 101 and theNumber in 0..100; 0–49 picks Rentavik, 50–74 Flurry,
	    // 75–100 Chartboost.
	    int sumOfWeights = rentavikWeight + flurryWeight + chartboostWeight + 1;
	    int theNumber = rand.nextInt(sumOfWeights);
	    final RentavikInterstitial interstitial = adObject.rentavikInterstitial;
	    
	
	    // 2 = Rentavik, 1 = Flurry, 0 = Chartboost
	    int network_id_to_use = 0;
	    // The weight > 0 checks stop a zero-weight network from being picked; values past the
	    // Rentavik and Flurry bands leave network_id_to_use at 0 (Chartboost).
	    if (rentavikWeight > 0 && theNumber < rentavikWeight) {
	        network_id_to_use = 2;
	    } else if (flurryWeight > 0 && theNumber-rentavikWeight < flurryWeight) {
	        network_id_to_use = 1;
	    }
	    
	    // A Rentavik pick with no cached ad redraws between Flurry and Chartboost only, e.g.
	    // weights 25 and 25 give 0..50 with 0–24 picking Flurry.
	    if (network_id_to_use == 2) {
	        if (interstitial.hasCachedAd()) {
	            activity.runOnUiThread(new Runnable() {
	                public void run() {
	                    interstitial.showAd();
	                }
	            });
	        	return;
	        } else {
	            Log.i(LOGTAG, "Rentavik location:"+location+" wasn't ready for display => Flurry");
	            theNumber = rand.nextInt(flurryWeight + chartboostWeight + 1);
	            if (flurryWeight > 0 && theNumber < flurryWeight) {
	                network_id_to_use = 1;
	            } else {
	                network_id_to_use = 0;
	            }
	        }
	    }
	    if (network_id_to_use == 1) {
	        // Asks Flurry, with a 0 timeout, whether a fullscreen ad for this space is already
	        // fetched; if not, control drops to Chartboost.
	        Boolean togo = FlurryAds.isAdAvailable(activity, location, FlurryAdSize.FULLSCREEN, 0L);
	        if (togo) {
	            activity.runOnUiThread(new Runnable() {
	                public void run() {
	                	// The container comes from the activity remembered by cacheAds, not from
	                	// the activity passed in here.
	                	ViewGroup mainContainer = (ViewGroup) flurryWantsAnActivityInACallback.findViewById(android.R.id.content);
	                    FlurryAds.displayAd(activity, location, mainContainer);
	                }
	            });
	            return;
	        } else {
	            Log.i(LOGTAG, "Flurry location:" + location + " wasn't ready for display => Chartboost");
	            network_id_to_use = 0;
	        }
	    }
	
	    // Chartboost is the last fallback; with its weight at 0 nothing is shown for this call.
	    if (network_id_to_use == 0 && chartboostWeight > 0) {
	        activity.runOnUiThread(new Runnable() {
	            public void run() {
	            	Chartboost cb = Chartboost.sharedChartboost();
	                cb.showInterstitial(location);
	            }
	        });
	    }
	    
	    // Reached only when neither Rentavik nor Flurry displayed, so queue heads are re-requested
	    // after a Chartboost show or no show at all.
	    cacheAds(activity);
	}
	
	/**
	 * Stores the Flurry key and parameters, then fetches the config asynchronously; all weights
	 * remain 0 until onPostExecute runs.
	 */
	public void onCreate(final Activity activity,
						 final TargetParameters targetParams,
			             final String rentavikAppId,
			             final String flurryApiKey,
			             final String chartboostAppId,
			             final String chartboostAppSignature,
			             final CreateCallback callback) {
		mFlurryApiKey = flurryApiKey;
		mTargetParameters = targetParams;
		class GetConfigInBackgroundTask extends AsyncTask<TargetParameters, Void, JSONObject> {
		    @Override
		    protected JSONObject doInBackground(TargetParameters... params) {
				String base64data = "";
		        try {
		        	// Serialises the whole map, IMEI and MAC included, unlike
		        	// getThirdPartyVersion.
		        	JSONObject jsonObject = new JSONObject(targetParams);
		        	byte[] data = jsonObject.toString().getBytes("UTF-8");
					// Each byte is XORed with its index modulo 219, then encoded as URL-safe
					// Base64 without padding or line breaks so it can go straight into the query
					// string.
					for (int i = 0; i < data.length; i++) {
						data[i] = (byte)(data[i] ^ (i%219));
					}
		        	base64data = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		        } catch(UnsupportedEncodingException e) {
		        	Log.w(LOGTAG, e.toString());
		        }

		        // If UTF-8 encoding fails, base64data stays empty and the request is still sent.
		        String url = CONFIG_URL;
		        url += "?v=1&load=" + base64data;
		        return getJSONObjectFromURL(url);
		    }
		    
		    @Override
		    protected void onPostExecute(JSONObject result) {
		    	try {
			    	if (result != null) {
			    		// The config carries weights as JSON strings. A network whose id is null
			    		// gets 0 whatever the config says, and a missing key throws JSONException,
			    		// which skips all initialisation and the callback.
			    		chartboostWeight = (chartboostAppId == null) ? 0 : Integer.parseInt(result.getString("chartboost"));
			    		rentavikWeight = (rentavikAppId == null) ? 0 : Integer.parseInt(result.getString("rentavik"));
			    		flurryWeight = (flurryApiKey == null) ? 0 : Integer.parseInt(result.getString("flurry"));
			    		// Initialize ad interfaces
			    		if (rentavikWeight > 0) {
			    			Rentavik.init(activity, rentavikAppId);
			    			Rentavik.setLoggingEnabled(false);
			    		}
			    		
			    		if (chartboostWeight > 0) {
			    			Chartboost cb = Chartboost.sharedChartboost();
			    			cb.onCreate(activity, chartboostAppId, chartboostAppSignature, new ChartboostEventHandler());
			    			try {
			    				cb.startSession();
			    			} catch (Exception e) {
			    				Log.e("AdManager", "chartboost initChartboost exception "+e.toString(),e);
			    			}
			    		}
		
			    		if (flurryWeight > 0) {
			    			FlurryAds.setAdListener(new FlurryEventHandler());
			    			FlurryAds.setTargetingKeywords(targetParams.getThirdPartyVersion());
			    		}
			    		// Sessions start before the callback, and caching runs after it, so
			    		// locations the callback adds with addLocation are already queued when
			    		// cacheAds first runs.
			    		onStart(activity);
			    		callback.onComplete(activity, result);
			    		cacheAds(activity);
			    	}
		    	} catch (JSONException e) {
		    		Log.i(LOGTAG, e.toString());
		    	}
		    }
		}
		// If the fetch yields null, onPostExecute does nothing: no network is initialised and the
		// callback is never called.
		new GetConfigInBackgroundTask().execute(targetParams);
	}
	
	/**
	 * Starts only the sessions of networks with a positive weight, using the Flurry key stored by
	 * onCreate.
	 */
	public void onStart(Activity activity) {
		if (chartboostWeight > 0)
    		Chartboost.sharedChartboost().onStart(activity);
    	if (flurryWeight > 0) {
    		FlurryAgent.onStartSession(activity, mFlurryApiKey);
    		FlurryAds.initializeAds(activity);
    	}
	}
	
	public void onPause(Activity activity) {
	}
	
	public void onResume(Activity activity) {
		// Called whatever the Rentavik weight is.
		Rentavik.onResumeActivity(activity);
	}	

	/**
	 * Returns Chartboost's answer only when Chartboost is enabled, otherwise false.
	 */
	public boolean onBackPressed() {
		if (chartboostWeight > 0)
			return Chartboost.sharedChartboost().onBackPressed();
		return false;
	}
	
	public void onStop(Activity activity) {
		if (chartboostWeight > 0)
			Chartboost.sharedChartboost().onStop(activity);
		if (flurryWeight > 0)
			FlurryAgent.onEndSession(activity);
	}

	public void onDestroy(Activity activity) {
		Rentavik.onDestroyActivity(activity);
	}

	/**
	 * Issues a GET with a 3 s connect and 30 s read timeout and parses the body as JSON; any
	 * IOException or JSONException is logged and yields null.
	 */
	private JSONObject getJSONObjectFromURL(String url) {
		HttpGet httpGet = new HttpGet(url);
		String s = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);    
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
		
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                s = EntityUtils.toString(entity).trim();
            } else {
            	// A response without a body falls back to built-in weights of 25, 25 and 50.
            	s = "{ \"chartboost\": \"25\", \"flurry\": \"25\", \"rentavik\": \"50\" }";
            }
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject;
            	
        } catch(JSONException e) {
            Log.i(LOGTAG, e.toString());
        } catch(IOException e) {
            Log.i(LOGTAG, e.toString());
        }
        return null;
    }
	
	/**
	 * Per-location holder; rentavikInterstitial is null when Rentavik was disabled at addLocation
	 * time.
	 */
	private class AdObject {
	    public RentavikInterstitial rentavikInterstitial;
	    private AdObject() {
	        
	    }
	    
	    public AdObject(RentavikInterstitial bi) {
	        rentavikInterstitial = bi;
	    }
	}
	
	private class ChartboostEventHandler implements ChartboostDelegate {
	    private final String TAG = "AdManager";

	    @Override
	    public boolean shouldDisplayInterstitial(String location) {
	    	// Chartboost asks before each display; it is refused whenever the config gave
	    	// Chartboost no weight.
	    	boolean go = chartboostWeight > 0;
	    	return go;
	    }

	    @Override
	    public boolean shouldRequestInterstitial(String location) {
	        Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '"+location+"'?");
	        return true;
	    }

	    @Override
	    public void didCacheInterstitial(String location) {
	        Log.i(TAG, "INTERSTITIAL '"+location+"' CACHED");
	        // Advances the Chartboost queue: drops the cached location and requests the next head.
	        uncachedChartboostAds.remove(location);
	        if (!uncachedChartboostAds.isEmpty()) {
	        	Chartboost.sharedChartboost().cacheInterstitial(uncachedChartboostAds.get(0));
	        } else {
	        	Log.i(TAG, "Chartboost Cache Queue Clear");
	        }
	    }

	    @Override
	    public void didFailToLoadInterstitial(String location) {
	        Log.i(TAG, "INTERSTITIAL '"+location+"' REQUEST FAILED");
	    }

	    @Override
	    public void didDismissInterstitial(String location) {
	    	// Re-caches the dismissed location so it is ready for the next showAd.
	    	Chartboost.sharedChartboost().cacheInterstitial(location);
	        Log.i(TAG, "INTERSTITIAL '"+location+"' DISMISSED");
	    }

	    @Override
	    public void didCloseInterstitial(String location) {
	        Log.i(TAG, "INTERSTITIAL '"+location+"' CLOSED");
	    }

	    @Override
	    public void didClickInterstitial(String location) {
	        Log.i(TAG, "DID CLICK INTERSTITIAL '"+location+"'");
	    }
	    
	    @Override
	    public void didShowInterstitial(String location) {
	    	Log.i(TAG, "INTERSTITIAL '"+location+"' SHOWN");
	    }

	    @Override
	    public boolean shouldDisplayLoadingViewForMoreApps() {
	        return true;
	    }

	    @Override
	    public boolean shouldRequestMoreApps() {
	        return true;
	    }

	    @Override
	    public boolean shouldDisplayMoreApps() {
	        Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
	        return true;
	    }

	    @Override
	    public void didFailToLoadMoreApps() {
	        Log.i(TAG, "MORE APPS REQUEST FAILED");
	    }

	    @Override
	    public void didCacheMoreApps() {
	        Log.i(TAG, "MORE APPS CACHED");
	    }

	    @Override
	    public void didDismissMoreApps() {
	        Log.i(TAG, "MORE APPS DISMISSED");
	        // Re-caches More Apps and clears the flag read by isMoreAppsShown.
	        Chartboost.sharedChartboost().cacheMoreApps();
	        chartboostMoreAppsShown = false;
	    }

	    @Override
	    public void didCloseMoreApps() {
	        Log.i(TAG, "MORE APPS CLOSED");
	    }

	    @Override
	    public void didClickMoreApps() {
	        Log.i(TAG, "MORE APPS CLICKED");
	    }

	    @Override
	    public void didShowMoreApps() {
	        Log.i(TAG, "MORE APPS SHOWED");
	    }

	    @Override
	    public boolean shouldRequestInterstitialsInFirstSession() {
	        return true;
	    }
	}

	
	/**
	 * The ad name reported here is the location passed to the interstitial in addLocation, used as
	 * the key into interstitialMap and the queue.
	 */
	private class RentavikEventHandler implements IRentavikListener {
	    private final String TAG = "AdManager";
	    
	    public void onHide(RentavikBaseAd ad, AdHideEvent event) {
	    	Log.i(TAG, "onHide:"+ad.getName());
	    }
	    
	    public void onShow(RentavikBaseAd ad, AdShowEvent event) {
	    	Log.i(TAG, "onShow:"+ad.getName());
	    }
	    
	    public void onFail(RentavikBaseAd ad, AdFailEvent event) {
	    	if(event.wasFailureResultOfCachingAttempt()) 
        		Log.i(TAG, "onFail:"+ad.getName()+"  was failure result of caching attempt");   
        	if(event.wasRequestThrottled()) 
        		Log.i(TAG, "onFail:"+ad.getName()+" Request throttled");       
	    	Log.i(TAG, "onFail:minTimeUntilNextRequest: "+event.getMinTimeUntilNextRequest());
	    }
	    
	    public void onCache(RentavikBaseAd ad, AdCacheEvent event) {
	    	String location = ad.getName();
	    	Log.i(TAG, "onCache:"+location);
	   
        	// Advances the Rentavik queue the same way as the Chartboost handler.
        	uncachedRentavikAds.remove(location);
            if (!uncachedRentavikAds.isEmpty()) {
            	AdObject adObject = interstitialMap.get(uncachedRentavikAds.get(0));
            	adObject.rentavikInterstitial.cacheAd();
            } else {
            	Log.i(TAG, "Rentavik Cache Queue Clear");
            }
	    }
	    
	    public void onClick(RentavikBaseAd ad, AdClickEvent event) {
	    	Log.i(TAG, "onClick:"+ad.getName());
	    }

        public void onPresentFullscreen(RentavikBaseAd ad, AdPresentFullscreenEvent event) {
        	Log.i(TAG, "onPresentFullscreen:"+ad.getName());
        }
             
        public void onDismissFullscreen(RentavikBaseAd ad, AdDismissFullscreenEvent event) {
        	Log.i(TAG, "onDismissFullscreen:"+ad.getName());
        	String location = ad.getName();
        	// Re-caches the location's interstitial once its fullscreen ad is dismissed.
        	AdObject adObject = interstitialMap.get(location);
        	adObject.rentavikInterstitial.cacheAd();
        }
	}
	
	private class FlurryEventHandler implements FlurryAdListener {
	    private final String TAG = "AdManager";

		@Override
		public boolean shouldDisplayAd(String space, FlurryAdType type) {
			Log.i(TAG, "shouldDisplayAd' "+space+" '? is "+(flurryWeight > 0));
			// Flurry ads are refused whenever the config gave Flurry no weight.
			return flurryWeight > 0;
		}

		@Override
		public void spaceDidReceiveAd(String space) {
			Log.i(TAG, "spaceDidReceiveAd:"+space);
			// Advances the Flurry queue, fetching the next head with the activity remembered by
			// cacheAds.
			uncachedFlurryAds.remove(space);
	        if (!uncachedFlurryAds.isEmpty()) {
	        	ViewGroup mainContainer = (ViewGroup) flurryWantsAnActivityInACallback.findViewById(android.R.id.content);
				FlurryAds.fetchAd(flurryWantsAnActivityInACallback, uncachedFlurryAds.get(0), mainContainer, FlurryAdSize.FULLSCREEN);
	        } else {
	        	Log.i(TAG, "Flurry Cache Queue Clear");
	        }
		}

		@Override
		public void spaceDidFailToReceiveAd(String space) {
			Log.i(TAG, "spaceDidFailToReceiveAd:"+space);
		}

		@Override
		public void onRenderFailed(String space) {
			Log.i(TAG, "onRenderFailed:"+space);
		}

		@Override
		public void onAdClicked(String space) {
			Log.i(TAG, "onAdClicked:"+space);
		}

		@Override
		public void onAdOpened(String space) {
			Log.i(TAG, "onAdOpened:"+space);
		}

		@Override
		public void onAdClosed(String space) {
			Log.i(TAG, "onAdClosed:"+space);
		}

		@Override
		public void onApplicationExit(String space) {
			Log.i(TAG, "onApplicationExit:"+space);
		}

		@Override
		public void onVideoCompleted(String space) {
			Log.i(TAG, "onVideoCompleted:"+space);
		}
		
	}
	
	/**
	 * Map of device and app identifiers sent in full to the config endpoint; getThirdPartyVersion
	 * is the copy used for Rentavik targeting and Flurry keywords.
	 */
	public class TargetParameters extends HashMap<String, String> {
		
		TargetParameters(Activity context, String app_id, String installed_days_ago) {
			
			// get device id
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			String macAddress = info.getMacAddress();

			this.put("app_id", app_id);
			this.put("platform", "android");
			this.put("android_id", androidId);
			this.put("imei", imei);
			this.put("mac_address", macAddress);
			this.put("installed_days_ago", installed_days_ago);
		}
		
		public void setPaidDaysAgo(String paid_days_ago) {
			this.put("paid_days_ago", paid_days_ago);
		}
		
		public HashMap<String, String> getThirdPartyVersion() {
			// Works on a copy, so removing IMEI and MAC leaves this map intact.
			HashMap<String, String> result = new HashMap<String, String>(this);
			result.remove("imei");
			result.remove("mac_address");
			return result;
		}
	}
	
	
	public interface CreateCallback {
		public void onComplete(Activity activity, JSONObject config);
	}

}
