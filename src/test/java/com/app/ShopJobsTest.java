package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.trade.RankRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shops from the HUD, as start/shop.taps runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {

    static boolean holds(int tab, String name) {
        for (RankRecord item : Actor.getMainPlayer().bag.getItemList(tab)) {
            if (item.nickname.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buyInTheShopsAndExchangeInTheMysteryShop() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            Actor me = Actor.getMainPlayer();
            assertEquals("gold from the world entry", 500, me.getStat((byte) 3));

            // ARMS, 铁剑's buy bar, 购买: 100 gold taken, the sword in the bag.
            jobs.steps("tap 713 113", "wait 1000", "tap 374 274", "wait 500", "tap 567 437");
            jobs.until(() -> holds(10001, "铁剑"), 3000);
            assertEquals(400, me.getStat((byte) 3));

            // Two of 精钢剑 at 300 each: refused (金币不足), the gold stays and the bag has none.
            jobs.steps("tap 886 274", "wait 500", "tap 595 375", "tap 567 437", "wait 1000");
            assertEquals(400, me.getStat((byte) 3));
            assertFalse(holds(10001, "精钢剑"));

            // MYST: two 神秘宝箱 for 100 礼券, the shop reloads with the count bought today.
            jobs.steps("tap 945 105", "wait 300", "tap 413 113", "wait 1000", "tap 374 274", "wait 500",
                    "tap 595 375", "tap 567 437");
            jobs.until(() -> holds(10002, "神秘宝箱"), 3000);
            assertEquals(100, me.getStat((byte) 2));
            jobs.until(() -> (Integer) GameStart.field(com.a.net.GameController.shopScreen, "dailyBought") == 2, 3000);
            assertEquals(2, GameStart.field(com.a.net.GameController.shopScreen, "dailyBought"));
        } finally {
            jobs.server.stop();
        }
    }
}
