/*
 * Checks how TileSet cuts an image region into tiles and draws one tile at an anchor, and that it
 * refuses bad regions. Tile offsets are counted row by row from the region's corner.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileSetTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void tilesAreCountedRowByRowFromTheRegionsCorner() {
        // A 48 by 24 region at (4, 2), cut into 16 by 12 tiles, gives 3 columns and 2 rows. Tile
        // 4, in row 1 and column 1, sits at (20, 14); tile 2, in row 0 and column 2, sits at (36,
        // 2).
        TileSet tiles = TileSet.create(Image.createImage(64, 32), 4, 2, 48, 24, 16, 12);
        assertEquals(6, tiles.xOffsets.length);
        assertEquals(20, tiles.xOffsets[4]);
        assertEquals(14, tiles.yOffsets[4]);
        assertEquals(36, tiles.xOffsets[2]);
        assertEquals(2, tiles.yOffsets[2]);
    }

    @Test
    public void drawTileShowsOnlyTheChosenTileAtItsAnchor() {
        Image sheet = Image.createImage(20, 10);
        Graphics sheetGraphics = sheet.getGraphics();
        sheetGraphics.setColor(0xff0000);
        sheetGraphics.fillRect(0, 0, 10, 10);
        sheetGraphics.setColor(0x0000ff);
        sheetGraphics.fillRect(10, 0, 10, 10);
        TileSet tiles = TileSet.create(sheet, 0, 0, 20, 10, 10, 10);

        Image screen = Image.createImage(40, 40);
        // Tile 1, the blue half, centred at (15, 15), covers 10 to 19, so pixels 9 and 20 keep the
        // new image's white.
        tiles.drawTile(screen.getGraphics(), 1, 15, 15, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(0x0000ff, pixel(screen, 10, 10));
        assertEquals(0x0000ff, pixel(screen, 19, 19));
        assertEquals(0xffffff, pixel(screen, 9, 12));
        assertEquals(0xffffff, pixel(screen, 20, 12));

        // RIGHT and BOTTOM at (30, 30) put tile 0 over 20 to 29.
        tiles.drawTile(screen.getGraphics(), 0, 30, 30, Graphics.RIGHT | Graphics.BOTTOM);
        assertEquals(0xff0000, pixel(screen, 25, 25));
    }

    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so colours compare as plain RGB.
        return argb[0] & 0xffffff;
    }

    @Test
    public void regionsOutsideTheImageOrTilesThatDoNotDivideAreRefused() {
        Image image = Image.createImage(30, 20);
        // Refused: a negative x, a region past the right edge, one past the bottom, a tile width
        // that does not divide 30, and a zero tile height.
        int[][] bad = {
            {-1, 0, 30, 20, 10, 10},
            {10, 0, 30, 20, 10, 10},
            {0, 0, 30, 21, 10, 7},
            {0, 0, 30, 20, 7, 10},
            {0, 0, 30, 20, 10, 0},
        };
        for (int[] args : bad) {
            try {
                TileSet.create(image, args[0], args[1], args[2], args[3], args[4], args[5]);
                fail("accepted " + java.util.Arrays.toString(args));
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
