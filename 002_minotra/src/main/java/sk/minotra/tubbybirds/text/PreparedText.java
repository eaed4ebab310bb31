package sk.minotra.tubbybirds.text;

import java.util.ArrayList;
import java.util.List;

import sk.minotra.tubbybirds.graphics.GFont;

/**
 * A text broken into lines for one font and width.
 */
public class PreparedText {
	private final GFont font;
	private final List<String> lines = new ArrayList<String>();

	public PreparedText(GFont font) {
		this.font = font;
	}

	/**
	 * Breaks at each '\n', where an empty line stays a line, and at the spaces that keep each line within maxWidth.
	 * A single word wider than maxWidth gets a line of its own.
	 */
	public void prepareText(String text, int maxWidth) {
		lines.clear();
		for(String paragraph : text.split("\n", -1)) {
			String line = "";
			for(String word : paragraph.split(" ")) {
				String longer = line.length() == 0 ? word : line + " " + word;
				if(line.length() > 0 && font.stringWidth(longer) > maxWidth) {
					lines.add(line);
					line = word;
				}
				else {
					line = longer;
				}
			}
			lines.add(line);
		}
	}

	public int getTextHeight() {
		return lines.size() * font.getHeight();
	}

	public String getText(int i) {
		return lines.get(i);
	}
}
