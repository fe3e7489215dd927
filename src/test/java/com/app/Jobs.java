package com.app;

import static org.junit.Assert.assertTrue;

import com.a.login.LoginScreen;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.game.session.Game;
import com.game.session.MessageBox;

import stubs.server.StubServer;

/**
 * The jobs' taps, shared by the job tests: the same steps and positions as start/world.taps, run
 * through the program as GameStart joins it, against the stand-in server on a local port.
 */
final class Jobs {

    static final String USER = "tester01", PASSWORD = "secret01", ROLE = "勇士一号";

    final StubServer server;
    final GameStart start = new GameStart();

    Jobs() throws Exception {
        server = StubServer.fromArgs("--platform-port=0", "--game-port=0");
        server.start();
        start.prepare(server.platformPort());
        start.open();
        until(() -> loginSceneShown() && loginState() == 0, 10000);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Lets the program run until the check holds (at most maxMillis), then a little more. */
    void until(Check check, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!check.holds() && System.currentTimeMillis() < end) {
            start.run(100);
        }
        start.run(300);
    }

    void steps(String... lines) throws Exception {
        for (String line : lines) {
            start.step(line);
        }
    }

    /** REGISTER, the three fields, then the bottom button; the dialog that repeats the account stays open. */
    void register() throws Exception {
        steps("tap 54 54", "tap 600 253", "type " + USER, "tap 600 299", "type " + PASSWORD, "tap 600 345",
                "type " + PASSWORD, "tap 480 597", "wait 800");
    }

    /** The login panel's password field and 登录. */
    void login(String password) throws Exception {
        steps("tap 600 398", "type " + password, "tap 568 448", "wait 800");
    }

    /** START with the saved account, the full server list, its first server. */
    void pickServer() throws Exception {
        steps("tap 480 597", "wait 800", "tap 70 610", "wait 500", "tap 171 158", "wait 1500");
    }

    /** Register, log in, pick the server: the role creation (or the world, when a role exists). */
    void toRoleCreation() throws Exception {
        register();
        steps("tap 480 391", "wait 300");
        login(PASSWORD);
        pickServer();
    }

    /** The first class, the name, CREATE: the client enters the world with the new role. */
    void createRole(String name) throws Exception {
        steps("tap 318 460", "tap 618 209", "type " + name, "tap 480 597");
        untilInWorld();
    }

    void untilInWorld() throws Exception {
        // Taps are dropped while the engine's loading overlay runs its frames.
        until(() -> !Game.loginScreen.isEnabled() && (com.a.net.GameController.instance.isReady() || intro())
                && !com.cyvolia.engine.scene.GameEngine.isLoading(), 20000);
        // A role's first entry plays the intro cutscene (StageScene): its top right corner skips it.
        if (intro()) {
            steps("tap 1100 40");
            until(() -> !intro() && com.a.net.GameController.instance.isReady(), 5000);
        }
    }

    static boolean intro() {
        return com.a.net.GameController.stageScene != null && com.a.net.GameController.stageScene.isEnabled();
    }

    static int loginState() throws Exception {
        return (Integer) GameStart.field(Game.loginScreen, "state");
    }

    /** What the toasts on screen say, newest last. */
    static String toasts() {
        StringBuilder out = new StringBuilder();
        for (ToastItem item : new java.util.ArrayList<>(FloatingToast.items)) {
            if (item.view instanceof OutlinedLabel) {
                try {
                    out.append(GameStart.field(item.view, "text")).append('\n');
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out.toString();
    }

    /** Lets the program run until a toast says the text (at most 3 s), then checks it did. */
    static void toast(Jobs jobs, String text) throws Exception {
        // A toast lasts a second: it counts once seen.
        boolean[] seen = { false };
        jobs.until(() -> seen[0] |= toasts().contains(text), 3000);
        assertTrue(text + " in " + toasts(), seen[0]);
    }

    /** The text the message box shows. */
    static String text(MessageBox box) throws Exception {
        // The field is MessageBox's own, also for the boxes that extend it (ServerSession).
        java.lang.reflect.Field content = MessageBox.class.getDeclaredField("contentView");
        content.setAccessible(true);
        return text((Widget) content.get(box));
    }

    /** The texts of a widget and its children, in order. */
    static String text(Widget w) {
        StringBuilder out = new StringBuilder();
        collect(w, out);
        return out.toString();
    }

    private static void collect(Widget w, StringBuilder out) {
        if (w instanceof TextPart && ((TextPart) w).getText() != null) {
            out.append(((TextPart) w).getText());
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            collect(w.getChild(i), out);
        }
    }

    static boolean loginSceneShown() {
        return Game.loginScreen instanceof LoginScreen && Game.loginScreen.isEnabled();
    }
}
