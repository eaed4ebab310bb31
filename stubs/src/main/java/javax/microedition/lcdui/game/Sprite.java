/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's Sprite, frames cut from one image. */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR = 2;

    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private int frame;
    private int transform = TRANS_NONE;
    private int x;
    private int y;

    /** Frames lie left to right, then top to bottom. */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * There is no range check here, while MIDP's Sprite throws IndexOutOfBoundsException for a
     * frame outside the sequence.
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrameSequenceLength() {
        return (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        int columns = image.getWidth() / frameWidth;
        g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, frameHeight,
                transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }
}
