/*
 * Holds one follower read by SpeakerInfo.readFollowers: change type, side, animation id and
 * station, plus a text form built in a reused builder.
 */
package com.app.dialog;

/**
 * 有些时候，一个发言者不是孤傲的一个人，但凡是带有随从的发言者，
 * 都会携带有随从的信息。
 *
 */
public class FollowerInfo
{
	/**
	 * 随从是新增还是退出，-1代表退出
	 */
	private byte changeType;
	/**
	 * 随从需要显示在左边还是右边，1代表左边，否则为右边
	 */
	private byte side;
	
	/**
	 * 动画资源id
	 */
	private int animId;
	
	
	/**
	 * 随从的站位
	 */
	private int station;
	
	StringBuilder builder = new StringBuilder();
	/**
	 * 除了主要发言者，出场的随从动画状态类型，增加还是减少
	 * @return 返回随从动画状态类型
	 */
	public byte getType() {
		return changeType;
	}

	/**
	 * 设置出场的随从动画状态类型，增加还是减少
	 * @param changeType 随从动画状态类型
	 */
	public void setType(byte changeType) {
		this.changeType = changeType;
	}


	/**
	 * 设置动画id
	 * @param animId 动画id
	 */
	public void setAnimId(int animId) {
		this.animId = animId;
	}
	

	public void setSide(byte side) {
		this.side = side;
	}

	public void setStation(int station) {
		this.station = station;
	}

	@Override
	public String toString() {
		builder.setLength(0);
		builder.delete(0, builder.length());
		// Side 1 prints as left and any other value as right. Type −1 prints as exit and any other
		// as added.
		String stationStr = side == 1 ? "左边" : "右边";
		String typeStr = changeType == -1 ? "退出" : "新增";
		builder.append("@发言者携带随从的信息:")
		.append("@位置:")
		.append(stationStr)
		.append("@动画资源id:")
		.append(animId)
		.append(typeStr)
		.append("@站位:")
		.append(station);
		return builder.toString();
	}

}
