/*
 * Opens the in-game menu from a fresh level and picks its last item. It then waits until the
 * emulator's current MIDlet is no longer the game's, which shows the item ended it.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.get;

import org.junit.Test;
import org.microemu.MIDletBridge;

import NorvaRen.NorvaRenMidlet;

/** Job 7's last item; it ends the MIDlet, so it runs last. */
public class ExitTest {

    @Test
    public void theMenusLastItemEndsTheMidlet() throws Exception {
        GameCanvas game = Phone.start();
        Phone.play();
        Phone.key(JobsTest.LEFT_SOFT);
        MenuCanvas menu = GameCanvas.getMenu(game);
        Phone.waitFor(() -> Phone.current() == menu, 5000);
        Phone.onHost(() -> {
            // DOWN wraps, so this loop stops on the first item whatever selection earlier tests
            // left. UP from there wraps round to the last item.
            while ((Integer) get(menu, "selectedIndex") != 0) {
                menu.keyPressed(JobsTest.DOWN);
            }
            menu.keyPressed(JobsTest.UP);
            menu.keyPressed(JobsTest.FIRE);
            return null;
        });
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != NorvaRenMidlet.instance, 5000);
        assertNotSame(NorvaRenMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
