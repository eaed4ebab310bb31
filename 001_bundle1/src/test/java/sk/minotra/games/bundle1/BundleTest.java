/*
 * Robolectric tests that drive MainActivity's list of an "all" entry followed by two games.
 * Installed packages are faked through the shadow PackageManager. The tests tap list items, answer
 * permission requests by hand and play each installer result back through receiveResult. The
 * helpers idle the main looper before checking anything, because list updates and the extraction's
 * result are posted there. finishInstall registers the package before it delivers RESULT_OK, the
 * same order as a real installer that finishes before it returns.
 */
package sk.minotra.games.bundle1;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BundleTest {

    /**
     * The games' package names, in the order they follow the "all" entry in the list.
     */
    private static final String JEWELS = "sk.minotra.games.jewels";
    private static final String JUMP = "sk.minotra.games.jump";
    /**
     * The one permission the activity requests before it extracts an APK.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // MainActivity keeps these statics from one test to the next
        for (String name : new String[] {"games", "properties"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the paths of its first test, and each test has another data folder
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Background AsyncTask work runs at once on the calling thread, so extraction finishes
        // inside the test. Only the main-looper part still needs idling, and the helpers do that.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void launchListsAllThenGamesWithTheirMarks() {
        installed(JUMP);
        ListView lv = launch().findViewById(R.id.lvGames);
        // Position 0 is the "all" entry, which has an empty URI.
        String[] uris = {"", JEWELS, JUMP};
        for (int i = 0; i < uris.length; i++) {
            assertEquals(uris[i], ((GameDef) lv.getItemAtPosition(i)).getUri());
            assertNotNull(((ImageView) lv.getChildAt(i).findViewById(R.id.ivGameIcon)).getDrawable());
            // Only JUMP at position 2 is installed, so only it is marked. The "all" entry stays
            // unmarked because JEWELS is not installed.
            assertEquals(i == 2, marked(lv, i));
        }
        assertEquals(3, lv.getChildCount());
    }

    @Test
    public void tapGameAsksPermissionExtractsAndInstalls() throws Exception {
        MainActivity a = launch();
        tap(a, 1);
        // Without the permission, a tap first requests it instead of extracting.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grant comes before the callback, so a check of the permission inside the
        // callback sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        a.onRequestPermissionsResult(1, PERMS, new int[] {PackageManager.PERMISSION_GRANTED});
        // The progress dialog covers the extraction and is gone once the installer is opened.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Extracting...", shadowOf(dialog).getMessage().toString());
        Intent intent = installerOpened(a, "jewels.apk");
        assertFalse(dialog.isShowing());
        finishInstall(a, intent, JEWELS);
        // After the install result comes back, the extracted copy is removed from the cache.
        assertFalse(new File(a.getCacheDir(), "jewels.apk").exists());
        assertTrue(marked(a.findViewById(R.id.lvGames), 1));
    }

    @Test
    public void tapAllInstallsEachGameInTurn() throws Exception {
        // With the permission already granted, tapping "all" installs JEWELS and then JUMP. Each
        // RESULT_OK opens the installer for the next game, and after the last one the bundle's own
        // uninstall is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        MainActivity a = launch();
        tap(a, 0);
        finishInstall(a, installerOpened(a, "jewels.apk"), JEWELS);
        finishInstall(a, installerOpened(a, "jump.apk"), JUMP);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(marked(a.findViewById(R.id.lvGames), 2));
    }

    @Test
    public void lastInstallAsksToUninstallTheBundle() throws Exception {
        // JUMP is already present, so installing JEWELS completes the set and leads straight to
        // uninstalling the bundle.
        installed(JUMP);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        MainActivity a = launch();
        tap(a, 1);
        finishInstall(a, installerOpened(a, "jewels.apk"), JEWELS);
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:sk.minotra.games.bundle1", uninstall.getDataString());
    }

    @Test
    public void installedGameAndRefusedPermissionDoNothing() {
        installed(JEWELS);
        MainActivity a = launch();
        // Tapping an installed game requests nothing.
        tap(a, 1);
        assertNull(shadowOf(a).getLastRequestedPermission());
        tap(a, 2);
        // The permission request shows up as an activity started for result, with the tapped
        // position, 2, as its request code.
        assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);
        a.onRequestPermissionsResult(2, PERMS, new int[] {PackageManager.PERMISSION_DENIED});
        // After the denial, no dialog, installer or extracted file may appear even once posted
        // work has run.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(new File(a.getCacheDir(), "jump.apk").exists());
    }

    @Test
    public void allEntryMarkedWhenEveryGameIsInstalled() {
        installed(JEWELS);
        installed(JUMP);
        assertTrue(marked(launch().findViewById(R.id.lvGames), 0));
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Adds a package to the shadow PackageManager so the app sees it as installed.
     */
    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void tap(MainActivity a, int position) {
        ListView lv = a.findViewById(R.id.lvGames);
        // The position is passed as both the position and the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    private boolean marked(ListView lv, int position) {
        // Idling first lets posted list updates land. A mark is a non-null drawable in the status
        // image.
        shadowOf(getMainLooper()).idle();
        return ((ImageView) lv.getChildAt(position).findViewById(R.id.ivGameStatus)).getDrawable() != null;
    }

    private Intent installerOpened(MainActivity a, String apkFile) throws Exception {
        // Idling first lets the extraction's posted result open the installer.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // the copy stays in the app's own folder, out of other apps' reach, and the installer may read it
        assertFalse(new File(Environment.getExternalStorageDirectory(), apkFile).exists());
        // The authority is the bundle's package plus ".games", and the path is "games/" followed
        // by the APK name.
        assertEquals("content://sk.minotra.games.bundle1.games/games/" + apkFile, intent.getDataString());
        // Without this flag the installer could not read the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte proves the provider serves a non-empty file.
        try (InputStream in = a.getContentResolver().openInputStream(intent.getData())) {
            assertTrue(in.read() != -1);
        }
        return intent;
    }

    private void finishInstall(MainActivity a, Intent intent, String packageName) {
        // The package is registered before the result arrives, so it already counts as installed
        // when RESULT_OK is handled.
        installed(packageName);
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
    }
}
