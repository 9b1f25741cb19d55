package unnamed;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The tests share one MIDlet in one host, so they run in this order: the jobs from the start, the
 * rules they rest on, and the exit, which ends the MIDlet, last.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({JobsTest.class, SpriteTest.class, TileSetTest.class, ScoreStoreTest.class,
    MenuCanvasTest.class, GameCanvasTest.class, ExitTest.class})
public class AllTests {
}
