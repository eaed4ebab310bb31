/* Stand-in for the maker's MIDP layer for Android (not to be had): the activity that hosts the MIDlet named by its
 * manifest entry <meta-data android:name="MIDlet" android:value="class name"/>. */
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class InlogicMidletActivity extends Activity {
    public static InlogicMidletActivity DEFAULT_ACTIVITY = null;
    /** While false the screen is kept on. */
    public static boolean bDisableWakeLock = false;
    /** The game's logical screen size, chosen from the registered resolutions. */
    public static int screenWidth;
    public static int screenHeight;

    private static final List<int[]> supportedResolutions = new ArrayList<>();
    private static final List<int[]> replacementResolutions = new ArrayList<>();

    private MIDlet midlet;

    public static void addSupportedResolution(int width, int height) {
        supportedResolutions.add(new int[]{width, height});
    }

    /** A device of deviceWidth x deviceHeight gets the logical size width x height. */
    public static void addReplacementResolution(int deviceWidth, int deviceHeight, int width, int height) {
        replacementResolutions.add(new int[]{deviceWidth, deviceHeight, width, height});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DEFAULT_ACTIVITY = this;
        try {
            String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("MIDlet");
            midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can't create the MIDlet", e);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int[] size = chooseResolution(metrics.widthPixels, metrics.heightPixels);
        screenWidth = size[0];
        screenHeight = size[1];
        if (!bDisableWakeLock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** A supported size as it is, else the replacement's target, else the largest supported size that fits. */
    static int[] chooseResolution(int width, int height) {
        for (int[] size : supportedResolutions) {
            if (size[0] == width && size[1] == height) {
                return size;
            }
        }
        for (int[] replacement : replacementResolutions) {
            if (replacement[0] == width && replacement[1] == height) {
                return new int[]{replacement[2], replacement[3]};
            }
        }
        int[] best = {width, height};
        long bestArea = 0;
        for (int[] size : supportedResolutions) {
            if (size[0] <= width && size[1] <= height && (long) size[0] * size[1] > bestArea) {
                best = size;
                bestArea = (long) size[0] * size[1];
            }
        }
        return best;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            midlet.start();
        } catch (MIDletStateChangeException e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        midlet.pause();
        super.onPause();
    }

    /** The back key goes to the current Canvas as the right soft key, and does not close the app. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View canvas = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        return keyCode == KeyEvent.KEYCODE_BACK && canvas != null ? canvas.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View canvas = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        return keyCode == KeyEvent.KEYCODE_BACK && canvas != null ? canvas.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }
}
