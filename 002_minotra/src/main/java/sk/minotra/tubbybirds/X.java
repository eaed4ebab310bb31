/*
 * Boots the game as a MIDlet and sets up the Android wrapper it runs under. The constructor stores
 * the single instance and registers screen sizes with InlogicMidletActivity. It also turns off the
 * wake lock when the package name contains ".nook". startApp builds one shared MainCanvas on the
 * first start and only resumes it on later starts. pauseApp passes pauses to that canvas. The
 * static quitApp shuts the app down from anywhere through the stored instance.
 */
package sk.minotra.tubbybirds;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class X extends MIDlet {
	/**
	 * Set by the constructor so static code such as quitApp can reach the running MIDlet.
	 */
	public static X singleton = null;
	/**
	 * Stays null until the first startApp, so whether it is null tells a first start apart from a
	 * resume.
	 */
	public static MainCanvas mainCanvas = null;

	public X() {
		// Nook builds must not hold a wake lock
		if(InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".nook")) {
			InlogicMidletActivity.bDisableWakeLock = true;
		}
		
		// Assigned before any other setup so the instance is reachable even if later steps are
		// slow.
		singleton = this;

		// Sizes registered as supported; the game lays itself out for these directly.
		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(240, 400);
		InlogicMidletActivity.addSupportedResolution(320, 480);
		InlogicMidletActivity.addSupportedResolution(360, 480);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);
		InlogicMidletActivity.addSupportedResolution(480, 854);
		// Each call pairs a screen size (first two arguments) with a 480-wide size (last two) of
		// about the same proportions, e.g. 540/960 and 480/854 both come to about 0.56.
		InlogicMidletActivity.addReplacementResolution(540, 960, 480, 854);
		InlogicMidletActivity.addReplacementResolution(600, 1024, 480, 820);
		InlogicMidletActivity.addReplacementResolution(640, 1024, 480, 768);
		InlogicMidletActivity.addReplacementResolution(768, 1024, 480, 640);
		InlogicMidletActivity.addReplacementResolution(720, 1280, 480, 854);
		InlogicMidletActivity.addReplacementResolution(800, 1280, 480, 768);
		InlogicMidletActivity.addReplacementResolution(768, 1366, 480, 854);
		InlogicMidletActivity.addReplacementResolution(900, 1440, 480, 768);
		InlogicMidletActivity.addReplacementResolution(1080, 1920, 480, 854);
		InlogicMidletActivity.addReplacementResolution(1200, 1920, 480, 768);
		InlogicMidletActivity.addReplacementResolution(1280, 1920, 480, 720);
		InlogicMidletActivity.addReplacementResolution(576, 1024, 480, 854);
		InlogicMidletActivity.addReplacementResolution(640, 960, 480, 720);
		InlogicMidletActivity.addReplacementResolution(640, 1136, 480, 854);
		InlogicMidletActivity.addReplacementResolution(720, 960, 480, 640);
		InlogicMidletActivity.addReplacementResolution(720, 1152, 480, 768);
		InlogicMidletActivity.addReplacementResolution(720, 1232, 480, 820);
		InlogicMidletActivity.addReplacementResolution(768, 1152, 480, 720);
		InlogicMidletActivity.addReplacementResolution(768, 1280, 480, 800);
		InlogicMidletActivity.addReplacementResolution(800, 1205, 480, 720);
		InlogicMidletActivity.addReplacementResolution(800, 1232, 480, 740);
		InlogicMidletActivity.addReplacementResolution(864, 1152, 480, 640);
		InlogicMidletActivity.addReplacementResolution(864, 1280, 480, 712);
		InlogicMidletActivity.addReplacementResolution(900, 1356, 480, 720);
		InlogicMidletActivity.addReplacementResolution(900, 1600, 480, 854);
		InlogicMidletActivity.addReplacementResolution(960, 1280, 480, 640);
		InlogicMidletActivity.addReplacementResolution(960, 1440, 480, 720);
		InlogicMidletActivity.addReplacementResolution(1024, 1280, 480, 600);
		InlogicMidletActivity.addReplacementResolution(1050, 1680, 480, 768);
		InlogicMidletActivity.addReplacementResolution(1080, 1776, 480, 800);
		InlogicMidletActivity.addReplacementResolution(1080, 1812, 480, 800);
		InlogicMidletActivity.addReplacementResolution(1080, 1848, 480, 820);
		InlogicMidletActivity.addReplacementResolution(1152, 2048, 480, 854);
		InlogicMidletActivity.addReplacementResolution(1156, 1920, 480, 800);
		InlogicMidletActivity.addReplacementResolution(1200, 1824, 480, 720);
		InlogicMidletActivity.addReplacementResolution(1246, 1920, 480, 740);
		InlogicMidletActivity.addReplacementResolution(1280, 1836, 480, 688);
		InlogicMidletActivity.addReplacementResolution(1440, 2392, 480, 800);
		InlogicMidletActivity.addReplacementResolution(1440, 2560, 480, 854);
		InlogicMidletActivity.addReplacementResolution(1510, 1920, 480, 610);
		InlogicMidletActivity.addReplacementResolution(1536, 1952, 480, 610);
		InlogicMidletActivity.addReplacementResolution(1536, 2048, 480, 640);
		InlogicMidletActivity.addReplacementResolution(1600, 2464, 480, 740);
		InlogicMidletActivity.addReplacementResolution(1600, 2560, 480, 768);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() throws MIDletStateChangeException {
		// MIDP calls startApp again after pauseApp, so only the first call builds the canvas;
		// later calls keep the existing game state.
		if(mainCanvas == null) {
			mainCanvas = new MainCanvas();
			// The canvas is shown through this MIDlet's Display before its game loop is started.
			Display.getDisplay(this).setCurrent(mainCanvas);
			mainCanvas.startGame();
		}
		else
			mainCanvas.showNotify();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
		// A pause can arrive before the first startApp has built the canvas, hence the null check.
		if(mainCanvas != null)
			mainCanvas.hideNotify();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
	}

	public void requestLink(String link) {
		// Any exception from platformRequest is swallowed and its boolean result is dropped, so
		// callers get no sign that the link failed to open.
		try {
			this.platformRequest(link);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs the constructor to have run (singleton set) and MainCanvas.soundManager to exist;
	 * sound is stopped first, then the MIDlet reports itself destroyed.
	 */
	public static void quitApp() {
		MainCanvas.soundManager.Stop();
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}
}
