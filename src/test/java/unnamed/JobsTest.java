/*
 * Walks the game from start-up to the menu in seven steps, run in name order on one GameCanvas.
 * Each step leaves the game in the state the next step starts from. Keys and paints go through
 * Phone on the host's event thread, and the test waits on the game's own threads only where the
 * game acts by itself, as in loading or firing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    @Test
    public void job1LogosThenTitleWithTheSpritesLoaded() throws Exception {
        // Records a screen state only when it differs from the last one recorded, so the list
        // keeps the order start-up passed through.
        List<Integer> states = new ArrayList<>();
        waitFor(() -> {
            int state = number("screenState");
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
            return state == -2 && (Boolean) get(game, "assetsLoaded");
        }, 40000);
        // Two logo states, then the title state -2, with loading done and the progress bar past
        // 80.
        assertEquals(Arrays.asList(-888, -444, -2), states);
        assertTrue(game.progressFill > 80);
        assertTrue(game.gameThread.isAlive() && game.repaintThread.isAlive());
        assertSame(game, Phone.current());
        Phone.paint(1);
    }

    @Test
    public void job2AnyKeyThenLeftAndRightPickTheHero() throws Exception {
        // Any key leaves the title for hero choice, state -1. RIGHT sets menuMode 1 and '4' sets
        // it back to 0; then '6' and the left soft key start level 1 with heroSkin 1.
        Phone.key('1');
        assertEquals(-1, number("screenState"));
        Phone.key(RIGHT);
        assertEquals(1, number("menuMode"));
        Phone.key('4');
        assertEquals(0, number("menuMode"));
        Phone.key('6');
        Phone.paint(1);
        Phone.key(LEFT_SOFT);
        assertEquals(0, number("screenState"));
        assertEquals(1, number("heroSkin"));
        assertEquals(1, number("level"));
        assertTrue(sprite("player").active);
    }

    @Test
    public void job3BannerFadeInThenMoveShootAndScore() throws Exception {
        Phone.paint(1);
        // FIRE shows the banner, state 4, which runs by itself into play, state 1, with introDone
        // set.
        Phone.key(FIRE);
        assertEquals(4, number("screenState"));
        waitFor(() -> number("screenState") == 1 && (Boolean) get(game, "introDone"), 10000);
        onHost(() -> {
            Phone.shield();
            Sprite player = sprite("player");
            // From (60, 100), one paint with RIGHT held moves the player 8 to x 68, and one with
            // '2' held moves it 8 up to y 92. Each key is released so later paints stop moving it.
            player.x = 60;
            player.y = 100;
            game.keyPressed(RIGHT);
            draw(1);
            assertEquals(68, player.x);
            game.keyReleased(RIGHT);
            game.keyPressed('2');
            draw(1);
            assertEquals(92, player.y);
            game.keyReleased('2');
            return null;
        });
        waitFor(() -> Arrays.stream(sprites("bulletStraight")).anyMatch(shot -> shot.active), 3000);
        onHost(() -> {
            // The game thread fires while a paint is under way and leaves the paint's cursor alone.
            Sprite cursor = new Sprite();
            set(game, "curBullet", cursor);
            freeShotsThenWaitForOne();
            assertSame(cursor, get(game, "curBullet"));

            Sprite enemy = sprites("enemies")[0];
            // An enemy with 10 hp worth 150, and a shot at (85, 104) that reaches it within one
            // paint. The score check is a lower bound because other hits may land in the same
            // paint.
            enemy.activateWithCooldown(100, 100, 10, 10, 150, 7);
            enemy.type = 0;
            sprites("bulletStraight")[0].activateAt(85, 104);
            int score = number("score");
            draw(1);
            assertTrue(enemy.exploding);
            assertTrue(number("score") >= score + 150);
            return null;
        });
    }

    /** Frees the player's straight shots and returns the first one the game thread fires. */
    private static Sprite freeShotsThenWaitForOne() throws Exception {
        for (Sprite shot : sprites("bulletStraight")) {
            shot.reset();
        }
        waitFor(() -> Arrays.stream(sprites("bulletStraight")).anyMatch(shot -> shot.active), 3000);
        return Arrays.stream(sprites("bulletStraight")).filter(shot -> shot.active).findFirst().get();
    }

    @Test
    public void job4MidBossDropsAnItemThatPowersUpOrSwitchesWeapon() throws Exception {
        onHost(() -> {
            set(game, "frame", 350);
            set(game, "spawnTimer", 41);
            // Frame 350 and spawnTimer 41 make this one paint spawn a mid-boss of type 1 and kind
            // 1 or 2 into enemies[0]. Five more paints run before its hp drops to 10, so one shot
            // kills it.
            draw(1);
            Sprite midBoss = sprites("enemies")[0];
            assertTrue(midBoss.active);
            assertEquals(1, midBoss.type);
            assertTrue(midBoss.kind == 1 || midBoss.kind == 2);
            draw(5);
            midBoss.hp = 10;
            sprites("bulletStraight")[0].activateAt(midBoss.x - 10, midBoss.y);
            draw(1);
            Sprite item = sprite("powerItem");
            assertTrue(item.active);
            assertEquals(midBoss.kind, item.kind);

            // A kind-1 item raises powerLevel to 3 with sleepMs 300, and a second one adds at
            // least 3000 points. A kind-2 item sets weaponType 2, sleepMs 100 and player damage
            // 60, enough to kill a 60 hp enemy in one shot.
            pickUp(1);
            assertEquals(3, number("powerLevel"));
            assertEquals(300, number("sleepMs"));
            int score = number("score");
            pickUp(1);
            assertTrue(number("score") >= score + 3000);
            pickUp(2);
            assertEquals(2, number("weaponType"));
            assertEquals(100, number("sleepMs"));
            assertEquals(60, sprite("player").damage);

            Sprite shot = freeShotsThenWaitForOne();
            Sprite enemy = sprites("enemies")[0];
            enemy.activateWithCooldown(100, 100, 60, 10, 150, 7);
            enemy.type = 0;
            shot.activateAt(85, 104);
            draw(1);
            assertFalse(enemy.active);
            return null;
        });
    }

    /** An item of the given kind put on the player, and one paint to take it. */
    private static void pickUp(int kind) throws Exception {
        Sprite item = sprite("powerItem");
        Sprite player = sprite("player");
        item.activateAt(player.x, player.y);
        item.kind = kind;
        // Type 32 is the type a mid-boss drop is given.
        item.type = 32;
        set(game, "itemKindTimer", 0);
        draw(1);
        assertFalse(item.active);
    }

    @Test
    public void job5ThreeBossesThenThePassScreen() throws Exception {
        int[] bossTypes = {11, 12, 13};
        int[] firstShots = {110, 130, 155};
        // bossType, firstShot and next are copied on each pass because the lambda can capture only
        // effectively final locals.
        for (int level = 1; level <= 3; level++) {
            int bossType = bossTypes[level - 1];
            int firstShot = firstShots[level - 1];
            int next = level + 1;
            onHost(() -> {
                Phone.shield();
                set(game, "frame", 945);
                // Frame 945 and one paint bring on this level's boss. Up to 200 paints wait for
                // bossActive, by which time its first shot is in enemyBullets[0].
                draw(1);
                Sprite boss = sprite("boss");
                assertEquals(bossType, boss.type);
                for (int i = 0; i < 200 && !(Boolean) get(game, "bossActive"); i++) {
                    draw(1);
                }
                Sprite shot = sprites("enemyBullets")[0];
                assertTrue(shot.active);
                assertEquals(firstShot, shot.type);
                // At 10 hp the boss dies to one hit and the level goes up. Up to 60 paints then
                // wait for the pass screen, state 0.
                boss.hp = 10;
                game.handleHit(sprites("bulletStraight")[0], boss, false, true);
                assertEquals(next, number("level"));
                for (int i = 0; i < 60 && number("screenState") != 0; i++) {
                    draw(1);
                }
                assertEquals(0, number("screenState"));
                draw(1);
                // Levels 2 and 3 begin with FIRE and 18 paints. After the third boss, next is 4
                // and only endTimer is checked.
                if (next <= 3) {
                    game.keyPressed(FIRE);
                    draw(18);
                    assertEquals(1, number("screenState"));
                    assertEquals(next, number("level"));
                } else {
                    assertEquals(1, number("endTimer"));
                }
                return null;
            });
        }
    }

    @Test
    public void job6GameOverAsksForANameAboveTheFifthBest() throws Exception {
        Phone.play();
        // The table holds 100 down to 20 at first, so 500 brings the name form. Saving "ABC" puts
        // it first and drops 20.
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
        // 0 is not above the fifth best, 40, so no form comes up and a fresh read of the table is
        // unchanged.
        gameOver(0);
        waitFor(() -> Phone.current() == GameCanvas.getMenu(game), 5000);
        assertEquals(Arrays.toString(table.scores), Arrays.toString(new ScoreStore("NorvaRen").scores));
    }

    /** The player's last life lost to an enemy shot with the given score, then the end screen. */
    private static void gameOver(int score) throws Exception {
        onHost(() -> {
            set(game, "score", score);
            set(game, "lives", 1);
            Phone.hitPlayer();
            assertEquals(2, number("screenState"));
            draw(31);
            return null;
        });
    }

    @Test
    public void job7MenuHelpPageAndBackToTheGame() throws Exception {
        Phone.play();
        Phone.key(LEFT_SOFT);
        MenuCanvas menu = GameCanvas.getMenu(game);
        waitFor(() -> Phone.current() == menu, 5000);
        assertTrue(game.menuOpen);
        onHost(() -> {
            // Item 2 opens the help page in mode 1. LEFT_SOFT goes back to the list, and
            // RIGHT_SOFT returns to the game and clears menuOpen.
            while ((Integer) get(menu, "selectedIndex") != 2) {
                menu.keyPressed(DOWN);
            }
            menu.keyPressed(FIRE);
            assertEquals(1, get(menu, "mode"));
            assertEquals("游戏帮助", get(menu, "title"));
            assertTrue(menu.lines.size() > 3);
            menu.keyPressed(LEFT_SOFT);
            assertEquals(0, get(menu, "mode"));
            menu.keyPressed(RIGHT_SOFT);
            return null;
        });
        waitFor(() -> Phone.current() == game, 5000);
        assertFalse(game.menuOpen);

        Phone.key(LEFT_SOFT);
        waitFor(() -> Phone.current() == menu, 5000);
        onHost(() -> {
            // The menu still holds index 2, so UP picks item 1. That is the item play() calls
            // onMenuCommand(1, ...) for, and it leads back to hero choice, state -1.
            menu.keyPressed(UP);
            menu.keyPressed(FIRE);
            return null;
        });
        waitFor(() -> Phone.current() == game, 5000);
        assertEquals(-1, number("screenState"));
    }
}
