package com.app;

/**
 * Type of the marker objects that GameMain keeps in its table; it declares no members.
 */
public interface Marker {
}
