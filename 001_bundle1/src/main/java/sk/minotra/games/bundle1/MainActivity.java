/*
 * Lists the games packed in this app's assets and installs them by copying the chosen archive into
 * the cache folder and handing it to the system package installer. onCreate loads a properties
 * config and builds a static GameDef array in which entry 0 stands for installing every game. A
 * tap checks the storage permission, then an ExtractingGame task copies the file off the UI thread
 * and starts the installer. onActivityResult deletes the copy, refreshes the installed flags and,
 * for entry 0, moves on to the next game. The list position serves as both the permission request
 * code and the activity request code.
 */
package sk.minotra.games.bundle1;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the array and its installed flags outlive a recreated activity in the same
     * process; index 0 is the install-all entry and games 1..count follow it.
     */
    private static GameDef[] games;
    private ListView lvGames;
    private static Properties properties=null;
    /**
     * Next game to install during an install-all run; set to 1 on each tap of entry 0 and advanced
     * in onActivityResult until it reaches games.length.
     */
    private int installAllIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // loadConfig must run first because loadData reads bundle.count and the game.N keys from
        // properties; each load is skipped once its static field is set.
        if (properties==null) loadConfig();
        if (games==null) loadData();

        lvGames = findViewById(R.id.lvGames);
        lvGames.setAdapter(new GamesAdapter(this, games));
        lvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Entry 0 restarts the run at game 1 even when it is flagged installed, while a
                // tap on an installed single game is ignored.
                if (position==0) installAllIndex=1;
                else if (games[position].isInstalled()) return;
                // When the permission is missing, the position goes out as the request code so
                // that onRequestPermissionsResult can start the same extraction once it is
                // granted.
                if (checkPermission(position))
                    new ExtractingGame().execute(position);
            }
        });

        //reset the VM policy to defaults
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //refresh who is installed
        for (int i=1;i<games.length;i++)
            games[i].setInstalled(appInstalledOrNot(games[i].getUri()));
        // Flags are rechecked on every onCreate because games may have been installed or removed
        // while the static array was kept.
        if (isAllINstalled()) games[0].setInstalled(true);
    }

    private void loadConfig() {
        Resources resources = getResources();
        try (InputStream rawResource = resources.openRawResource(R.raw.config)) {
            properties = new Properties();
            properties.load(rawResource);
        } catch (Resources.NotFoundException e) {
            Log.e(MainActivity.class.getSimpleName(), "Unable to find the config file: " + e.getMessage());
        } catch (IOException e) {
            Log.e(MainActivity.class.getSimpleName(), "Failed to open config file.");
        }
    }

    private void loadData() {
        // For bundle.count = 2 the array gets 3 slots: entry 0 for all, then game.1 and game.2.
        int count = new Integer(properties.getProperty("bundle.count"));
        games = new GameDef[count+1];

        String apkFile, iconFile, uri;
        // Entry 0 is built with installed false because this variable is set only in the else
        // branch, which has not yet run when i is 0.
        boolean installed = false;
        for (int i=0;i<=count;i++) {
            //first item is for all
            if (i==0) {
                apkFile = "_all";
                iconFile = "all-package.png";
                uri = "";
            }
            else {
                apkFile = properties.getProperty("game." + i + ".package");
                iconFile = properties.getProperty("game." + i + ".icon");
                uri = properties.getProperty("game." + i + ".uri");
                installed = appInstalledOrNot(uri);
            }
            Drawable icon = null;

            try (InputStream inputStream = getAssets().open(iconFile)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Marks the icon bitmap as high-density so that it is scaled to the screen's
                // density.
                opts.inDensity = DisplayMetrics.DENSITY_HIGH;
                icon = Drawable.createFromResourceStream(getResources(), null, inputStream, null, opts);
            } catch (IOException e) {
                Log.e(MainActivity.class.getSimpleName(), "can't load game icon", e);
            }

            games[i] = new GameDef(apkFile, icon, uri, installed);
        }

        //is all installed?
        if (isAllINstalled()) games[0].setInstalled(true);
    }

    private boolean checkPermission(int requestCode) {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // requestCode is the list position passed by checkPermission, so 0 resumes the
            // install-all run at installAllIndex.
            new ExtractingGame().execute(requestCode);
        }
    }

    public String extractGame(int gameId) {
        //get access to assets
        AssetManager assetManager = this.getAssets();
        GameDef game = games[gameId];

        //the app's own folder: no other app can replace the copy before the installer reads it
        String gamePath = getCacheDir() + "/" + game.getApkFile();
        // The path is returned only after the whole asset has been copied; any exception is logged
        // and null is returned, which onPostExecute reports in a toast.
        try (InputStream in = assetManager.open(game.getApkFile());
             OutputStream out = new FileOutputStream(gamePath))
        {
            // copy the apk game file
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes read in each pass are written,
            // so the final partial buffer adds no padding.
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();

            return gamePath;
        }
        catch(Exception e)
        {
            Log.e(MainActivity.class.getSimpleName(), "can't extract game", e);
        }
        return null;
    }

    private void installGame(String apkName, int gameId) {
        File f = new File(apkName);
        //the installer reads the copy through a granted content uri, before Android 7 as a readable file
        f.setReadable(true, false);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".games", f)
                : Uri.fromFile(f), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The installer's result comes back to onActivityResult with gameId as the request code, 0
        // meaning the install-all run.
        startActivityForResult(intent, gameId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //delete the extracted copy of game
        File f = new File(getCacheDir() + "/" + games[requestCode==0 ? installAllIndex : requestCode].getApkFile());
        f.delete();

        //refresh who is installed
         if (appInstalledOrNot(games[requestCode==0 ? installAllIndex : requestCode].getUri())) {
             games[requestCode==0 ? installAllIndex : requestCode].setInstalled(true);
             //if all are installed, __try__ to uninstall self
             if (isAllINstalled()) uninstallSelf();

            ((GamesAdapter)lvGames.getAdapter()).notifyDataSetChanged();
            lvGames.invalidateViews();

        }

        //installing all, try to install next one
        if (requestCode==0) {
            installAllIndex++;
            // The next game is tried whether or not the previous one got installed; with two
            // games, the index goes from 1 to 2, then to 3, which equals games.length and ends the
            // run.
            if (installAllIndex<games.length) {

                new ExtractingGame().execute(0);
            }
        }
    }

    ////////////////////////////////////////////
    //utility
    ////////////////////////////////////////////
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // The uri field holds a package name; getPackageInfo throws NameNotFoundException when
            // no package of that name exists.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private boolean isAllINstalled() {
        //check if all installed
        for (int i=1;i<games.length;i++)
            if (!games[i].isInstalled()) return false;
        // Entry 0 is skipped; with no games the loop never runs and true is returned.
        return true;
    }

    private void uninstallSelf() {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        // Opens the system uninstall request for this app, which the user still has to confirm.
        startActivity(intent);
    }


    ////////////////////////////////////////////
    //task
    ////////////////////////////////////////////
    private class ExtractingGame extends AsyncTask<Integer, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Keeps the original position, 0 included, so that onPostExecute hands it to installGame
         * as the request code.
         */
        int gameId;

        public ExtractingGame() {
            progressDialog = new ProgressDialog(MainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            // This method is invoked BEFORE our thread execute. It
            // allow us to have access to the UI (main) thread.
            progressDialog.setMessage("Extracting...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... pos) {
            // Think of this method as the run method of a thread
            gameId = pos[0];
            // For entry 0 the game at installAllIndex is extracted; the field is read here on the
            // background thread.
            return gameId!=0 ? extractGame(gameId) : extractGame(installAllIndex);
        }

        @Override
        protected void onPostExecute(String gamePath) {
            // This method is invoked AFTER our thread execute. It
            // allow us to have access to the UI (main) thread.
            progressDialog.dismiss();
            if (gamePath!=null)
                installGame(gamePath, gameId);
            else
                Toast.makeText(MainActivity.this, "Can't extract the game", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //don't use right now
        }
    }
}
