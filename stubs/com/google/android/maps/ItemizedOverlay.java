// Stand-in for Google Maps v1 (a map renderer that no registry serves): a layer of marked points,
// which this stand-in does not draw.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Puts the drawable's bottom centre on the point that it marks. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Empty in this stub; Maps v1's populate reads every item through createItem.
	 */
	protected final void populate() {
	}
}
