/*
 * A mutable integer rectangle with half-open bounds: contains includes the x and y edges but
 * excludes the right and bottom edges.
 */
package sk.minotra.tubbybirds.util;

public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getCenterX() {
		// The shift halves the width and rounds down, so a width of 5 gives x + 2.
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}

	/** True when the two overlap; rectangles that only touch at an edge don't. */
	public boolean intersects(Rectangle r) {
		return x < r.getRight() && r.x < getRight() && y < r.getBottom() && r.y < getBottom();
	}

	public boolean contains(int px, int py) {
		return px >= x && px < getRight() && py >= y && py < getBottom();
	}
}
