/*
 * Full-screen menu with two modes that share one canvas. Mode 0 draws a scrolling item list around
 * a highlighted selection. Mode 1 shows a titled page of word-wrapped text that scrolls up and
 * down. Keys move the selection or the text offset, and a selection is passed back to the game
 * canvas as an index and a label. The exit key reports -1 with a null label and returns the
 * display to returnScreen. showText fills lines and switches to mode 1; the select key in mode 1
 * goes back to the list.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 遊戲選單類別.
 */
public final class MenuCanvas extends FullCanvas {
   
	private MIDlet midlet;
   
	private Displayable returnScreen;
   
	private GameCanvas callback;
   
	private int width = getWidth();
   
	private int height = getHeight();
   
	private int selectKey;
   
	private int exitKey;
   
	private String items[];
   
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, 
									Font.STYLE_BOLD, Font.SIZE_SMALL);
   
	private Font textFont = Font.getFont(Font.FACE_SYSTEM, 
									Font.STYLE_PLAIN, Font.SIZE_SMALL);
   
	private int selectedIndex = 0;
	 
	private int itemsY = 20;
	
	/**
	 * Row pitch for the list rows, the text lines and both scroll limits.
	 */
	private int lineHeight = titleFont.getHeight() + 3;
	
	private int listTop = 20;
	
	/**
	 * Rows that fit below the title and its rule. For example, height 128 with lineHeight 16 gives
	 * (128 - 16 - 4 - 20) / 16 = 5.
	 */
	private int visibleRows = (height - lineHeight - 4 - listTop) / lineHeight;
	 
	/**
	 * firstVisible and lastVisible bound the item indices in view. keyPressed shifts both by one
	 * when the selection leaves that window and resets them when the selection wraps.
	 */
	private int firstVisible = 0;
	
	private int lastVisible = firstVisible + visibleRows - 1;
	 
	private int selectedColor = 0x33CC66;
	
	private int normalColor = 0xffffff;
	
	private int titleColor = 0xffff00;
	
	private int highlightColor = 0x073F3F;
	 
	private int backgroundColor = 0;
	
	private int textColor = 0xffffff;
	
	private int scrollBarColor = 0xffff00;
	
	private int scrollThumbColor = 0x63652A;
	 
	/**
	 * 0 shows the item list; 1 shows the text set by showText.
	 */
	private int mode = 0;
	
	private String title;
	
	private String body; 
	//文字
	private int titleY = 5;
	
	private int clipX = 0;
	
	private int textStartY = titleY + 15;
	
	private int clipWidth = width;
	
	private int clipHeight = height - 40;
	
	/**
	 * Baseline origin of the text page. DOWN lowers it, and UP raises it in the same steps until
	 * it is back at textStartY.
	 */
	private int scrollOffset = textStartY;
	
	//格式化文字
	public Vector lines = new Vector();
	
	public int margin = 8;

	public MenuCanvas(MIDlet midlet, Displayable returnScreen,
			GameCanvas callback, String items[], int selectKey, int exitKey) {
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		this.callback = callback;
		this.items = items;
		this.selectKey = selectKey;
		this.exitKey = exitKey;
	}

	public final void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(textColor);
		g.setClip(0, 0, width, height);
		g.setFont(titleFont);
		g.setColor(titleColor);
		switch (mode) {
		case 0:
			title = "-=菜单=-";
			g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
			
			g.drawLine(5, lineHeight + 2, width - 5, lineHeight + 2);
			// Confines the list to the window below the rule, so rows scrolled out of view cannot
			// paint over the title or the soft-key labels.
			g.setClip(0, lineHeight + 4, width, visibleRows * lineHeight + 10);
			// Shifts the list up by the scrolled rows. With firstVisible 2 and lineHeight 16,
			// itemsY is 20 - 32 = -12, so item 2 lands at -12 + 32 + 5 = 25, the first visible
			// row.
			itemsY = listTop - firstVisible * lineHeight;
			g.setColor(highlightColor);
			g.fillRect(0, itemsY - 1 + selectedIndex * lineHeight, width,
					lineHeight);
			for (int j = 0; j < items.length; j++) {
				if (j == selectedIndex) {
					g.setColor(selectedColor);
					g.setFont(titleFont); //bold
					g.drawString("* " + items[j] + " *", width / 2, itemsY + lineHeight * j + 5,
							Graphics.TOP | Graphics.HCENTER);
				} else {
					g.setColor(normalColor);
					g.setFont(textFont);
					g.drawString(items[j], width / 2, itemsY + lineHeight * j + 5,
							Graphics.TOP | Graphics.HCENTER);					
				}
			}
			g.setColor(scrollBarColor);
			g.fillRect(width - 5, listTop, 5, visibleRows * lineHeight + 10);
			if (items.length > visibleRows) {
				g.setColor(scrollThumbColor);
				// The track is visibleRows * lineHeight + 10 pixels tall, and each item gets an
				// equal integer slice of it. With 5 rows of 16 and 10 items, that is 90 / 10 = 9,
				// so the thumb sits at listTop + 9 * selectedIndex.
				g.fillRect((width - 5) + 1, listTop + ((visibleRows * lineHeight + 10)
						/ items.length * selectedIndex), 3, (visibleRows * lineHeight + 10)/ items.length);
			}
			//soft key left and right
			g.setClip(0, 0, width, height);
			g.setColor(titleColor);
			g.drawString("选择", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 1:
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			
			g.setColor(titleColor);
			g.drawString(title, width / 2, titleY, Graphics.TOP | Graphics.HCENTER);
			g.drawString("回菜单", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("回游戏", width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);

			g.setColor(textColor);
			g.setClip(clipX, textStartY, clipWidth, clipHeight);
			for (int i = 0; i < lines.size(); i++) {
				// Line i sits on baseline scrollOffset + (i + 1) * lineHeight. The clip set just
				// above hides lines that fall outside the text area.
				g.drawString((String)lines.elementAt(i), 0 + margin / 2,
						scrollOffset + (i + 1) * lineHeight, Graphics.BASELINE | Graphics.LEFT);
			}
			g.setClip(0, 0, width, height);
			break;
		}
	}

	public final void keyPressed(int keyCode) {
		// Arrows are tested as game actions, while selectKey and exitKey are compared with the raw
		// key code.
		int key = getGameAction(keyCode);
		switch (mode) {
		case 0:
			switch (key) {
			case UP:
				selectedIndex--;
				// Wraps to the last item and scrolls the window so that it ends there. With 3
				// items and 5 rows, firstVisible would be -2, so it is clamped to 0.
				if (selectedIndex < 0) {
					selectedIndex = items.length - 1;
					lastVisible = items.length - 1;
					firstVisible = lastVisible - visibleRows + 1;
					if (firstVisible < 0) {
						firstVisible = 0;
					}
				}
				else if (selectedIndex < firstVisible) {
					firstVisible--;
					lastVisible--;
				}
				break;

			case DOWN:
				selectedIndex++;
				// Wraps to the first item and puts the window back at the top.
				if (selectedIndex >= items.length) {
					selectedIndex = 0;
					firstVisible = 0;
					lastVisible = firstVisible + visibleRows - 1;
				}
				else if (selectedIndex > lastVisible) {
					firstVisible++;
					lastVisible++;
				}
				break;
			}
			// Runs after the arrow handling for the same key, so the callback receives the index
			// as it is after any move.
			if (keyCode == selectKey || key == FIRE) {
				callback.onMenuCommand(selectedIndex, items[selectedIndex]);
			}
			if (keyCode == exitKey) {
				exit();
			}
			break;
		case 1:
			if (keyCode == exitKey) {
				mode = 0;
				exit();
			} else if (keyCode == selectKey) {
				mode = 0;
			} else {
				// Each step is the text font height plus 5, which is not the same as lineHeight.
				if (key == UP && scrollOffset < textStartY) {
					scrollOffset += textFont.getHeight() + 5;
				}
				// Lower limit: with 12 lines, 5 rows and lineHeight 16, scrolling stops at -112.
				// With fewer lines than rows the limit is above textStartY, so DOWN does nothing.
				if (key == DOWN && scrollOffset > -(lines.size() - visibleRows) * lineHeight) {
					scrollOffset -= textFont.getHeight() + 5;
				}
			}
			break;
		}
		repaint();
	}

	//顯示
	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
	}

	//Exit
	public final void exit() {
		// With a null callback, nothing is reported and the display stays on this menu.
		if (callback != null) {
			callback.onMenuCommand(-1, null);
			Display.getDisplay(midlet).setCurrent(returnScreen);
		}
	}

	public final void showText(String title, String body) {
		this.title = title;
		this.body = body;
		scrollOffset = textStartY;
		// The width is reduced by margin, which matches the indent of margin / 2 used when the
		// lines are drawn.
		lines = wrapText(textFont, body, clipWidth - margin);
		mode = 1;
		repaint();
	}

	/**
	 * Splits text into lines at each "_", which is dropped, and also wherever the next character
	 * would exceed maxWidth; that character then starts the next line. For "ab_cd" with room to
	 * spare, the result is "ab" and "cd". Empty text yields no lines.
	 */
	public final Vector wrapText(Font font, String text, int maxWidth) {
		String delim = "_";
		// Clears the shared field in place, so lines and the returned vector are the same object.
		lines.removeAllElements();
		int end = 0, begin = 0;
		int charCount = 0;
		for (int i = 0; i < text.length(); i++) {
			charCount++;
			if (i >= text.length() - 1 ||
				(text.substring(i, i + 1)).equals(delim) ||
				font.substringWidth(text, begin, charCount) > maxWidth) {
				
				// On the last character the line ends after it; otherwise it ends before the
				// character at i.
				if (i >= text.length() - 1) { end = i + 1; }
				else { end = i; }
				
				lines.addElement(text.substring(begin, end));
				if (((text.substring(i, i + 1)).equals(delim))) {
					begin = i + 1;
				}
				else { begin = i; }
				// The count restarts at the characters of the next line up to i: the one that broke
				// the line, or none after a "_".
				charCount = i + 1 - begin;
			}
		}
		return lines;
	}
}
