/*
 * Holds one game entry for the bundle's list: the APK file name, the icon, the package URI and
 * whether the package is installed. Only the installed flag can change after construction.
 */
package sk.minotra.games.bundle1;

import android.graphics.drawable.Drawable;

public class GameDef {

    private final String apkFile;
    private final Drawable icon;
    private final String uri;
    /**
     * This is the only mutable field, so an existing entry can be marked as installed when an
     * install finishes.
     */
    private boolean installed;

    public GameDef(String apkFile, Drawable icon, String uri, boolean installed) {
        this.apkFile = apkFile;
        this.icon = icon;
        this.uri = uri;
        this.installed = installed;
    }

    public String getApkFile() {
        return apkFile;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getUri() {
        return uri;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
