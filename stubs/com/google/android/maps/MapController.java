// Stand-in for Google Maps v1 (a map renderer that no registry serves): keeps the centre it is sent to.
package com.google.android.maps;

public class MapController {

	GeoPoint center = new GeoPoint(0, 0);

	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * Returns the level unchanged here; Maps v1 keeps it between 1 and 21.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
