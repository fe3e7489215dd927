/*
 * Widget shell holding a RankEntry and three sprite widgets, none of them set here.
 */
package com.app.social;

import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;

class RankRow2 extends ShellWidget {
    RankEntry entry;
    SpriteWidget imageOne;
    SpriteWidget imageTwo;
    SpriteWidget imageThree;

    RankRow2() {
    }
}
