/*
 * Hooks that Game calls on each registered listener after logout or reset.
 */
package com.game.session;

public interface DataListener {
    void onLoad();

    void onUnload();
}
