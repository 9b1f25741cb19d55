package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import NorvaRen.NorvaRenMidlet;

/**
 * Starts the MIDlet once in MicroEmulator's headless host and drives its GameCanvas on the host's
 * event thread, between the paints the game asks for itself.
 */
final class Phone {

    /**
     * One game for every test class, since the host starts the MIDlet only once.
     */
    static GameCanvas game;

    private Phone() {}

    /** The running game, started on the first call. */
    static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            // A daemon thread, so the JVM can end after the tests even though the host keeps
            // running.
            Thread host = new Thread(() -> Headless.main(new String[] {
                    "--appclassloader", "system", "--rms", "memory", "NorvaRen.NorvaRenMidlet"}));
            host.setDaemon(true);
            host.start();
            // startApp sets instance, then display, then the current canvas, so all three are
            // checked.
            waitFor(() -> NorvaRenMidlet.instance != null && NorvaRenMidlet.instance.display != null
                    && NorvaRenMidlet.instance.display.getCurrent() instanceof GameCanvas, 20000);
            game = (GameCanvas) NorvaRenMidlet.instance.display.getCurrent();
        }
        return game;
    }

    static Display display() {
        return NorvaRenMidlet.instance.display;
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Runs the action on the host's event thread and waits for it. */
    static <T> T onHost(Callable<T> action) throws Exception {
        // Slot 0 holds the action's result and slot 1 anything it threw. Assertion failures on the
        // host thread are thrown again here, on the test thread.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        display().callSerially(() -> {
            try {
                result[0] = action.call();
            } catch (Throwable e) {
                result[1] = e;
            }
            // Reached after any throwable, so the wait below only times out when the action never
            // runs or hangs.
            done.countDown();
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("the host's event thread did not run the action");
        }
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        }
        if (result[1] instanceof Error) {
            throw (Error) result[1];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Paints the canvas into an offscreen image; call it on the host's thread. */
    static Image draw(int times) {
        // A new offscreen image each call. Every paint is one game step, as the tests count them,
        // and must run on the host's thread.
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        for (int i = 0; i < times; i++) {
            game.paint(screen.getGraphics());
        }
        return screen;
    }

    static Image paint(int times) throws Exception {
        return onHost(() -> draw(times));
    }

    /** A key pressed and released on the game canvas. */
    static void key(int keyCode) throws Exception {
        onHost(() -> {
            game.keyPressed(keyCode);
            game.keyReleased(keyCode);
            return null;
        });
    }

    /**
     * Leaves the menu, restarts from it and plays level 1 with the heroine, as the keys do, with the player
     * kept from being hit.
     */
    static void play() throws Exception {
        onHost(() -> {
            // The exit key leaves the menu if it is open. Command 1 restarts, '5' and fire choose
            // and start, and 18 paints bring the game into play.
            GameCanvas.getMenu(game).keyPressed(-7);
            game.onMenuCommand(1, "重新游戏");
            game.keyPressed('5');
            game.keyPressed(-5);
            draw(18);
            shield();
            return null;
        });
        waitFor(() -> current() == game, 5000);
    }

    /** Keeps the player invulnerable: the game ends invulnerability only when its timer is 30. */
    static void shield() throws Exception {
        set(game, "invulnerable", true);
        set(game, "invulnerableTimer", 31);
    }

    /** An enemy shot put on the vulnerable player, and one paint for it to hit. */
    static void hitPlayer() throws Exception {
        set(game, "invulnerable", false);
        Sprite player = sprite("player");
        Sprite shot = sprites("enemyBullets")[0];
        // Offset by (6, 10), which puts the shot on the player so the next paint counts a hit.
        shot.activateAt(player.x + 6, player.y + 10);
        shot.type = 20;
        draw(1);
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    static int number(String name) throws Exception {
        return (Integer) get(game, name);
    }

    static Sprite sprite(String name) throws Exception {
        return (Sprite) get(game, name);
    }

    static Sprite[] sprites(String name) throws Exception {
        return (Sprite[]) get(game, name);
    }

    private static Field field(Object owner, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones;
        // setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is polled every 20 ms, and exceptions it throws end the wait.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
