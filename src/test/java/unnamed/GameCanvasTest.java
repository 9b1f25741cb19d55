/*
 * Checks GameCanvas's damage, scoring, aiming and life rules by calling its methods on the host's
 * event thread. The sprites are built in the test, and results are read from private fields
 * through Phone. Each test starts from a new level 1 with the player shielded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.draw;
import static unnamed.Phone.number;
import static unnamed.Phone.onHost;
import static unnamed.Phone.set;
import static unnamed.Phone.sprite;

import org.junit.Before;
import org.junit.Test;

public class GameCanvasTest {

    private GameCanvas game;

    @Before
    public void play() throws Exception {
        game = Phone.start();
        Phone.play();
    }

    /**
     * An active shot at the origin; handleHit takes the target's loss from its damage and marks
     * the shot exploding when it lands.
     */
    private static Sprite shot(int damage) {
        Sprite shot = new Sprite();
        shot.activateAt(0, 0);
        shot.damage = damage;
        return shot;
    }

    @Test
    public void handleHitTakesTheShotsDamageAndScoresTheKill() throws Exception {
        onHost(() -> {
            int score = number("score");
            Sprite target = new Sprite();
            // A target with 20 hp worth 300 points: the first 10-damage shot leaves 10 hp and no
            // score, and the second kills it and adds 300. canSpawnEnemy is cleared first so the
            // test can see the kill set it again.
            target.activateWithCooldown(50, 50, 20, 10, 300, 7);
            target.type = 3;
            set(game, "canSpawnEnemy", false);
            Sprite shot = shot(10);
            game.handleHit(shot, target, false, false);
            assertTrue(shot.exploding);
            assertEquals(10, target.hp);
            assertTrue(target.active);
            assertEquals(score, number("score"));

            game.handleHit(shot(10), target, false, false);
            assertTrue(target.exploding);
            assertEquals(score + 300, number("score"));
            assertTrue((Boolean) Phone.get(game, "canSpawnEnemy"));
            return null;
        });
    }

    @Test
    public void aBossKillAdvancesTheLevel() throws Exception {
        onHost(() -> {
            int score = number("score");
            Sprite boss = new Sprite();
            // A boss with 20 hp worth 1500, passed with the last handleHit flag true. The first
            // shot only flashes it. The second raises the level from 1 to 2, sets screenState 1
            // and adds the 1500.
            boss.activate(98, 55, 20, 10, 1500);
            boss.type = 11;
            game.handleHit(shot(10), boss, false, true);
            assertTrue((Boolean) Phone.get(game, "hitFlash"));
            assertEquals(1, number("level"));
            game.handleHit(shot(10), boss, false, true);
            assertEquals(2, number("level"));
            assertTrue((Boolean) Phone.get(game, "bossDefeated"));
            assertEquals(1, number("screenState"));
            assertEquals(score + 1500, number("score"));
            return null;
        });
    }

    @Test
    public void aMidBossDropsItsKindOnlyWhenNoItemIsOut() throws Exception {
        onHost(() -> {
            Sprite item = sprite("powerItem");
            // The item is reset so none is out when the mid-boss dies; the drop then takes the
            // mid-boss's place (120, 60), its kind 2 and type 32.
            item.reset();
            Sprite midBoss = new Sprite();
            midBoss.activateWithCooldown(120, 60, 20, 10, 500, 2);
            midBoss.type = 1;
            midBoss.kind = 2;
            game.handleHit(shot(10), midBoss, true, false);
            assertEquals(10, midBoss.hp);
            assertFalse(item.active);
            game.handleHit(shot(10), midBoss, true, false);
            assertTrue(item.active);
            assertEquals("120 60 2 32", item.x + " " + item.y + " " + item.kind + " " + item.type);

            // A second mid-boss of another kind dies while the item is still active, so the item
            // keeps its place and kind.
            Sprite other = new Sprite();
            other.activateWithCooldown(30, 30, 10, 10, 500, 2);
            other.type = 1;
            other.kind = 1;
            game.handleHit(shot(10), other, true, false);
            assertTrue(other.exploding);
            assertEquals("120 60 2", item.x + " " + item.y + " " + item.kind);
            return null;
        });
    }

    @Test
    public void computeAimStepsByAnEighthNearAndAFourteenthFar() throws Exception {
        Sprite from = new Sprite();
        Sprite to = new Sprite();
        from.activateAt(150, 100);
        to.activateAt(40, 90);
        // Per axis the step is from minus to, divided by 8 when near and by 14 when far. Here
        // 110/14 truncates to 7 and 10/8 gives 1; in the next case -40/8 gives -5 and -90/14
        // truncates to -6.
        game.computeAim(from, to);
        assertEquals(7, number("aimDx"));
        assertEquals(1, number("aimDy"));
        from.activateAt(60, 30);
        to.activateAt(100, 120);
        game.computeAim(from, to);
        assertEquals(-5, number("aimDx"));
        assertEquals(-6, number("aimDy"));
    }

    @Test
    public void aHitCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
        onHost(() -> {
            set(game, "lives", 2);
            // With 2 lives a hit leaves 1, play goes on in state 1 and the player comes back
            // shielded. The next hit leaves 0 and moves to state 2.
            Phone.hitPlayer();
            assertEquals(1, number("lives"));
            assertEquals(1, number("screenState"));
            assertTrue(sprite("player").active);
            assertTrue((Boolean) Phone.get(game, "invulnerable"));
            Phone.hitPlayer();
            assertEquals(0, number("lives"));
            assertEquals(2, number("screenState"));
            return null;
        });
    }

    @Test
    public void every30000PointsOfAGameGiveALifeUpToNine() throws Exception {
        onHost(() -> {
            set(game, "score", 30000);
            // From 3 lives, one paint at 30000 points gives the fourth; at 9 lives, 60000 points
            // give no tenth.
            draw(1);
            assertEquals(4, number("lives"));
            set(game, "lives", 9);
            set(game, "score", 60000);
            draw(1);
            assertEquals(9, number("lives"));
            return null;
        });
        // A new game gives the 30000 bonus again, so the bonus count starts over with each game.
        Phone.play();
        onHost(() -> {
            set(game, "score", 30000);
            draw(1);
            assertEquals(4, number("lives"));
            return null;
        });
    }
}
