package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.ServerConnection;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.io.stream.ByteArrayWriter;
import com.game.session.Game;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Create a role (an empty name refused), enter the world with its HUD, the heartbeat, then the
 * role list from the settings screen and deleting the role.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldJobsTest {

    @Test
    public void createEnterTheWorldListAndDeleteTheRole() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.steps("tap 318 460", "tap 480 597", "wait 300");
            assertEquals("角色名称长度有误，4~10个字符，2~5个汉字", Jobs.text(Game.messageBox));
            assertEquals(8, Jobs.loginState());
            jobs.steps("tap 480 369");

            jobs.createRole(Jobs.ROLE);
            assertFalse("the login scene is gone", Game.loginScreen.isEnabled());
            assertTrue("the world and its HUD are up", GameController.instance.isReady());
            assertEquals(Jobs.ROLE, Actor.getMainPlayer().name);
            assertNotNull("the feature icons are known", GuideManager.instance.getNode((short) 171));

            // Title updates for a creature not in view are read past all the same.
            ByteArrayWriter profile = new ByteArrayWriter(32), effects = new ByteArrayWriter(16);
            profile.writeByte(1);
            profile.writeInt(424242);
            profile.writeInt(1);
            profile.writeInt(2);
            profile.writeString("n");
            profile.writeString("g");
            profile.writeByte(0);
            profile.writeByte(0);
            ProtocolMessage profiles = new ProtocolMessage(4, 0, profile.toByteArray());
            GameController.sceneObjectManager.applyUpdates(profiles);
            assertFalse("the whole profile is read", profiles.hasExtra());
            effects.writeByte(1);
            effects.writeInt(424242);
            effects.writeByte(3);
            effects.writeByte(0);
            ProtocolMessage icons = new ProtocolMessage(4, 6007, effects.toByteArray());
            GameController.sceneObjectManager.applyDataUpdate(icons);
            assertFalse("the icon and effects are read", icons.hasExtra());

            // A second host message shows its own text.
            GameHost.showMessage("t1", "m1");
            GameHost.showMessage("t2", "m2");
            jobs.start.run(300);
            assertEquals("m2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();

            // The heartbeat: 30 s after the last one the client sends (2,88); the answer keeps the link.
            Field last = GameMain.class.getDeclaredField("lastHeartbeat");
            last.setAccessible(true);
            last.setLong(null, last.getLong(null) - 31000);
            long before = ServerConnection.lastSendTime;
            jobs.start.run(2500);
            assertTrue("the heartbeat was answered", ServerConnection.lastSendTime > before);
            assertTrue(ServerConnection.instance.isGameConnected());

            // Settings (SET), 选择角色, confirm: the role list.
            jobs.steps("tap 713 38", "wait 800", "tap 566 487", "wait 500", "tap 406 369");
            // Taps are dropped while the loading overlay runs its frames.
            jobs.until(() -> Jobs.loginSceneShown() && !GameEngine.isLoading(), 10000);
            assertTrue(Jobs.loginSceneShown());
            assertEquals("the role list", 7, Jobs.loginState());
            assertEquals(1, Actor.all.size());
            assertEquals(Jobs.ROLE, Actor.all.get(0).name);

            // The delete badge on the selected role, confirm.
            jobs.steps("tap 288 200", "wait 500", "tap 406 369");
            jobs.until(() -> Actor.all.isEmpty(), 5000);
            assertEquals("删除角色成功!", Jobs.text(Game.messageBox));
            assertTrue(Actor.all.isEmpty());
        } finally {
            jobs.server.stop();
        }
    }
}
