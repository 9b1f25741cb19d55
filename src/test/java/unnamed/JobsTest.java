package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.draw;
import static unnamed.Phone.get;
import static unnamed.Phone.number;
import static unnamed.Phone.onHost;
import static unnamed.Phone.set;
import static unnamed.Phone.sprite;
import static unnamed.Phone.sprites;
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

    @Test
    public void job6GameOverAsksForANameAboveTheFifthBest() throws Exception {
        Phone.play();
        gameOver(500);
        waitFor(() -> Phone.current() == GameCanvas.highScoreForm, 5000);
        onHost(() -> {
            GameCanvas.highScoreForm.nameField.setString("ABC");
            GameCanvas.highScoreForm.commandAction(GameCanvas.highScoreForm.saveCommand, GameCanvas.highScoreForm);
            return null;
        });
        waitFor(() -> Phone.current() == GameCanvas.getMenu(game), 5000);
        ScoreStore table = new ScoreStore("NorvaRen");
        assertEquals("ABC", table.names[0]);
        assertEquals("[500, 100, 80, 60, 40]", Arrays.toString(table.scores));

        Phone.play();
        gameOver(0);
        waitFor(() -> Phone.current() == GameCanvas.getMenu(game), 5000);
        assertEquals(Arrays.toString(table.scores), Arrays.toString(new ScoreStore("NorvaRen").scores));
    }

    /** The player's last life lost to an enemy shot with the given score, then the end screen. */
    private static void gameOver(int score) throws Exception {
        onHost(() -> {
            set(game, "score", score);
            set(game, "lives", 1);
            set(game, "invulnerable", false);
            Sprite player = sprite("player");
            Sprite shot = sprites("enemyBullets")[0];
            shot.activateAt(player.x + 6, player.y + 10);
            shot.type = 20;
            draw(1);
            assertEquals(2, number("screenState"));
            draw(31);
            return null;
        });
    }
}
