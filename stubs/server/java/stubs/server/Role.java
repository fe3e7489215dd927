/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * A role of one account on one server, with the player's stats and place in the world. The
 * derived stats grow with class and level.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Role {

	/** Room (scene) every new role starts in, and the local map resource it shows. */
	static final int START_ROOM = 1;
	static final int START_MAP = 1;

	final long id;
	final String account;
	final int serverId;
	final String name;
	/** Class from role creation, 1..3; the role list shows it as the class icon. */
	final byte job;
	/** Avatar icon from role creation. */
	final byte icon;
	/** A new role's level (StubServer's --start-level): the side bar, hanging and chests open at 21 and 26. */
	static short startLevel = 1;
	short level = startLevel;
	int exp;
	short zone = 1;
	int room = START_ROOM;
	int map = START_MAP;
	short x = 300;
	short y = 500;
	int stamina = 100;
	/** A new role's silver (StubServer's --start-silver): 100万 founds a legion. */
	static int startSilver = 50000;
	/** The two currencies: silver (银两) and gold (元宝). */
	int silver = startSilver;
	int gold = 500;
	/** 礼券 (coupons), the three wine souls (蓝, 紫, 金) and 积分 (points). */
	int coupons = 200;
	final int[] wineSouls = { 30, 10, 3 };
	int points;
	/** The settings the server keeps (1822): others hidden, private chat and mail refused. */
	boolean othersHidden, privateChatOff, mailOff;
	/** Gold recharged in all (the VIP level follows it) and the VIP gifts taken. */
	long recharged;
	final java.util.Set<Integer> vipGiftsTaken = new java.util.HashSet<>();
	/** What the role holds, in the order it was got. */
	final List<Item> items = new ArrayList<>();
	/** World: the quests taken, by id, at their stage (WorldHandlers.ACCEPTED, DONE). */
	final Map<Integer, Integer> quests = new HashMap<>();
	/** World: the fairyland task's state (WorldHandlers.FAIRY_TASK) and how often it was done. */
	byte fairy = 1;
	short fairyDone;
	/** Legion: the room that shows the legion war's kill list to the role (7001), once it founds a legion; else 0. */
	int killRoom;
	/** The bag's slots (BagHandlers); 0 until the role first enters the world. */
	int bagSlots;
	/** The nobility rank (BagHandlers.RANKS), 0 a commoner. */
	byte nobility;
	/** Battle: the stages cleared, stage id -> stars (1..3). */
	final Map<Integer, Integer> stages = new HashMap<>();
	/** World: the ring task's round under way (WorldHandlers.RING_TASK). */
	byte ring = 1;
	/** World: the stamina bought on staminaDay (WorldHandlers.buyStamina). */
	int staminaBought;
	java.time.LocalDate staminaDay;
	/** World: the function menu's reward taken (WorldHandlers.takeGift). */
	boolean giftTaken;
	/** Potential activations with silver left (BagHandlers.activatePotential). */
	int activations = 2;
	/** Battle: the stages whose story the role has been told. */
	final Set<Integer> storiesSeen = new HashSet<>();
	/** Whether the role has entered the world (its first entry plays the intro cutscene). */
	boolean entered;

	Role(long id, String account, int serverId, String name, byte job, byte icon) {
		this.id = id;
		this.account = account;
		this.serverId = serverId;
		this.name = name;
		this.job = job;
		this.icon = icon;
	}

	int expToNext() {
		return 100 * level;
	}

	int health() {
		return 100 + 20 * level + (job == 1 ? 50 : 0);
	}

	/** The stamina's cap, which the client keeps as its mana (1802, 7807). */
	int mana() {
		return 100 + 10 * (level - 1);
	}

	int strength() {
		return (job == 1 ? 15 : 10) + 2 * level;
	}

	int intellect() {
		return (job == 3 ? 15 : 10) + 2 * level;
	}

	/** Odd and even avatar slots carry different icons; the parity stands for the gender. */
	byte gender() {
		return (byte) (icon & 1);
	}

	/**
	 * The balance of a currency, by the client's currency kinds (PacketHandler.quaternaryStrings):
	 * 1 银币 silver, 2 礼券, 3 金币 gold, 4-6 the wine souls, 7 积分.
	 */
	long currency(int kind) {
		switch (kind) {
		case 1:
			return silver;
		case 2:
			return coupons;
		case 3:
			return gold;
		case 4:
		case 5:
		case 6:
			return wineSouls[kind - 4];
		case 7:
			return points;
		default:
			return 0;
		}
	}

	void addCurrency(int kind, long delta) {
		switch (kind) {
		case 1:
			silver += delta;
			break;
		case 2:
			coupons += delta;
			break;
		case 3:
			gold += delta;
			break;
		case 4:
		case 5:
		case 6:
			wineSouls[kind - 4] += delta;
			break;
		case 7:
			points += delta;
			break;
		default:
			break;
		}
	}
}
