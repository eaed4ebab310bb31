/*
 * Every loader fills a fixed-size static array at the ids it is given, so each id must be below
 * that array's length. Any missing asset becomes a RuntimeException that names the file. Text and
 * font descriptions are read through the activity's AssetManager with relative names, while the
 * PNGs go through Image.createImage with paths that start with '/'.
 */
package sk.minotra.tubbybirds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.text.Text;

/**
 * Loads the game's data from the app's assets into arrays indexed by id: text/LANG/ID.properties, font/ID.png with
 * font/ID.txt (its chars; their widths; charSpace,spaceWidth), img/ID.png, and spr/ID.png cut into the frame size
 * that spr/frames.properties gives as "ID=width,height".
 */
public class Resources {
	/**
	 * loadText reads this, so the language must be set before any text is loaded.
	 */
	public static String langCode = "en";

	/**
	 * The array sizes bound the ids: text 0, fonts 0 to 3, images 0 to 22 and sprites 0 to 12.
	 */
	public static Text[] resTexts = new Text[1];
	public static GFont[] resGFonts = new GFont[4];
	public static Image[] resImgs = new Image[23];
	public static Sprite[] resSprs = new Sprite[13];

	/** code is one of en, de, fr, it, es and br. */
	public static void initLangDirs(String code) {
		langCode = code;
	}

	public static void loadText(int id) {
		String name = "text/" + langCode + "/" + id + ".properties";
		try {
			resTexts[id] = new Text(open(name));
		} catch (IOException e) {
			throw new RuntimeException("can't load " + name, e);
		}
	}

	public static void loadGFonts(int[] ids) {
		for(int i = 0; i < ids.length; i++) {
			String name = "font/" + ids[i] + ".txt";
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(open(name), "UTF-8"));
				// The first line gives the glyph characters in order, and the second line gives
				// one width per character, in the same order.
				char[] chars = reader.readLine().toCharArray();
				String[] widths = reader.readLine().split(",");
				// The third line is "charSpace,spaceWidth". For example, "3,4" gives a charSpace
				// of 3 and a spaceWidth of 4.
				String[] spaces = reader.readLine().split(",");
				reader.close();
				short[] charWidths = new short[widths.length];
				for(int k = 0; k < widths.length; k++) {
					// trim lets the widths be written as "5, 6".
					charWidths[k] = Short.parseShort(widths[k].trim());
				}
				resGFonts[ids[i]] = new GFont(Image.createImage("/font/" + ids[i] + ".png"), chars, charWidths,
						Integer.parseInt(spaces[0].trim()), Integer.parseInt(spaces[1].trim()));
			} catch (IOException e) {
				throw new RuntimeException("can't load " + name, e);
			}
		}
	}

	public static void loadImages(int[] ids) {
		for(int i = 0; i < ids.length; i++) {
			resImgs[ids[i]] = createImage("/img/" + ids[i] + ".png");
		}
	}

	public static void loadSprites(int[] ids) {
		Properties frames = new Properties();
		try {
			// The frame table is read again on each call.
			frames.load(open("spr/frames.properties"));
		} catch (IOException e) {
			throw new RuntimeException("can't load spr/frames.properties", e);
		}
		for(int i = 0; i < ids.length; i++) {
			// The key is the decimal id, so every loaded sprite id needs an entry.
			String[] size = frames.getProperty(Integer.toString(ids[i])).split(",");
			// For example, "ID=32,24" cuts the PNG into 32x24 frames.
			resSprs[ids[i]] = new Sprite(createImage("/spr/" + ids[i] + ".png"), Integer.parseInt(size[0].trim()),
					Integer.parseInt(size[1].trim()));
		}
	}

	/**
	 * Turns the checked IOException into an unchecked one, so the loaders need no throws clause.
	 */
	private static Image createImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			throw new RuntimeException("can't load " + name, e);
		}
	}

	private static InputStream open(String name) throws IOException {
		return InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().open(name);
	}
}
