/*
 * Distance helpers plus a comparator that orders regions by their distance from one fixed
 * position.
 */
package com.dallevio.lastminute.util;

import android.location.Location;

import com.dallevio.lastminute.model.Position;
import com.dallevio.lastminute.model.Region;

import java.util.Comparator;

public class PositionUtil {
	
	/**
	 * Straight-line distance on a flat plane: (0,0) to (3,4) gives 5.
	 */
	public static double distance(double x1, double y1, double x2, double y2){
		return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
	}
	
	public static float distance(Location l1, Location l2) {
		return l1.distanceTo(l2);
	}
	
	public static class PositionRegionSorter implements Comparator<Region> {
		
		private Position position;
		
		public PositionRegionSorter(Position p) {
			this.position = p;
		}
		
		@Override
		public int compare(Region leftSide, Region rightSide) {
			// distanceTo gives meters between the locations, and Float.compare makes the nearest
			// region sort first.
			float d1 = this.position.getLocation().distanceTo(leftSide.getPosition().getLocation());
			float d2 = this.position.getLocation().distanceTo(rightSide.getPosition().getLocation());
			return Float.compare(d1, d2);
		}
	}

}
