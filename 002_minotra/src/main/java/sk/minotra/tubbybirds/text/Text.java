package sk.minotra.tubbybirds.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * One set of the game's texts in one language, read from lines "n=text" in UTF-8.
 */
public class Text {
	private final Properties strings = new Properties();

	public Text(InputStream in) throws IOException {
		strings.load(new InputStreamReader(in, "UTF-8"));
	}

	public String getHashedString(int n) {
		return strings.getProperty(Integer.toString(n));
	}
}
