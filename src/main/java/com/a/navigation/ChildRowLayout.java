/*
 * Paints children in one horizontal row, each starting where the previous enabled child ended, so
 * disabled children take no space while each keeps its own y offset. For example, with two 85-wide
 * children and the first disabled, the second is drawn at x rather than x + 85.
 */
package com.a.navigation;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.Widget;
import com.cyvolia.part.ShellWidget;

class ChildRowLayout extends ShellWidget {
    @Override
    protected void paintChildren(final Graphics g, final int x, final int y, final int tick) {
        int last = 0;
        for (int i = 0; i < this.children.size(); i++) {
            final Widget child = this.children.get(i);
            if (child.isEnabled()) {
                child.render(g, x + last, child.getY() + y, tick);
                last += child.getWidth();
            }
        }
    }
}
