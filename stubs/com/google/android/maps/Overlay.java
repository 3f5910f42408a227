// Stand-in for Google Maps v1 (a map renderer that no registry serves): a layer of the map.
package com.google.android.maps;

public abstract class Overlay {
}
