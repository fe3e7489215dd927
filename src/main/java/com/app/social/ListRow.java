/*
 * Row with two press targets; RomanceScreen reads info when either is pressed.
 */
package com.app.social;

import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;

/**
 * 排行榜条目
 */
class ListRow extends ShellWidget {
	SpriteWidget leftButton, rightButton;
	RankEntry info;
}
