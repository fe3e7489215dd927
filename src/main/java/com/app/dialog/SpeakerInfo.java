/*
 * Holds one dialogue entry for DialoguePanel: its side, portrait icon id, name, text and the
 * followers parsed from the same packet.
 */
package com.app.dialog;

import com.cyvolia.download.net.ProtocolMessage;

import java.util.ArrayList;

/**
 * 对话的信息，因为服务器端可能携带了一个甚至多个头像进行广播，因此，这里定义了一个集合类，
 * 集合类里面包含了每个出场的角色的信息，比如角色的站位，角色的头像id，
 * 角色的名字，角色说的话，角色是否需要其他的出场随从等信息
 * 
 * 
 */
public class SpeakerInfo
{

	/**
	 * 发言者在发言的时候，是在左边还是右边
	 */
	private int side;

	/**
	 * 头像资源id
	 */
	private int headIconId;

	/**
	 * 发言者名字
	 */
	private String name;

	/**
	 * 发言者说的话
	 */
	private String text;

	StringBuilder builder = new StringBuilder();

	public int getSide()
	{
		return side;
	}

	public void setSide(int side)
	{
		this.side = side;
	}

	/**
	 * 存储随从信息
	 */
	public ArrayList<FollowerInfo> followers = new ArrayList<FollowerInfo>();

	/**
	 * 读取随从信息
	 * 
	 * @param packet
	 */
	public void readFollowers(ProtocolMessage packet)
	{
		// 随从个数
		byte content = packet.readByte();
		// Reads a byte count, then per follower a byte type and an int animation id. Only type 0
		// carries a further byte side and int station, and this order keeps later reads aligned. A
		// count of zero or less reads nothing. Followers are appended; DialoguePanel clears them
		// on close.
		for (int i = 0; i < content; i++)
		{
			FollowerInfo follower = new FollowerInfo();
			followers.add(follower);
			byte type = packet.readByte();
			// 动画资源id
			int animId = packet.readInt();

			follower.setType(type);
			follower.setAnimId(animId);
			switch (follower.getType())
			{
			case 0:
				byte side = packet.readByte();
				// 随从的站位
				int station = packet.readInt();
				follower.setSide(side);
				follower.setStation(station);
				break;
			default:
				break;
			}
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getHeadIconId()
	{
		return headIconId;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setHeadIconId(int headIconId)
	{
		this.headIconId = headIconId;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		builder.setLength(0);
		builder.delete(0, builder.length());
		// Side 1 prints as left and any other value as right.
		String sideStr = side == 1 ? "左边" : "右边";

		builder.append("@发言者信息:").append("@携带随从个数:").append(followers.size()).append("@位置:").append(sideStr).append("@头像id:")
		    .append(headIconId).append("@名字:").append(name).append("@正文:").append(text);

		return builder.toString();
	}

}
