/*
 * Checks that each Sprite activation stores its arguments in the fields the game reads, and how
 * deactivate and reset end a sprite.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void eachActivationPutsItsArgumentsWhereTheGameReadsThem() {
        Sprite sprite = new Sprite();
        sprite.counter = 9;
        // activateAt also zeroes counter, here from 9.
        sprite.activateAt(3, 4);
        assertTrue(sprite.active);
        assertEquals("3 4 0", sprite.x + " " + sprite.y + " " + sprite.counter);

        sprite.activateWithDirection(5, 6, -1);
        assertEquals("5 6 -1", sprite.x + " " + sprite.y + " " + sprite.direction);

        sprite.activate(98, 55, 2250, 10, 1500);
        assertEquals("98 55 2250 10 1500",
                sprite.x + " " + sprite.y + " " + sprite.hp + " " + sprite.damage + " " + sprite.points);

        sprite.activateWithCooldown(176, 0, 40, 10, 150, 7);
        assertEquals("176 0 40 10 150 7", sprite.x + " " + sprite.y + " " + sprite.hp + " "
                + sprite.damage + " " + sprite.points + " " + sprite.cooldown);

        // The sixth argument lands in counter; the flag goes unchecked.
        sprite.activateInRow(206, 110, 20, 10, 100, -5, true);
        assertEquals("206 110 20 10 100 -5", sprite.x + " " + sprite.y + " " + sprite.hp + " "
                + sprite.damage + " " + sprite.points + " " + sprite.counter);

        // The third argument goes into type, and the last two go into stepX and stepY.
        sprite.activateWithSteps(120, 80, 88, 7, -2);
        assertEquals("120 80 88 7 -2",
                sprite.x + " " + sprite.y + " " + sprite.type + " " + sprite.stepX + " " + sprite.stepY);
    }

    @Test
    public void deactivateStartsTheExplosionAndResetEndsIt() {
        Sprite sprite = new Sprite();
        sprite.activateAt(10, 10);
        sprite.frame = 3;
        // deactivate starts the explosion at frame 0. A later activateAt leaves exploding set;
        // only reset clears it, along with active.
        sprite.deactivate();
        assertFalse(sprite.active);
        assertTrue(sprite.exploding);
        assertEquals(0, sprite.frame);

        sprite.activateAt(10, 10);
        assertTrue(sprite.exploding);
        sprite.reset();
        assertFalse(sprite.active);
        assertFalse(sprite.exploding);
    }
}
