package sk.minotra.tubbybirds.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that MainCanvas shows, ticks and hands its events to.
 */
public interface IScreen {
	void update(long lTick);

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void beforeShow();

	void afterHide();

	void beforeInteruption();

	void afterInteruption();
}
