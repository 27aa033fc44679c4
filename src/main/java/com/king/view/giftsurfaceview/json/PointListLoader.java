/*
 * Loads a list of points from a JSON resource on the class path, asking PointListCache first and
 * storing the result there after a miss. readStream turns the resource into a string and
 * parsePoints turns that string into Points.
 */
package com.king.view.giftsurfaceview.json;

import android.content.Context;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PointListLoader {

	public static List<Point> loadPoints(Context context, String asset) throws IOException {
		
		List<Point> points = PointListCache.getCachedPoints(asset);
		
		// A failed load returns null and caches nothing, so the next call tries the read again.
		if(points == null){
			ClassLoader cl = context.getClassLoader();
			// The path is resolved by the class loader against the class path root. A missing
			// resource gives null, and readStream then returns null.
			InputStream jsonStream = cl.getResourceAsStream(asset);
			String json = readStream(jsonStream);
			points = parsePoints(json);
			PointListCache.cachePoints(points, asset);
		}
		
		return points;
	}
	
	public static String readStream(InputStream inputStream) throws IOException {

		if(inputStream != null){
			int i;
            byte[] buf = new byte[4096];
            StringBuilder out = new StringBuilder();
	        while ((i = inputStream.read(buf)) != -1) {
	        	out.append(new String(buf, 0, i));
	        }
	        if (inputStream != null) {
				inputStream.close();
	        }
	        return out.toString();
		}
		return null;
	}	
	
	/**
	 * Expects {"points":{"point":[{"x":3,"y":5}]}}, which gives one Point(3,5). A missing key or a
	 * bad value returns null, never a partial list.
	 */
	public static List<Point> parsePoints(String json) {
		
		if(json != null){
			List<Point> points = new ArrayList<Point>();
			
			try {
				JSONObject jsonObject = new JSONObject(json);
				jsonObject = jsonObject.getJSONObject("points");
				JSONArray pointsArray = jsonObject.getJSONArray("point");
				
				int len = pointsArray.length();
				for(int i = 0; i < len; i++){
					JSONObject pointJson = pointsArray.getJSONObject(i);
					int x = pointJson.getInt("x");
					int y = pointJson.getInt("y");
					
					points.add(new Point(x, y));
				}
				
				return points;
					
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
