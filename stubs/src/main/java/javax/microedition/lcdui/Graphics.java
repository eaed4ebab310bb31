/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's Graphics, drawing on an android.graphics.Canvas. */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.lcdui.game.Sprite;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    /** The save count under the clip, so that setClip replaces the clip instead of narrowing it. */
    private int clipBase;

    Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        clipBase = canvas.save();
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void fillRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(clipBase);
        clipBase = canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
    }

    /** transform is Sprite.TRANS_NONE or Sprite.TRANS_MIRROR (flipped left to right). */
    public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        if ((anchor & HCENTER) != 0) {
            xDest -= width / 2;
        } else if ((anchor & RIGHT) != 0) {
            xDest -= width;
        }
        if ((anchor & VCENTER) != 0) {
            yDest -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            yDest -= height;
        }
        canvas.save();
        if (transform == Sprite.TRANS_MIRROR) {
            canvas.scale(-1, 1, xDest + width / 2f, 0);
        }
        canvas.drawBitmap(img.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
                new Rect(xDest, yDest, xDest + width, yDest + height), null);
        canvas.restore();
    }
}
