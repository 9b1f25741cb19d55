/*
 * Checks MenuCanvas's text wrapping, list scrolling and text pages on menus built with generated
 * items. It then checks the game's own menu taking a chosen item. Keys go straight to keyPressed
 * and positions are read from private fields. Calls that switch the display run on the host's
 * thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.onHost;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import NorvaRen.NorvaRenMidlet;

public class MenuCanvasTest {

    /**
     * SELECT and EXIT are the key codes given to the MenuCanvas constructor; they equal LEFT_SOFT
     * and RIGHT_SOFT in JobsTest.
     */
    static final int UP = -1, DOWN = -2, SELECT = -6, EXIT = -7;

    private static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    /**
     * A menu on the shared game with items "item0" up to "item" plus itemCount - 1.
     */
    private static MenuCanvas menu(int itemCount) {
        String[] items = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            items[i] = "item" + i;
        }
        return new MenuCanvas(NorvaRenMidlet.instance, game, game, items, SELECT, EXIT);
    }

    private static int number(MenuCanvas menu, String name) throws Exception {
        return (Integer) get(menu, name);
    }

    @Test
    public void wrapTextBreaksAtUnderscoresAndAtTheWidth() {
        MenuCanvas menu = menu(1);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // An underscore breaks a line, two in a row leave an empty line between, and empty text
        // gives no lines.
        assertEquals("[ab, cd]", menu.wrapText(font, "ab_cd", 1000).toString());
        assertEquals("[a, , b]", menu.wrapText(font, "a__b", 1000).toString());
        assertEquals("[]", menu.wrapText(font, "", 1000).toString());

        String text = "abcdefghijklmnopqrstuvwxyz";
        int width = font.stringWidth("abcdefg");
        // 26 letters at a width of 7 letters need at least 4 lines. Each line must fit the width,
        // and joining the lines must give the text back with nothing lost or added.
        Vector lines = menu.wrapText(font, text, width);
        assertTrue(lines.size() >= 4);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            assertTrue(line, font.stringWidth(line) <= width);
            joined.append(line);
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void upAndDownWrapAroundAndScrollTheVisibleRows() throws Exception {
        MenuCanvas menu = menu(30);
        int rows = number(menu, "visibleRows");
        assertTrue(rows > 1 && rows < 30);

        // UP from item 0 wraps to 29 and scrolls to the last rows; with 8 visible rows that is
        // items 22 to 29.
        menu.keyPressed(UP);
        assertEquals(29, number(menu, "selectedIndex"));
        assertEquals(30 - rows, number(menu, "firstVisible"));
        assertEquals(29, number(menu, "lastVisible"));

        menu.keyPressed(DOWN);
        assertEquals(0, number(menu, "selectedIndex"));
        assertEquals(0, number(menu, "firstVisible"));
        assertEquals(rows - 1, number(menu, "lastVisible"));

        // After rows presses of DOWN, the selection is one past the window, so the window scrolls
        // by one. Two UPs stay inside it, and it returns to 0 only when item 0 is selected.
        for (int i = 0; i < rows; i++) {
            menu.keyPressed(DOWN);
        }
        assertEquals(rows, number(menu, "selectedIndex"));
        assertEquals(1, number(menu, "firstVisible"));
        menu.keyPressed(UP);
        menu.keyPressed(UP);
        assertEquals(rows - 2, number(menu, "selectedIndex"));
        assertEquals(1, number(menu, "firstVisible"));
        for (int i = 0; i < rows - 2; i++) {
            menu.keyPressed(UP);
        }
        assertEquals(0, number(menu, "firstVisible"));
    }

    @Test
    public void aTextPageScrollsWithinItsLinesAndTheExitKeyLeavesTheMenu() throws Exception {
        MenuCanvas menu = menu(3);
        StringBuilder text = new StringBuilder("line0");
        for (int i = 1; i < 40; i++) {
            text.append("_line").append(i);
        }
        menu.showText("title", text.toString());
        assertEquals(40, menu.lines.size());
        // The offset starts at the top and UP cannot raise it further; each DOWN lowers it by one
        // step.
        int top = number(menu, "scrollOffset");
        menu.keyPressed(UP);
        assertEquals(top, number(menu, "scrollOffset"));
        menu.keyPressed(DOWN);
        int step = top - number(menu, "scrollOffset");
        assertTrue(step > 0);
        for (int i = 0; i < 100; i++) {
            menu.keyPressed(DOWN);
        }
        int bottom = number(menu, "scrollOffset");
        // At the bottom the last visibleRows lines are shown, and the offset may pass that limit
        // by less than one step.
        int limit = -(40 - number(menu, "visibleRows")) * number(menu, "lineHeight");
        assertTrue(bottom <= limit && bottom > limit - step);
        menu.keyPressed(UP);
        assertEquals(bottom + step, number(menu, "scrollOffset"));

        // menuOpen is set by hand so the test can see EXIT clear it. EXIT also returns to list
        // mode and shows the game.
        game.menuOpen = true;
        onHost(() -> {
            menu.keyPressed(EXIT);
            return null;
        });
        assertEquals(0, number(menu, "mode"));
        assertFalse(game.menuOpen);
        Phone.waitFor(() -> Phone.current() == game, 5000);
    }

    @Test
    public void theSelectKeyHandsTheChosenItemToTheGame() throws Exception {
        MenuCanvas menu = GameCanvas.getMenu(game);
        onHost(() -> {
            menu.show();
            // Item 3 opens a text page with its own title and five lines. SELECT on the page
            // returns to the list, with the menu still on screen.
            while (number(menu, "selectedIndex") != 3) {
                menu.keyPressed(DOWN);
            }
            menu.keyPressed(SELECT);
            return null;
        });
        assertEquals(1, number(menu, "mode"));
        assertEquals("客服信息", get(menu, "title"));
        assertEquals("[客服电话:, (010)12345678, , Email:, service@support.example]", menu.lines.toString());
        onHost(() -> {
            menu.keyPressed(SELECT);
            return null;
        });
        assertEquals(0, number(menu, "mode"));
        assertEquals(menu, Phone.current());
    }
}
