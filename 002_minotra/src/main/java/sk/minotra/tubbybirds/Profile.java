package sk.minotra.tubbybirds;

import android.content.Context;
import android.content.SharedPreferences;

import inlogic.android.app.InlogicMidletActivity;

/**
 * The player's settings and records, kept across launches in the app's SharedPreferences.
 */
public class Profile {
	public static boolean bMusic = true;
	/** True until the first launch's sound question is answered. */
	public static boolean bFirstTime = true;
	public static int iBestScore = 0;
	public static int iMedal = 0;

	public static void load() {
		SharedPreferences preferences = getPreferences();
		bMusic = preferences.getBoolean("music", true);
		bFirstTime = preferences.getBoolean("firstTime", true);
		iBestScore = preferences.getInt("bestScore", 0);
		iMedal = preferences.getInt("medal", 0);
	}

	public static void save() {
		getPreferences().edit()
				.putBoolean("music", bMusic)
				.putBoolean("firstTime", bFirstTime)
				.putInt("bestScore", iBestScore)
				.putInt("medal", iMedal)
				.commit();
	}

	private static SharedPreferences getPreferences() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY.getSharedPreferences("profile", Context.MODE_PRIVATE);
	}
}
