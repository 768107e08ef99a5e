/*
 * Fetches a JSON list of games in a background task, keeps that JSON and each game's image cached
 * in app storage, and fills gameList with EmbeddedGame objects. The constructor picks a storage
 * directory, opens preferences and starts the task. When the task ends, it calls
 * embeddedGamesLoaded on the MainMenuActivity. readJSON reuses the cached JSON file until the
 * "cache" lifetime it contains, in seconds, has passed since the saved "moregames_timestamp".
 * After that it deletes the cached images and downloads the list again. The list is filled off the
 * main thread, so getItems is complete only after the callback.
 */
package com.lantatra.DressUp.MoreGames;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lantatra.DressUp.MainMenuActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGamesEmbedded {
		
	private final Pattern filenamePattern = Pattern.compile("/([^/?#]+)(?:$|[?#])", Pattern.CASE_INSENSITIVE);	
	
	private ArrayList<EmbeddedGame> gameList = new ArrayList<EmbeddedGame>();
	private SharedPreferences prefs = null;
	private File path;
		
	public MoreGamesEmbedded(final Activity activity) {
		
		gameList = new ArrayList<EmbeddedGame>();
				
        // Returns null when external storage is unavailable, so internal storage is used instead.
        path = activity.getExternalFilesDir(null);
		if(path == null) {
			path = activity.getFilesDir();
		}

		prefs = activity.getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
		
		class DownloadList extends AsyncTask<String, Void, Boolean> {
            @Override
            protected Boolean doInBackground(String... sUrl) {
            	
            	// 0 means no install time is stored, and then the parameter is left off.
            	long installTimestamp = prefs.getLong("install_timestamp", 0);
        		String installedAgo = "";
        		long now = new Date().getTime();        		        		
        		
        		if(installTimestamp != 0) {
        			// Sent in seconds. For example, an install 90000 ms ago gives
        			// "&installed_ago=90".
        			installedAgo = "&installed_ago=" + ((now - installTimestamp) / 1000);
        		}
        		
				URL url = null;
				
				try {
					url = new URL("https://games-api.example/updates/more_games_embedded.php?platform=google&app_id=YOUR_APP_ID&app_ver=" + getAppVersion(activity) + installedAgo);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				
				// A malformed URL skips loading but still returns true, so onPostExecute runs and
				// the caller is notified with an empty list.
				if(url != null && path != null) {
					readJSON(url);
				}
                return true;
            }
            
            @Override
            protected void onPostExecute(Boolean s) {
				
				((MainMenuActivity) activity).embeddedGamesLoaded();
			}	
            
        }
		
		new DownloadList().execute();

	}

	public ArrayList<EmbeddedGame> getItems() {
		return gameList;
	}
		
	/**
	 * Reads the stream as UTF-8 in 1024-char chunks and closes it even if reading fails. A null
	 * stream gives "".
	 */
	public String convertStreamToString(InputStream is) throws IOException {
	    
		String s = "";
		
	    if (is != null) {
	        Writer writer = new StringWriter();
	
	        char[] buffer = new char[1024];
	        try {
	            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	            int n;
	            
	            while ((n = reader.read(buffer)) != -1) {
	                writer.write(buffer, 0, n);
	            }
	
	        } finally {
	            is.close();
	        }
	        
	        s = writer.toString();
	    } 
	    
	    return s;
	    
	}
	
	public void readJSON(URL url) {
		
		String pathName = path.toString() + "/more_games_embedded.json";
		
		JSONObject json = getJSONObjectFromFile(pathName);		

		if(json != null) {
			
			try {
				if(json.has("cache")) {
					long now = new Date().getTime();
					
					long lastLoadTimestamp = prefs.getLong("moregames_timestamp", 0);
					// Example: cache 3600 and a last load at T expires once now exceeds T +
					// 3600000 ms. A stored timestamp of 0 means none was recorded, and then the
					// cached file is kept.
					if(lastLoadTimestamp != 0 && json.getLong("cache") * 1000 + lastLoadTimestamp < now) {
						JSONArray games = json.getJSONArray("games");
						
						int i;
						for(i = 0; i < games.length(); i++) {
							JSONObject jsonobject = games.getJSONObject(i);
							
							File file;
							try {
								// Removes each image the old list refers to, so the games built
								// below download fresh images.
								file = new File(path.toString() + "/" + getFilenameFromUrl(jsonobject.getString("image")));
								file.delete();
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						// Forces a fresh download below. If anything above throws first, json
						// stays set and the cached file is used.
						json = null;
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}			
		}
						
		if(json == null) {
			// Null on any network failure. json then stays null and gameList stays empty.
			InputStream input = readUrl(url);
			
			if(input != null) {
									
			    FileOutputStream fos;
				try {
					File file = new File(pathName);
					fos = new FileOutputStream (file);
					
					byte[] buffer = null;		
					buffer = new byte[input.available()];
					input.read(buffer);
					
					fos.write(buffer);
				    fos.close();
				    
				    // Parsed back from the written file, so fresh and cached data go through the
				    // same parsing.
				    json = getJSONObjectFromFile(pathName);
				    
				    SharedPreferences.Editor editor = prefs.edit();
				    // Records when the JSON file was written, which is the start of the cache
				    // lifetime checked above.
				    editor.putLong("moregames_timestamp", new Date().getTime());
				    editor.commit();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(json != null && json.has("games")) {

			try {
				JSONArray games = json.getJSONArray("games");
				
				int i;
				for(i = 0; i < games.length(); i++) {
					 
					JSONObject jsonobject = games.getJSONObject(i);
											
					// Each constructor may download an image. A JSONException at any entry stops
					// the loop and keeps the entries already added.
					gameList.add( new EmbeddedGame(jsonobject.getString("title"), jsonobject.getString("url"), 
													 jsonobject.getString("image"), getFilenameFromUrl(jsonobject.getString("image")), path));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null when the file is missing or does not hold a JSON object.
	 */
	private JSONObject getJSONObjectFromFile(String pathName) {
		JSONObject result = null;
		
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(pathName);
			
			result = new JSONObject(convertStreamToString(inputStream));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private InputStream readUrl(URL url) {
		InputStream input = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(url.toURI());           
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();           
			BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);			
			input = b_entity.getContent();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return input;
	}
	
	/**
	 * Null when the URL has no matching segment.
	 */
	private String getFilenameFromUrl(String url) {
		String filename = null;
		
		try {
		    Matcher matcher = filenamePattern.matcher(url);		    
			
			if (matcher.find() && matcher.group(1).length() > 0) {
			    filename = matcher.group(1);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return filename;
	}
	
    private String getAppVersion(Context context) {
        String appVersionName = "NA";
        
 
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String myVersionName = pi.versionName;
            // Percent-escaped for use in the query string. Falls back to "NA" if the package is
            // not found.
            appVersionName = Uri.encode(myVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "Error getting version");
        }
        
        return appVersionName;
    }
}
