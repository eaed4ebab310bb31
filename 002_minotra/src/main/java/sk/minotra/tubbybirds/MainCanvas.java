/*
 * Connects an MIDP canvas to one screen object. The constructor stores the canvas size and a new
 * SoundManager in static fields before it builds ScreenMain, so all of them are ready when that
 * constructor runs. Painting, keys and pointers are passed straight to the screen.
 */
package sk.minotra.tubbybirds;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.screen.IScreen;
import sk.minotra.tubbybirds.screen.ScreenMain;

/**
 * The game's only Canvas. Paint, keys and pointers go to the screen, which is ticked every TICK ms on the UI
 * thread's looper once startGame has run.
 */
public class MainCanvas extends Canvas {
	public static final int TICK = 50;

	public static int WIDTH;
	public static int HEIGHT;
	public static SoundManager soundManager = null;
	/**
	 * The y of the latest pointer press, kept so it can be read outside pointerPressed.
	 */
	public static int lastPointerPressedY;

	private final IScreen screen;
	private boolean bInterrupted = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		public void run() {
			// The ticker reschedules itself before updating, so the next tick is queued whatever
			// update does. Each update is given TICK as the elapsed time, not the measured delay.
			handler.postDelayed(this, TICK);
			screen.update(TICK);
		}
	};

	public MainCanvas() {
		WIDTH = getWidth();
		HEIGHT = getHeight();
		soundManager = new SoundManager();
		screen = new ScreenMain(this);
	}

	public void startGame() {
		screen.beforeShow();
		handler.postDelayed(ticker, TICK);
	}

	public boolean isInterrupted() {
		return bInterrupted;
	}

	protected void paint(Graphics g) {
		screen.paint(g);
	}

	protected void showNotify() {
		// The screen is told it has resumed before the flag clears, and hideNotify sets the flag
		// before telling the screen, so isInterrupted is true during both callbacks.
		screen.afterInteruption();
		bInterrupted = false;
	}

	protected void hideNotify() {
		bInterrupted = true;
		screen.beforeInteruption();
	}

	protected void keyPressed(int keyCode) {
		screen.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		screen.keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		lastPointerPressedY = y;
		screen.pointerPressed(x, y);
	}

	protected void pointerDragged(int x, int y) {
		screen.pointerDragged(x, y);
	}

	protected void pointerReleased(int x, int y) {
		screen.pointerReleased(x, y);
	}
}
