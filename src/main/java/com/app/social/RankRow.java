/*
 * Leaderboard row of an avatar button and four rich-text labels; pressing the avatar opens the
 * action dialog for friendEntry.
 */
package com.app.social;

import com.a.ui.IconButton;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

/**
 * 榜单行
 */
class RankRow extends ShellWidget {
	PlayerRef friendEntry;

	final IconButton avatar = new IconButton();
	final RichText nameLabel = new RichText();
	final RichText levelLabel = new RichText();
	final RichText actionLabel = new RichText();
	final RichText scoreLabel = new RichText();
}
