/*
 * Mutable counter stored per id in a profile's slot map.
 */
package com.game.session;

class Slot {

    final PlayerProfile owner;
    int count;

    Slot(PlayerProfile profile) {
        this.owner = profile;
        this.count = 0;
    }
}
