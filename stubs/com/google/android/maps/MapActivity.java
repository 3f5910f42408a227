// Stand-in for Google Maps v1 (a map renderer that no registry serves): a plain activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
