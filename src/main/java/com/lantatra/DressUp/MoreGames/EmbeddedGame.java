/*
 * Holds one game entry for a list: its title, link, image link, and the image as a bitmap cached
 * in a file on the device. The constructor loads the bitmap right away. loadImageBitmap first
 * tries the file named filename inside path, and only if that yields nothing does it download
 * image_url, write it to that same file and decode it back from disk. Building an instance can
 * therefore do file and network I/O, so instances are created on a background thread.
 */
package com.lantatra.DressUp.MoreGames;

import android.app.LauncherActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class EmbeddedGame extends LauncherActivity.ListItem {
	
	String url = null;
	String title = null;
	String filename = null;
	String image_url = null;
	Bitmap imageBitmap = null;
	/**
	 * Directory for the cached image. When null, loadImageBitmap does nothing and the bitmap stays
	 * null.
	 */
	File path = null;
	
    public EmbeddedGame(String title, String url, String image_url, String filename, File path) {

		this.title = title;
		this.image_url = image_url;
		this.url = url;
		
		this.filename = filename;
		this.path = path;
				
		// All fields must already be assigned here, because loadImageBitmap reads path, filename
		// and the image URL.
		imageBitmap = loadImageBitmap();
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return image_url;
	}
	
	public Bitmap loadImageBitmap() {
		
		// Only loads when nothing is cached yet. A later call after a failed load (null bitmap)
		// tries again.
		if (imageBitmap == null && path != null) {
			
			Bitmap b = null;
			
			// For example, path "/files" and filename "a.png" give "/files/a.png".
			String pathName = path.toString() + "/" +filename;
			
			File f = new File(pathName);
			if(f.exists()) {
				b = getFromFile(pathName);
			}
			
			// Also reached when the file exists but cannot be decoded, so a broken cached file is
			// downloaded again and overwritten.
			if(b == null) {
				b = getBitmapFromURL(getImageUrl(), pathName);
			}
			
			setImageBitmap(b);
		}
		
		return imageBitmap;
	}	

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
	
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	
    /**
     * Any failure, whether a bad URL, a network error or a file write, is printed and gives null.
     * On success the bitmap is decoded from the saved file, so later runs reuse that copy.
     */
    public  Bitmap getBitmapFromURL(String src, String pathName) {
        Bitmap bitmap = null;
        
        try 
        {
            URL url = new URL(src);
            
            HttpGet httpRequest = new HttpGet(url.toURI());           
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpResponse response = httpclient.execute(httpRequest);
		    
		    HttpEntity entity = response.getEntity();			
		    // Buffers the response body in memory so the stream can be read after the request.
		    BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
		    InputStream input = b_entity.getContent();
		      
		    File file = new File(pathName);
		    FileOutputStream fos = new FileOutputStream(file);
		    
		    byte[] buffer = null;		
			buffer = new byte[input.available()];
			input.read(buffer);
			
			fos.write(buffer);
		    fos.close();
		    
		    bitmap = getFromFile(pathName);
		    
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        return bitmap;
    }

    /**
     * Returns null if the file cannot be opened or its contents are not a decodable image.
     */
    public Bitmap getFromFile(String path) 
    {
        Bitmap bitmap = null;
        
        try {
              InputStream in;
			  in = new FileInputStream(path);
			  bitmap = BitmapFactory.decodeStream(in);
			  in.close();
        } catch (IOException e) {
			
			e.printStackTrace();
		}

        return bitmap;
    }

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
