/*
 * Draws text from a bitmap font: one image holds every glyph in rows, and the constructor finds
 * each glyph's cell from the character list and widths. The character list uses '\n' to split the
 * image's rows. getIndex maps a character to its cell by linear search. The draw methods cut that
 * cell out of the image. Characters without a cell advance the pen by spaceWidth instead of
 * drawing.
 */
package sk.minotra.tubbybirds.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GFont {
	
	private Image font = null;

	/**
	 * Indexed like chrs, with no entries for the '\n' row breaks; the caller's array is kept as
	 * given.
	 */
	private short charWidths [] = null;
	private short charXPos [] = null;
	private short charYPos [] = null;
	private char chrs [] = null;

	private int height = 0;
	private int spaceWidth = 0;
	private int charSpaceWidth = 0;

	/**
	 * Example: chars "AB\nC", widths {5,6,7}, image 20 high gives two rows of height 10, with A at
	 * (0,0), B at (5,0) and C at (0,10).
	 */
	public GFont(Image fontImg, char [] chars, short charWidths [], int charSpaceWidth, int spaceWidth) {
		this.font = fontImg;
		this.charWidths = charWidths;
		this.spaceWidth = spaceWidth;
		this.charSpaceWidth = charSpaceWidth;

		// each '\n' in chars starts a new row in the font image
		int nLines, i;
		for(i = 0, nLines = 1; i < chars.length; i++) {
			if(chars[i] == '\n') {
				nLines++;
			}
		}

		// Every row gets the same height; integer division drops any leftover pixels.
		height = fontImg.getHeight() / nLines;

		// Row breaks take no slot, so one entry is left for each real glyph.
		chrs = new char[chars.length - (nLines - 1)];
		charXPos = new short[chrs.length];
		charYPos = new short[chrs.length];

		int k, xPos, yPos;
		for(i = k = xPos = yPos = 0; i < chars.length; i++) {
			if(chars[i] != '\n') {
				chrs[k] = chars[i];
				charXPos[k] = (short) xPos;
				charYPos[k] = (short) yPos;
				// k counts only glyphs, which keeps it in step with charWidths while i also passes
				// over the '\n' breaks.
				xPos += charWidths[k++];
			}
			else {
				xPos = 0;
				yPos += height;
			}
		}
	}

	public int getSpaceWidth() {
		return spaceWidth;
	}

	public void drawChar(Graphics g, int x, int y, char ch) {
		int charIndex = getIndex(ch);
		// A character not found in the font, such as a space, draws nothing.
		if(charIndex == -1)
			return;
		// Draws the whole image shifted so the glyph's cell lands at (x, y), with the clip hiding
		// the rest; the clip stays set after return.
		g.setClip(x, y, charWidths [charIndex], height);
		g.drawImage(font, x - charXPos [charIndex], y - charYPos [charIndex], Graphics.TOP | Graphics.LEFT);
	}

	public void drawString(Graphics g, String str, int x, int y, int anchor) {
		int charIndex;
		int length = str.length();

		// Bit 2 lifts the text by a full row height and bit 0x20 by half a row; with neither, y is
		// the top edge.
		if((anchor & 2) == 2) {
			y -= height;
		}
		else if((anchor & 0x20) == 0x20) {
			y -= height / 2;
		}

		// Bit 4 draws left to right from x, and bit 0x40 first moves x back by half the string
		// width to centre it. An anchor with none of bits 4, 0x40 or 8 draws nothing.
		if((anchor & 4) == 4 || (anchor & 0x40) == 0x40) {
			if((anchor & 0x40) == 0x40)
				x -= stringWidth(str) / 2;
			for(int i = 0; i < length; i++) {
				charIndex = getIndex(str.charAt(i));
				if(charIndex == -1)
					x += spaceWidth;
				else {
					g.drawRegion(font, charXPos[charIndex], charYPos[charIndex], charWidths[charIndex], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
					x += charWidths[charIndex] + charSpaceWidth;
				}
			}
		}
		else if((anchor & 8) == 8) {
			// Bit 8 walks the string backwards so its last glyph ends at x.
			for(int i = length - 1; i >= 0; i--) {
				charIndex = getIndex(str.charAt(i));
				if(charIndex == -1)
					x -= spaceWidth;
				else {
					x -= charWidths[charIndex];
					g.drawRegion(font, charXPos[charIndex], charYPos[charIndex], charWidths[charIndex], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
					x -= charSpaceWidth;
				}
			}
		}
	}

	/**
	 * Same placement rules as the String overload, for a char array.
	 */
	public void drawString(Graphics g, char [] str, int x, int y, int anchor) {
		int charIndex;
		int length = str.length;

		if((anchor & 2) == 2) {
			y -= height;
		}
		else if((anchor & 0x20) == 0x20) {
			y -= height / 2;
		}

		if((anchor & 4) == 4 || (anchor & 0x40) == 0x40) {
			if((anchor & 0x40) == 0x40)
				x -= stringWidth(str) / 2;
			for(int i = 0; i < length; i++) {
				charIndex = getIndex(str[i]);
				if(charIndex == -1)
					x += spaceWidth;
				else {
					g.drawRegion(font, charXPos[charIndex], charYPos[charIndex], charWidths[charIndex], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
					x += charWidths[charIndex] + charSpaceWidth;
				}
			}
		}
		else if((anchor & 8) == 8) {
			for(int i = length - 1; i >= 0; i--) {
				charIndex = getIndex(str[i]);
				if(charIndex == -1)
					x -= spaceWidth;
				else {
					x -= charWidths[charIndex];
					g.drawRegion(font, charXPos[charIndex], charYPos[charIndex], charWidths[charIndex], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
					x -= charSpaceWidth;
				}
			}
		}
	}

	/**
	 * The first matching entry wins when a character is listed twice; the result is -1 when the
	 * character has no cell.
	 */
	private int getIndex(char ch) {
		int i, chrIndex;

		for(i = 0, chrIndex = -1; i < chrs.length; i++)
			if(chrs[i] == ch) {
				chrIndex = i;
				break;
			}

		return chrIndex;
	}

	/**
	 * The spacing is counted after every glyph, the last one included: "AB" with widths 5 and 6
	 * and charSpaceWidth 1 gives 13.
	 */
	public int stringWidth(char [] str) {
		int width = 0;
		int charIndex;
		for(int i = str.length - 1; i >= 0; i--) {
			charIndex = getIndex(str[i]);
			if(charIndex == -1)
				width += spaceWidth;
			else
				width += charWidths[charIndex] + charSpaceWidth;
		}

		return width;
	}

	public int stringWidth(String str) {
		int width = 0;
		int charIndex;
		for(int i = str.length() - 1; i >= 0; i--) {
			charIndex = getIndex(str.charAt(i));
			if(charIndex == -1)
				width += spaceWidth;
			else
				width += charWidths[charIndex] + charSpaceWidth;
		}

		return width;
	}

	/**
	 * Height of one glyph row, as worked out in the constructor.
	 */
	public int getHeight() {
		return height;
	}
}
