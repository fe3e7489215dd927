package com.app.marker;

import com.app.Marker;

/**
 * An empty Marker implementation that adds no members or behaviour.
 */
public class BasicMarker implements Marker {
}
