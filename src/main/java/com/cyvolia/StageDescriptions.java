package com.cyvolia;

/**
 * Description line of a stage, shown in the stage select info panel. The first commit ships no
 * stage texts, so each stage gets a plain placeholder line naming its id.
 */
public final class StageDescriptions {

	private StageDescriptions() {
	}

	public static String forStage(int stageId) {
		return "关卡 " + stageId;
	}
}
