package sk.minotra.tubbybirds.fx;

import android.content.Context;
import android.media.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.tubbybirds.Sounds;

/**
 * Plays the effects and the music of Sounds with one SoundPool. With sound off nothing plays.
 */
public class SoundManager {
	private static SoundPool soundPool = null;
	private static final Map<String, Integer> soundIds = new HashMap<String, Integer>();
	private static boolean bSoundOn = false;
	/** The stream of the last effect played to be stopped by stopSfx. */
	private static int sfxStream = 0;
	private int musicStream = 0;

	/** Loads every sound ahead, since a SoundPool loads in the background. */
	public SoundManager() {
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		soundIds.clear();
		for(String file : Sounds.GAME_SOUND_FILES) {
			load(file);
		}
		load(Sounds.MUSIC_MENU);
		load(Sounds.MUSIC_GAME_DAY);
		load(Sounds.MUSIC_GAME_NIGHT);
	}

	/** SoundPool loads from a file path: the asset is copied to the app's cache once. */
	private static void load(String file) {
		Context context = InlogicMidletActivity.DEFAULT_ACTIVITY;
		File copy = new File(context.getCacheDir(), file.replace('/', '_'));
		try {
			if(!copy.exists()) {
				InputStream in = context.getAssets().open(file);
				OutputStream out = new FileOutputStream(copy);
				byte[] buffer = new byte[4096];
				int read;
				while((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
			}
			soundIds.put(file, soundPool.load(copy.getPath(), 1));
		} catch (IOException e) {
			System.out.println("SoundManager> can't load " + file + ": " + e);
		}
	}

	private static int play(String file, int loops) {
		Integer id = soundIds.get(file);
		if(!bSoundOn || id == null) {
			return 0;
		}
		return soundPool.play(id, 1f, 1f, 1, loops, 1f);
	}

	public static void playSfx(String file) {
		play(file, 0);
	}

	/** With bStoppable the effect can be stopped by stopSfx, as the result jingle is. */
	public static void playSfx(String file, boolean bStoppable) {
		int stream = play(file, 0);
		if(bStoppable) {
			sfxStream = stream;
		}
	}

	public static void stopSfx() {
		soundPool.stop(sfxStream);
	}

	/** loops: the number of repeats, -1 for ever. */
	public void Play(String music, int loops) {
		musicStream = play(music, loops);
	}

	public void Stop() {
		soundPool.stop(musicStream);
	}

	public void SetSoundOn(boolean on) {
		bSoundOn = on;
		if(!on) {
			Stop();
			stopSfx();
		}
	}
}
