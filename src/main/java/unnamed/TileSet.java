/*
 * Cuts a rectangular region of an image into equal tiles and draws one at a time. It does this by
 * clipping to a tile-sized window and offsetting the whole image so the chosen tile falls inside
 * the window. create checks that the region fits the image and divides evenly, then records each
 * tile's top-left corner in the image, numbered row by row. drawTile translates the index through
 * indexMap when one is set, applies the anchor, and then clips and draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 處理地圖格式的類別.
 */
public final class TileSet
{
    /** tile圖檔. */
    public Image image;
    /** tile相對圖中寬和高. */
    public int tileWidth, tileHeight;
    /** tile相對圖中X.Y座標. */
    public int xOffsets[], yOffsets[];
    /** tile索引對照表. */
    public int indexMap[];


    /**
     * Private, so instances come only from create.
     */
    private TileSet() {}

    /**
     * 建立tile.
     * 
     * @param image tile圖檔
     * @param x X軸相對位置 
     * @param y Y軸相對位置
     * @param width 區域寬度
     * @param height 區域高度
     * @param tileWidth 單格寬度
     * @param tileHeight 單格高度
     * @return tileSet 
     */
    public static final TileSet create(final Image image, final int x, final int y,
                                        final int width, final int height, 
                                        final int tileWidth, final int tileHeight) {
        // X軸長度 = image長度
        int imgWidth  = image.getWidth();
        // Y軸長度 = image高度
        int imgHeight = image.getHeight();

        // 驗證參數範圍
        if ((x < 0) || (y < 0) || (width <= 0) || (height <= 0) || 
            ((x + width)  > imgWidth) || ((y + height) > imgHeight) ||
            (tileWidth <= 0) || (tileHeight <= 0) ||
            ((width % tileWidth) != 0)|| ((height % tileHeight) != 0)) {            
            // 錯誤則拋出
            throw new IllegalArgumentException();
        }
        
        // new TileSet
        TileSet tileSet = new TileSet();

        tileSet.image = image;
        tileSet.tileWidth  = tileWidth;
        tileSet.tileHeight = tileHeight;

        // A region 64 wide and 32 high with 16-pixel tiles gives 4 columns, 2 rows and 8 tiles.
        int cols = width / tileWidth;
        int rows = height / tileHeight;
        int tileCount = cols * rows;

        tileSet.xOffsets = new int[tileCount];
        tileSet.yOffsets = new int[tileCount];

        for (int j = rows; --j >= 0; ) {
            for (int i = cols; --i >= 0; ) {
                // Tiles are numbered across each row. Tile 5 with 4 columns is row 1, column 1, at
                // offset (x + 16, y + 16). The loops run backwards but fill every index.
                int ix = (j * cols) + i;
                tileSet.xOffsets[ix] = x + (i * tileWidth);
                tileSet.yOffsets[ix] = y + (j * tileHeight);
            }
        }
        return tileSet;
    }

    public final void drawTile(final Graphics g, final int index, final int x, final int y,
                                final int align) {
        // Without these bits the point is the top-left corner.
        final int hAlign = align & (Graphics.HCENTER | Graphics.RIGHT);

        int vAlign = align & (Graphics.VCENTER | Graphics.BOTTOM);

        // An HCENTER anchor at x 50 with tileWidth 16 places the tile's left edge at 42.
        int atX = (hAlign & Graphics.HCENTER) != 0 ? x - (tileWidth / 2) :
                ((hAlign & Graphics.RIGHT) != 0 ? x - tileWidth : x);

        int atY = (vAlign & Graphics.VCENTER) != 0 ? y - (tileHeight / 2) :
                ((vAlign & Graphics.BOTTOM) != 0 ? y - tileHeight : y);

        // With indexMap null the index is used as given. Otherwise it is translated, and an index
        // outside either array throws.
        int ix = indexMap == null ? index : indexMap[index];

        // The clip is replaced and left on this tile after the call, so later drawing on g is
        // confined to it until the caller resets the clip.
        g.setClip(atX, atY, tileWidth, tileHeight);
        g.drawImage(image, atX - xOffsets[ix], atY - yOffsets[ix],
                    Graphics.LEFT | Graphics.TOP);
    }
}
