// Stand-in for Google Maps v1 (a map renderer that no registry serves): a marked point of the map,
// which this stand-in does not draw.
package com.google.android.maps;

public class OverlayItem {

	/**
	 * Keeps nothing in this stub; Maps v1 keeps the point, title and snippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
