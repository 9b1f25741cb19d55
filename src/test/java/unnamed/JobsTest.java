package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.number;
import static unnamed.Phone.waitFor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The jobs of ../shared/JOBS.md, one after another, on the MIDlet as the host runs it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    private static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    @Test
    public void job1LogosThenTitleWithTheSpritesLoaded() throws Exception {
        List<Integer> states = new ArrayList<>();
        waitFor(() -> {
            int state = number("screenState");
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
            return state == -2 && (Boolean) get(game, "assetsLoaded");
        }, 40000);
        assertEquals(Arrays.asList(-888, -444, -2), states);
        assertTrue(game.progressFill > 80);
        assertTrue(game.gameThread.isAlive() && game.splashThread.isAlive());
        assertSame(game, Phone.current());
        Phone.paint(1);
    }
}
