/*
 * Loads a game's layout description from the app's assets and parses the JSON into a canvas size
 * plus image placements grouped by their group string. getLayoutForGame reads the whole asset as
 * text through convertStreamToString, then walks a two-level "elements" array of rows of item
 * objects and makes one ItemImage per object. JSON errors are printed, and whatever was filled in
 * before the error is still returned.
 */
package com.lantatra.DressUp.layout;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayout {

	public float w, h;
	/**
	 * Keys are group names. Each list holds that group's items in file order, with rows flattened,
	 * so items from different rows can share one list.
	 */
	public HashMap<String,ArrayList<ItemImage>> imageLayouts = new HashMap<String, ArrayList<ItemImage>>();
	
	protected ImageLayout() {
	}
	
	/**
	 * The asset path comes from the game name: for gameName "park" it opens
	 * "assets_park/park_layout.json" inside the APK assets.
	 */
	public static ImageLayout getLayoutForGame(String gameName, Resources resources) {
		
		ImageLayout il = new ImageLayout();
		
		String jsonDataString = null;
		InputStream is;
		try {
			is = resources.getAssets().open("assets_"+gameName+"/"+gameName+"_layout.json");
			jsonDataString = convertStreamToString(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		try {
			Log.d("json",jsonDataString);
			JSONObject json = new JSONObject(jsonDataString);
			
			// The canvas size is read as whole numbers and widened to float, while item
			// coordinates below keep their fractional part.
			il.w = json.getInt("w");
			il.h = json.getInt("h");
			
			JSONArray results = json.getJSONArray("elements");
			// The outer array holds rows and each row is an array of item objects, so every item
			// must sit inside a row array.
			for(int i=0; i<results.length(); i++) {
				JSONArray rowArray = results.getJSONArray(i);
				for(int j=0; j<rowArray.length(); j++) {
					JSONObject itemJson = rowArray.getJSONObject(j);
					
					ItemImage itemImage = new ItemImage();
					
					itemImage.x = (float)itemJson.getDouble("x");
					itemImage.y = (float)itemJson.getDouble("y");
					itemImage.w = (float)itemJson.getDouble("w");
					itemImage.h = (float)itemJson.getDouble("h");
					itemImage.tag = itemJson.getInt("tag");
					itemImage.zorder = itemJson.getInt("zorder");
					itemImage.imageName = itemJson.getString("name");
					itemImage.group = itemJson.getString("group");
					
					// The group's list is created on first use, so a group exists in the map only
					// if at least one item names it.
					ArrayList<ItemImage> groupImageArray = il.imageLayouts.get(itemImage.group);
					if(groupImageArray==null) {
						groupImageArray = new ArrayList<ItemImage>();
						il.imageLayouts.put(itemImage.group, groupImageArray);
					}
					
					groupImageArray.add(itemImage);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return il;
	}

	/**
	 * Returns an empty string for a null stream. Otherwise it decodes the bytes as UTF-8 in
	 * 1024-char chunks and closes the stream in the finally block even when a read throws.
	 */
	public static String convertStreamToString(java.io.InputStream is) throws IOException {
	    String res = "";
	    if(is!=null) {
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
			res = writer.toString();
	    }
	    return res;
	    
	}
	
}
