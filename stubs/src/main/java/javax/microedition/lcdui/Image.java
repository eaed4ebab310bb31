/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's Image, decoded from the app's assets. */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import inlogic.android.app.InlogicMidletActivity;

public class Image {
    private static Bitmap.Config config = Bitmap.Config.ARGB_8888;
    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The config of the images decoded after this call. */
    public static void setImageConfig(Bitmap.Config imageConfig) {
        config = imageConfig;
    }

    /** name is the file's path in the app's assets, with or without a leading '/'. */
    public static Image createImage(String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inScaled = false;
        try (InputStream in = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().open(name.replaceFirst("^/", ""))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + name);
            }
            return new Image(bitmap);
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
