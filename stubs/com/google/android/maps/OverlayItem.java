// Stand-in for Google Maps v1 (a map renderer that no registry serves): a marked point of the map.
package com.google.android.maps;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
