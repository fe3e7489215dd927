/*
 * Plain holder for one player's id and name.
 */
package com.app.social;

class PlayerRef {
    long id;
    String name;
    PlayerRef() {
    }
}
