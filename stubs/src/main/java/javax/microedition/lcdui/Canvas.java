/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's Canvas on an Android view, scaled from
 * the game's logical size to the screen. */
package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

public abstract class Canvas {
    /** The right soft key, which Android's back key stands for. */
    private static final int KEY_SOFT_RIGHT = -7;

    final View view = new View(InlogicMidletActivity.DEFAULT_ACTIVITY) {
        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            canvas.save();
            canvas.scale(getWidth() / (float) Canvas.this.getWidth(), getHeight() / (float) Canvas.this.getHeight());
            paint(new Graphics(canvas));
            canvas.restore();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the back key reaches keyPressed, as KEY_SOFT_RIGHT, while MIDP passes every key
            // to keyPressed.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
            keyPressed(KEY_SOFT_RIGHT);
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyUp(keyCode, event);
            }
            keyReleased(KEY_SOFT_RIGHT);
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) (event.getX() * Canvas.this.getWidth() / getWidth());
            int y = (int) (event.getY() * Canvas.this.getHeight() / getHeight());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointerPressed(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerDragged(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    pointerReleased(x, y);
                    break;
            }
            return true;
        }
    };

    protected abstract void paint(Graphics g);

    /** The game's logical width, chosen by InlogicMidletActivity for the device's screen. */
    public int getWidth() {
        return InlogicMidletActivity.screenWidth;
    }

    public int getHeight() {
        return InlogicMidletActivity.screenHeight;
    }

    public void repaint() {
        view.invalidate();
    }

    /**
     * No stub code calls showNotify or hideNotify, while MIDP calls them when the canvas is shown
     * or hidden.
     */
    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }
}
