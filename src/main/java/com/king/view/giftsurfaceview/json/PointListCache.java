/*
 * Keeps parsed point lists in memory in five static slots, one per known asset path, so an asset
 * whose list is stored is not parsed again. assetPathFor turns a numeric code into a path,
 * getCachedPoints looks that path up, and the loader fills a miss through cachePoints.
 */
package com.king.view.giftsurfaceview.json;

import android.graphics.Point;

import java.util.List;

public class PointListCache {

	private static List<Point> points66 = null ;
	private static List<Point> points188 = null ;
	private static List<Point> points520 = null ;
	private static List<Point> points1314 = null ;
	private static List<Point> points9999 = null;
	
	/**
	 * A slot is filled only while it is still null, so the first non-null list for a path wins and
	 * later ones are ignored. An unknown path or a null list changes nothing.
	 */
	public static void cachePoints(List<Point> points , String path){
		if (path == null) {
			return ;
		}
		if (points66 == null && path.equals("assets/json/v66.json")) {
			points66 = points ;
		} else if (points188 == null && path.equals("assets/json/v188.json")) {
			points188 = points ;
		} else if (points520 == null && path.equals("assets/json/v520.json")) {
			points520 = points ;
		} else if (points1314 == null && path.equals("assets/json/v1314.json")) {
			points1314 = points ;
		} else if (points9999 == null && path.equals("assets/json/v9999.json")) {
			points9999 = points;
		}
	}

	/**
	 * Returns the stored list itself, so callers share one instance. Null means the path is null,
	 * unknown, or not yet cached.
	 */
	public static List<Point> getCachedPoints(String path){
		if (path == null) {
			return null;
		}
		if (points66 != null  && path.equals("assets/json/v66.json")) {
			return points66;
		} else if (points188 != null && path.equals("assets/json/v188.json")) {
			return points188;
		} else if (points520 != null && path.equals("assets/json/v520.json")) {
			return points520;
		} else if (points1314 != null && path.equals("assets/json/v1314.json")) {
			return points1314;
		} else if(points9999 != null && path.equals("assets/json/v9999.json")){
			return points9999;
		}
		return null;
	}
	
	/**
	 * Only five codes map to paths, e.g. 520 gives the v520 path; any other code gives null.
	 */
	public static String assetPathFor(int pointCode){
		if (pointCode == 66) {
			return "assets/json/v66.json";
		} else if (pointCode == 188) {
			return "assets/json/v188.json";
		} else if (pointCode == 520) {
			return "assets/json/v520.json";
		} else if (pointCode == 1314) {
			return "assets/json/v1314.json";
		} else if(pointCode == 9999){
			return "assets/json/v9999.json";
		}
		
		return null;
	}
}
