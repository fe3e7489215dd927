package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.item.EquipForgeWindow;
import com.a.net.GameController;
import com.a.trade.RankRecord;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The equipment forge from the HUD (EQUIP, icon 146), as start/forge.taps runs it: enhance, clear
 * the cooldown, the client's level cap and too little silver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeJobsTest {

    /** The newest toast's text, or "". */
    static String toast() throws Exception {
        if (Toast2.items.isEmpty()) {
            return "";
        }
        Widget view = Toast2.items.getLast().view;
        return view instanceof OutlinedLabel ? (String) GameStart.field(view, "text") : view.toString();
    }

    static String label(int layer, int id) {
        return ((TextPart) ResourceManager.getInstance().getLayer(layer).getChildById(id)).getText();
    }

    static Widget equipList() throws Exception {
        return (Widget) GameStart.field(GameController.itemBag, "equipListView");
    }

    static RankRecord firstItem() throws Exception {
        return equipList().getChildCount() == 0 ? null : (RankRecord) GameStart.field(equipList().getChild(0), "item");
    }

    /** Into the world, the HUD's bottom bar, EQUIP: the forge with the hero's equipment listed. */
    static Jobs openForge() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        jobs.steps("wait 2000", "tap 1098 603", "wait 800", "tap 723 603");
        jobs.until(() -> GameController.itemBag.isEnabled() && equipList().getChildCount() > 0, 5000);
        return jobs;
    }

    @Test
    public void enhanceClearTheCooldownAndTheRefusals() throws Exception {
        Jobs jobs = openForge();
        try {
            EquipForgeWindow forge = GameController.itemBag;
            assertEquals(1, equipList().getChildCount());
            assertEquals("青铜剑", firstItem().nickname);
            // the sword, 强化: +1 for 30000 silver, then the cooldown
            jobs.steps("tap 352 172", "tap 845 509");
            jobs.until(() -> !forge.isReady(), 3000);
            assertEquals("攻击+45", label(31, 100));
            assertEquals("攻击+50", label(31, 101));
            assertEquals("40000银币", label(31, 102));
            assertFalse(forge.isReady());
            // 重置 and 是: a gold for the minute left
            jobs.steps("tap 845 509", "wait 300", "tap 490 322");
            jobs.until(forge::isReady, 3000);
            assertEquals("清除冷却时间成功！扣除1金币", toast());
            // the hero is level 1: the client keeps the sword at +1
            jobs.steps("tap 845 509", "wait 200");
            assertEquals("装备的强化等级不能超过主将的等级！", toast());
            // the bag's armour: 20000 silver are left of the 30000 it takes
            jobs.steps("tap 246 210");
            jobs.until(() -> "皮甲".equals(firstItem().nickname), 3000);
            jobs.steps("tap 352 172", "tap 845 509");
            jobs.until(() -> toast().startsWith("银两"), 3000);
            assertEquals("银两不足，强化需要30000银两", toast());
            assertTrue(forge.isReady());
        } finally {
            jobs.server.stop();
        }
    }
}
