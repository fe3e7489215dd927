package com.cyvolia.kvm.engine.event;

/**
 * Type of the widget key listener list; no key events are delivered yet.
 */
public interface KeyListener {
}
