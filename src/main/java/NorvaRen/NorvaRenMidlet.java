/*
 * Starts the game when the device launches the MIDlet: it stores itself in instance, creates the
 * game canvas, starts that canvas's threads and makes it current. Pausing and destroying do
 * nothing.
 */
package NorvaRen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * NorvaRenMidlet的MIDlet主類別.
 */
public class NorvaRenMidlet extends MIDlet {

	/**
	 * Set only in startApp, so it stays null until the first start.
	 */
	public static NorvaRenMidlet instance;
    private GameCanvas screen;
    public Display display;

    /* 建立FinMis的MIDlet */
    public NorvaRenMidlet() {}

    /* MIDlet開始执行 */
    public final void startApp() {
    	instance = this; 
    	display = Display.getDisplay(this);
        screen = new GameCanvas(this);
        screen.startThreads();
        Display.getDisplay(this).setCurrent(screen);
    }

    /* MIDlet暫停执行 */
    public final void pauseApp() {/* empty */}

    /* MIDlet销毁执行 */
    public final void destroyApp(final boolean unconditional) {/* empty */}
}
