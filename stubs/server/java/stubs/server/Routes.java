/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The one place that maps each request (type, id) to its handler, for each listener. A feature
 * adds its messages here. Each handler sends its replies and returns a one-line summary for the
 * log.
 */
package stubs.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Routes {

	interface Handler {
		String handle(Connection c, Frame f) throws IOException;
	}

	static final class Table {
		private final Map<Integer, Handler> handlers = new HashMap<>();

		private void on(int type, int id, Handler h) {
			handlers.put((type << 16) | (id & 0xffff), h);
		}

		Handler find(int type, int id) {
			return handlers.get((type << 16) | (id & 0xffff));
		}
	}

	final Table platform = new Table();
	final Table game = new Table();

	Routes(State state) {
		PlatformHandlers p = new PlatformHandlers(state);
		GameHandlers g = new GameHandlers(state);
		ShopHandlers shop = new ShopHandlers();
		SettingsHandlers settings = new SettingsHandlers();
		RechargeHandlers recharge = new RechargeHandlers();
		ActivityHandlers a = new ActivityHandlers(state);
		ForgeHandlers forge = g.forge;

		// Platform (account) server, type 2, ServerMessages on the client.
		platform.on(2, 0, p::guestLogin);
		platform.on(2, 1, p::register);
		platform.on(2, 3, p::setProtection);
		platform.on(2, 4, p::resetPassword);
		platform.on(2, 5, p::securityQuestion);
		platform.on(2, 6, p::changePassword);
		platform.on(2, 10, p::accountCheck);
		platform.on(2, 99, p::serverList);
		platform.on(2, 7005, p::accountCentre);

		// Game server: login, heartbeat and update check are type 2, the game itself type 4.
		game.on(2, 2, g::login);
		game.on(2, 88, g::heartbeat);
		game.on(2, 14, g::updateCheck);
		game.on(4, 7801, g::roleList);
		game.on(4, 7822, g::roleList);
		game.on(4, 7933, g::randomName);
		game.on(4, 7800, g::createRole);
		game.on(4, 7804, g::deleteRole);
		game.on(4, 7803, g::leaveWorld);
		game.on(4, 1804, g::changeScene);
		game.on(4, 1801, g::position);

		// Shops (ShopScreen through TeamManager).
		game.on(4, 8806, shop::equipment);
		game.on(4, 8803, shop::gemPageOrExchange);
		game.on(4, 8807, shop::tools);
		game.on(4, 8804, shop::wine);
		game.on(4, 8809, shop::mystery);
		game.on(4, 8805, shop::buy);

		// Settings (SettingsScreen, GiftCodeDialog).
		game.on(4, 1822, settings::option);
		game.on(4, 8407, settings::giftCode);

		// Recharge (RechargePage, RechargeDialog, SelectMoneyDialog through ZoneHandler).
		game.on(4, 8401, recharge::vipPage);
		game.on(4, 8402, recharge::takeGift);
		game.on(4, 8406, recharge::rechargeDialog);
		game.on(4, 8408, recharge::amounts);
		game.on(4, 8409, recharge::order);
		game.on(4, 1821, recharge::rewardList);
		// World: NPC quests, the route target, an NPC's service, the fairyland task.
		// World: NPC quests, the route target, an NPC's service, the fairyland task, the world map, the ring task.
		WorldHandlers w = new WorldHandlers(state);
		game.on(4, 6001, w::accept);
		game.on(4, 6002, w::submit);
		game.on(4, 6004, w::follow);
		game.on(4, 1808, w::service);
		game.on(4, 6020, w::fairyAccept);
		game.on(4, 1868, w::fairyGo);
		game.on(4, 1842, w::fairyEnter);
		game.on(4, 7814, w::buyStamina);
		game.on(4, 7002, w::takeGift);
		// Activity: the quest window (goals, guide, tasks) and the activity screens.
		game.on(4, 12000, a::questTabs);
		game.on(4, 12001, a::goals);
		game.on(4, 12002, a::goalReward);
		game.on(4, 12003, a::guide);
		game.on(4, 12005, a::collect);
		game.on(4, 6012, a::tasks);
		// 6014 (马上去做) takes up a task of the quest window's list and routes the hero to it (巡逻: to the field).
		game.on(4, 6014, (c, f) -> a.accept(c, f.copy()) + "; "
				+ (f.copy().readInt() == ActivityHandlers.PATROL ? a.patrolRoute(c) : w.follow(c, f)));
		game.on(4, 6005, a::handIn);
		game.on(4, 8302, a::rankings);
		game.on(4, 8303, a::ranking);
		game.on(4, 8305, a::wars);
		game.on(4, 8306, a::war);
		game.on(4, 7813, a::signInList);
		game.on(4, 7812, a::signInTake);
		game.on(4, 7823, a::activityPoints);
		game.on(4, 7824, a::activityBox);
		game.on(4, 8300, a::dailyGuide);
		game.on(4, 8304, a::dailySubmit);
		game.on(4, 8012, a::craftTier);
		game.on(4, 8041, a::craftMaterials);
		game.on(4, 8013, a::craft);
		// Bag: capacity, a tab's items, item tips, sell, expand, use; nobility; generals and their potential.
		BagHandlers bag = new BagHandlers(state);
		game.on(4, 8034, bag::capacity);
		game.on(4, 8001, bag::tab);
		// An item's tips: the bag's item, a gem in a socket (by its code, which the forge knows) or a dungeon's reward.
		game.on(4, 8002, bag::tips);
		game.on(4, 8033, bag::sell);
		game.on(4, 8048, bag::expand);
		game.on(4, 8049, bag::use);
		game.on(4, 7603, bag::nobility);
		// Forge: the general list, a group's equipment, enhance, wash, weapon skill, transfer, upgrade.
		// Forge: the general list, a group's equipment, enhance, wash, weapon skill, transfer, upgrade;
		// gems: the equipment and its sockets, inlay, take out, compose.
		game.on(4, 8014, forge::group);
		game.on(4, 8007, forge::enhance);
		game.on(4, 8023, forge::clearCooldown);
		game.on(4, 8018, forge::wash);
		game.on(4, 8019, forge::directedWash);
		game.on(4, 8021, forge::replace);
		game.on(4, 8020, forge::skillWash);
		game.on(4, 8022, forge::skillConfirm);
		game.on(4, 8036, forge::transferPreview);
		game.on(4, 8008, forge::transferConfirm);
		game.on(4, 8090, forge::upgradeOptions);
		game.on(4, 8091, forge::upgrade);
		// Legion: list, search, apply, create, info, build, notice, applicants, lucky
		// number, members, temple, the
		// kill list and the player menu's flowers.
		LegionHandlers legion = new LegionHandlers(state);
		game.on(4, 2814, legion::listPage);
		game.on(4, 2808, legion::search);
		game.on(4, 2801, legion::apply);
		game.on(4, 2800, legion::create);
		game.on(4, 2804, legion::snapshot);
		game.on(4, 2817, legion::build);
		game.on(4, 2813, legion::notice);
		game.on(4, 2802, legion::approve);
		game.on(4, 2810, legion::reject);
		game.on(4, 2860, legion::luckyState);
		game.on(4, 2861, legion::luckyPick);
		game.on(4, 2803, legion::members);
		game.on(4, 2812, legion::appoint);
		game.on(4, 2809, legion::expel);
		game.on(4, 2811, legion::leave);
		game.on(4, 2805, legion::applyLeader);
		// Social: chat, GM messages, mail, friends, mentor, romance, quiz (SocialHandlers).
		SocialHandlers s = new SocialHandlers(state);
		game.on(4, 7600, s::chat);
		game.on(4, 101, s::gmMessage);
		game.on(4, 5000, s::mailList);
		game.on(4, 5001, s::mailRead);
		game.on(4, 5002, s::mailDelete);
		game.on(4, 5003, s::mailSend);
		game.on(4, 5005, s::mailTake);
		game.on(4, 7103, s::relationList);
		game.on(4, 7106, s::relationCheck);
		game.on(4, 7100, s::relationAdd);
		game.on(4, 7102, s::relationDelete);
		game.on(4, 7104, s::relationAction);
		// Battle: stages and the turn-based battle.
		BattleHandlers b = new BattleHandlers(state);
		game.on(4, 1901, b::fight);
		game.on(4, 1870, b::bossCards);
		game.on(4, 1874, b::bossRefresh);
		game.on(4, 1875, b::bossAction);
		game.on(4, 1876, b::bossQuestion);
		game.on(4, 1903, b::pickChest);
		game.on(4, 1928, b::openChest);
		game.on(4, 1600, b::hangInfo);
		game.on(4, 1601, b::hangStart);
		game.on(4, 1603, b::hangFinish);
		game.on(4, 1604, b::hangStop);
		game.on(4, 10509, b::trialRefresh);
		game.on(4, 10503, b::trialChallenge);
		game.on(4, 10501, b::trialSelect);
		game.on(4, 10506, b::trialContinue);
		game.on(4, 10504, b::trialChoose);
		// Arena: arena, demon hunt, camp, star map, tavern, wine soul.
		ArenaHandlers arena = new ArenaHandlers(state);
		game.on(4, 1904, arena::board);
		game.on(4, 1606, arena::opponents);
		game.on(4, 1910, arena::buyAttempts);
		game.on(4, 1913, arena::claim);
		game.on(4, 1926, arena::heroes);
		game.on(4, 1927, arena::rewards);
		game.on(4, 1909, arena::challenge);
		game.on(4, 1912, arena::replay);
		game.on(4, 13500, arena::huntEnter);
		game.on(4, 13501, arena::huntPrice);
		game.on(4, 13502, arena::huntBuff);
		game.on(4, 13503, arena::huntClear);
		game.on(4, 13504, arena::huntChallenge);
		game.on(4, 13507, arena::huntInfo);
		game.on(4, 7818, arena::joinCamp);
		game.on(4, 8704, arena::wineInfo);
		for (int id = 8705; id <= 8708; id++) {
			game.on(4, id, arena::offering);
		}
		game.on(4, 8651, arena::wineClaim);
		game.on(4, 8025, arena::tavernPages);
		game.on(4, 8039, arena::tavernGenerals);
		game.on(4, 8027, arena::tavernGeneral);
		game.on(4, 8015, arena::tavernRecruit);
		game.on(4, 7601, arena::starMap);
		game.on(4, 7602, arena::starCost);
		game.on(4, 7609, arena::lightStar);
		game.on(4, 1820, w::worldMap);
		game.on(4, 6017, w::ringRounds);
		game.on(4, 6008, w::ringState);
		game.on(4, 6016, w::ringNext);
		game.on(4, 8080, bag::generals);
		// formation moves
		game.on(4, 8081, bag::place);
		game.on(4, 8082, bag::takeOff);
		game.on(4, 7815, bag::formationSkill);
		game.on(4, 7620, bag::potential);
		game.on(4, 7621, bag::raisePotential);
		game.on(4, 7622, bag::activatePotential);
		game.on(4, 7623, bag::resetPotential);
		game.on(4, 7624, bag::activationCount);
		game.on(4, 7625, bag::inheritPotential);
		// The generals' panel: info, the generals (the forge and gems list them too), detail, equip, take off,
		// dismiss (the bag's generals, else the tavern's), an exp card.
		game.on(4, 7805, (c, f) -> bag.info(c, f, s.others));
		game.on(4, 8024, bag::generalList);
		game.on(4, 8017, bag::generalDetail);
		game.on(4, 8010, bag::equip);
		game.on(4, 8011, bag::unequip);
		game.on(4, 8016, (c, f) -> {
			Frame peek = f.copy();
			peek.readLong();
			return c.role != null && bag.hasGeneral(c.role, peek.readLong()) ? bag.dismiss(c, f) : arena.tavernDismiss(c, f);
		});
		game.on(4, 8032, bag::expCard);
		game.on(4, 8031, bag::team);
		game.on(4, 7825, bag::titleList);
		game.on(4, 7826, bag::titleChoice);
		game.on(4, 8043, forge::gemEquipment);
		game.on(4, 8035, forge::sockets);
		game.on(4, 8006, forge::inlay);
		game.on(4, 8009, forge::takeOut);
		game.on(4, 8029, forge::composeInfo);
		game.on(4, 8005, forge::compose);
		game.on(4, 8030, forge::composeAll);
		// Lucky shake.
		game.on(4, 7710, forge::shakeInfo);
		game.on(4, 7711, forge::shakeFree);
		game.on(4, 7712, forge::shakeOnce);
		game.on(4, 2850, legion::temple);
		game.on(4, 2851, legion::refreshGod);
		game.on(4, 2852, legion::worship);
		game.on(4, 2853, legion::templeRules);
		game.on(4, 1612, legion::killList);
		game.on(4, 1607, legion::killFoe);
		// Legion war field: its side menu's lists, kills, the stronghold, legion skills; its info on entering.
		game.on(4, 1608, legion::garrison);
		game.on(4, 1609, legion::otherForces);
		game.on(4, 1610, legion::capture);
		game.on(4, 1611, legion::kill);
		game.on(4, 1613, legion::skills);
		game.on(4, 1614, (c, f) -> legion.skillSwitch(c, f, true));
		game.on(4, 1615, (c, f) -> legion.skillSwitch(c, f, false));
		game.on(4, 1804, (c, f) -> g.changeScene(c, f) + legion.afterScene(c));
		// the legions' members are players the friend lists and mail know
		s.known = legion::player;
		// a player's info (7805) knows them too: the member menu's and the player menu's 查看信息
		Handler info = game.find(4, 7805);
		game.on(4, 7805, (c, f) -> {
			SocialHandlers.Player member = legion.player(f.copy().readLong());
			return member == null ? info.handle(c, f) : bag.info(c, f, java.util.List.of(member), legion.legionName(member.id));
		});
		// Flowers and eggs: to a player of the ranking, or to a legion's member or leader.
		game.on(4, 8045, (c, f) -> {
			Frame peek = f.copy();
			peek.readLong();
			return a.knows(peek.readLong()) ? a.flowerOrEgg(c, f) : legion.gift(c, f);
		});
		game.on(4, 7110, s::mentorCreate);
		game.on(4, 7111, s::mentorList);
		game.on(4, 7112, s::mentorAct);
		game.on(4, 7113, s::mentorRecommend);
		game.on(4, 7114, s::mentorRemove);
		game.on(4, 8551, s::romanceList);
		game.on(4, 8552, s::romanceInvite);
		game.on(4, 10000, s::quizOpen);
		game.on(4, 10002, s::quizAnswer);
		// Holy spirit.
		game.on(4, 7604, forge::spiritInfo);
		game.on(4, 7608, forge::spiritNotice);
		game.on(4, 7606, forge::spiritTrain);
		game.on(4, 7605, forge::spiritLooks);
		game.on(4, 7607, forge::spiritLook);
		// Soul altar: the altar, a hunt, pick up, sell or summon, sell all, the tokens, the rules; soul cards:
		// the lieutenants, the soul bag, the soul types, purifying, absorbing and breaking through.
		game.on(4, 13001, forge::altarInfo);
		game.on(4, 13002, forge::altarHunt);
		game.on(4, 13003, forge::altarPickUp);
		game.on(4, 13004, forge::altarAction);
		game.on(4, 13005, forge::altarSellAll);
		game.on(4, 13006, forge::altarTokens);
		game.on(4, 13008, forge::altarRules);
		game.on(4, 13021, forge::soulDismiss);
		game.on(4, 13022, forge::soulRecruit);
		game.on(4, 13020, forge::soulLieutenants);
		game.on(4, 13010, forge::soulBagList);
		game.on(4, 13034, forge::soulTypes);
		game.on(4, 13033, forge::soulBalance);
		game.on(4, 13035, forge::soulCard);
		game.on(4, 13030, forge::soulMaterials);
		game.on(4, 13031, forge::soulUseMaterial);
		game.on(4, 13032, forge::soulPurify);
		game.on(4, 3500, forge::soulTeam);
		game.on(4, 3501, forge::soulAbsorb);
		game.on(4, 3502, forge::soulBreakInfo);
		game.on(4, 3503, forge::soulBreak);
		game.on(4, 8852, a::giftTake);
		game.on(4, 12500, a::energyRanking);
		game.on(4, 12501, a::energyHelp);
		game.on(4, 12006, a::activityList);
		// entering the world also tells the sign-in state (7807, 7820) and the online gift (8851)
		game.on(4, 7802, (c, f) -> g.enterWorld(c, f) + a.afterEnter(c));
		// Dungeons: the world map's dungeon (1842 types 0 and 2), its info, reset,
		// the fights in its room (its rewards' tips are BagHandlers.tips'); the other 1842 and 1901 as before.
		DungeonHandlers d = new DungeonHandlers(state, b);
		Handler fairy = game.find(4, 1842), fight = game.find(4, 1901);
		game.on(4, 1842, (c, f) -> DungeonHandlers.isEntry(f) ? d.enter(c, f) : fairy.handle(c, f));
		game.on(4, 1841, d::info);
		game.on(4, 1844, d::reset);
		game.on(4, 1901, (c, f) -> c.role != null && DungeonHandlers.isDungeon(c.role.room) ? d.fight(c, f) : fight.handle(c, f));
		// World: the other players of the town after its scene, the stage monsters' bubbles.
		Handler enter = game.find(4, 7802), scene = game.find(4, 1804);
		game.on(4, 7802, (c, f) -> enter.handle(c, f) + w.players(c, s.others));
		game.on(4, 1804, (c, f) -> scene.handle(c, f) + w.players(c, s.others) + w.bubbles(c));
	}
}
