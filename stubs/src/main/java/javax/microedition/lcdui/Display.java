/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's Display, the host activity's screen. */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

import inlogic.android.app.InlogicMidletActivity;

public class Display {
    private static final Display display = new Display();

    public static Display getDisplay(MIDlet midlet) {
        return display;
    }

    public void setCurrent(Canvas canvas) {
        InlogicMidletActivity.DEFAULT_ACTIVITY.setContentView(canvas.view);
    }
}
