/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's MIDlet, hosted by InlogicMidletActivity. */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {
    public static MIDlet DEFAULT_MIDLET = null;

    protected MIDlet() {
        DEFAULT_MIDLET = this;
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    /** The host activity drives the MIDlet's life as a phone's application manager does. */
    public final void start() throws MIDletStateChangeException {
        startApp();
    }

    public final void pause() {
        pauseApp();
    }

    /** "MIDlet-Name" and "MIDlet-Version" come from the app's manifest, "locale" from the device, e.g. "de-DE". */
    public final String getAppProperty(String key) {
        Activity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
        try {
            switch (key) {
                case "MIDlet-Name":
                    return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
                case "MIDlet-Version":
                    return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                case "locale":
                    return activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public final boolean platformRequest(String url) {
        InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return false;
    }

    /** Ends the MIDlet as on a phone: the activity finishes and the process ends with it. */
    public final void notifyDestroyed() {
        InlogicMidletActivity.DEFAULT_ACTIVITY.finish();
        Process.killProcess(Process.myPid());
    }
}
