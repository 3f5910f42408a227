// Stand-in for Google Maps v1 (a map renderer that no registry serves): a plain view that draws no
// map, keeps its overlays and the centre that its controller was last sent to.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored in this stub; Maps v1 shows or hides its zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}
}
