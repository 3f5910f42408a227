/*
 * Keeps the map's pins in a list: addOverlay appends one and calls populate, and the
 * ItemizedOverlay base then reads them back by index through size and createItem.
 */
package com.alladex.mobile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The map's pin overlay: each item added is drawn with the given marker.
 */
public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> arrItems = new ArrayList<OverlayItem>();

	public HelloItemizedOverlay(Drawable drwMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the pin's
		// point.
		super(boundCenterBottom(drwMarker));
	}

	public void addOverlay(OverlayItem item) {
		arrItems.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return arrItems.get(i);
	}

	@Override
	public int size() {
		return arrItems.size();
	}
}
