package sk.minotra.tubbybirds.util;

public class Keys {
	/**
	 * The screen gets the right soft key as 17: ScreenMain.keyReleased turns the release of -7 into it, so that the
	 * back key, which sends -7 on press and on release, acts once per press.
	 */
	public static boolean isFKRightCode(int keyCode) {
		return keyCode == 17;
	}
}
