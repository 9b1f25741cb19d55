/*
 * Checks the five-entry score table under store names of its own, so the game's table is left
 * alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static String table(ScoreStore store) {
        return Arrays.toString(store.names) + Arrays.toString(store.scores);
    }

    @Test
    public void anEmptyStoreGetsTheDefaultsAndANewInstanceReadsTheTableBack() {
        // A new store holds the default table, lowest 20. Adding 90 puts it second and drops 20,
        // and a new instance reads this back.
        ScoreStore store = new ScoreStore("defaults");
        assertEquals("[老大, 老二, 老三, 老四, 小五][100, 80, 60, 40, 20]", table(store));
        assertEquals(20, store.getLowestScore());
        store.addScore("甲", 90);
        assertEquals("[老大, 甲, 老二, 老三, 老四][100, 90, 80, 60, 40]", table(new ScoreStore("defaults")));
    }

    @Test
    public void aScoreShiftsTheLowerRanksATieGoesBelowAndALowScoreIsNotAdded() {
        ScoreStore store = new ScoreStore("ranks");
        store.addScore("A", 70);
        assertEquals("[老大, 老二, A, 老三, 老四][100, 80, 70, 60, 40]", table(store));
        store.addScore("B", 80);
        assertEquals("[老大, 老二, B, A, 老三][100, 80, 80, 70, 60]", table(store));
        // C's 60 only ties the fifth and would rank below it, and D's 10 is lower still, so
        // neither is added.
        store.addScore("C", 60);
        store.addScore("D", 10);
        assertEquals("[老大, 老二, B, A, 老三][100, 80, 80, 70, 60]", table(new ScoreStore("ranks")));
    }
}
