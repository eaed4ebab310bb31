/*
 * Asset paths of the game's sounds. Each SOUND_ value is an index into GAME_SOUND_FILES; for
 * example, SOUND_GAME_POINT, which is 4, picks snd/point.wav. The constants and the array order
 * must change together. The three music paths sit outside the array.
 */
package sk.minotra.tubbybirds;

/**
 * The game's sound files in the app's assets: the effects, indexed by the SOUND_ constants, and the music.
 */
public class Sounds {
	public static final int SOUND_MENU_LOGO = 0;
	public static final int SOUND_MENU_OK = 1;
	public static final int SOUND_MENU_CANCEL = 2;
	public static final int SOUND_GAME_JUMP = 3;
	public static final int SOUND_GAME_POINT = 4;
	public static final int SOUND_GAME_CRASH = 5;
	public static final int SOUND_GAME_CRASH2 = 6;
	public static final int SOUND_RESULT = 7;
	public static final int SOUND_MEDAL_BRONZE = 8;
	public static final int SOUND_MEDAL_SILVER = 9;
	public static final int SOUND_MEDAL_GOLD = 10;

	/**
	 * SoundManager loads every path in this array plus the three music files.
	 */
	public static final String[] GAME_SOUND_FILES = {
		"snd/logo.wav", "snd/ok.wav", "snd/cancel.wav", "snd/jump.wav", "snd/point.wav", "snd/crash.wav",
		"snd/crash2.wav", "snd/result.wav", "snd/bronze.wav", "snd/silver.wav", "snd/gold.wav"
	};

	public static final String MUSIC_MENU = "snd/menu.wav";
	public static final String MUSIC_GAME_DAY = "snd/day.wav";
	public static final String MUSIC_GAME_NIGHT = "snd/night.wav";
}
