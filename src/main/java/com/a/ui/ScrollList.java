/*
 * Rich text shown one page at a time, where a page is unitsPerPage lines of default font height.
 * setPageSize counts the lines from the content height and rewinds to page 0. scrollToNextPage
 * shifts every child up by one page through offset, and paintChildren draws with that offset
 * inside a page-high clip.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;

public class ScrollList extends RichText {

	private int unitsPerPage; // 每页的项目数
	private int currentPage; // 当前页号
	private int offset;
	private int pageCount;
	private int totalUnits;

	private boolean hasMorePages() {
        return currentPage < pageCount - 1;
    }

	@Override
	public void paintChildren(Graphics g, int absoluteX, int absoluteY, int animTime) {
		// Clips to one page of line heights while the rows draw.
		g.clipRect(absoluteX, absoluteY, width, TextMetrics.getDefault()
				.getHeight()
				* unitsPerPage);
		for (int i = 0; i < this.getChildCount(); i++) {
			Widget child = this.getChild(i);
			// Children lying wholly above the top, or starting below the widget height after
			// offsetting, are skipped.
			if (child.getY() + offset + child.getHeight() < 0
					|| child.getY() + offset > height) {
				continue;
			}
			child.render(g, child.getX() + absoluteX,
					child.getY() + absoluteY + offset, animTime);
		}
		g.restoreClip();
	}

	@Override
	public boolean onPointerDown(TouchEvent e) {
        boolean consumed = false;
        if (inputListeners != null) {
            for (int i = 0; i < inputListeners.size(); i++) {
                inputListeners.get(i).onPress(this, e);
            }
            // Reports the press as consumed whenever a listener list exists, even an empty one.
            consumed = true;
        }
        return consumed;
	}

	/**
	 * 设置每页的项目数并回到第一页
	 * 
	 * @param pageSize
	 *            每页的项目数
	 */
	public void setPageSize(int pageSize) {
		currentPage = 0;
		offset = 0;
		this.unitsPerPage = pageSize;
		this.totalUnits = this.getContentHeight()
				/ TextMetrics.getDefault().getHeight();
		if (this.totalUnits <= pageSize) {
			this.pageCount = 1;
		} else {
			int pages = totalUnits / pageSize;
			int remainder = totalUnits % pageSize;
			// Page count rounds up: 25 lines at 10 per page gives 2 full pages plus 1, so 3.
			pageCount = pages + (remainder > 0 ? 1 : 0);
		}
	}

	/**
	 * 翻到下一页
	 * 
	 * @return 有下一页并已翻页时返回true
	 */
	public boolean scrollToNextPage() {
		boolean hasMore = false;
		if (hasMorePages()) {
			currentPage++;
			offset = offset - unitsPerPage
					* TextMetrics.getDefault().getHeight();
			hasMore = true;
		}
		return hasMore;
	}

}
