/*
 * Plays the game end to end. Each test builds the launcher activity, advances the main looper's
 * clock with run and sends taps, drags and back keys to the game view. It then reads ScreenMain's
 * private fields by reflection. state() folds the screen and sub-screen into one number, which the
 * constants name. Sounds are checked through the shadow SoundPool by the path of each cached copy.
 */
package sk.minotra.tubbybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.screen.ScreenMain;
import sk.minotra.tubbybirds.text.PreparedText;
import sk.minotra.tubbybirds.util.RandomNum;
import sk.minotra.tubbybirds.util.Rectangle;

/** The game as its players use it, driven from its launcher activity by taps, keys and the looper's clock. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    // iScreen * 10 + iSubScreen
    static final int LOGO = 2, QUESTION = 4, MENU = 10, INSTRUCTIONS = 11, ABOUT = 12, QUIT = 13, SELECT_BIRD = 14,
            READY = 20, RUN = 21, OVER = 22, PAUSE = 23, PAUSE_INSTRUCTIONS = 24, QUIT_TO_MENU = 25;
    /**
     * Points on the 480x854 layout. OK is at the bottom left. CORNER is at the bottom right; it
     * declines the sound question, opens and cancels the quit prompt, and pauses a run.
     */
    static final int[] OK = {40, 830}, CORNER = {440, 830};

    ActivityController<InlogicMidletActivity> controller;
    View view;
    ScreenMain screen;

    @Before
    public void fresh() {
        // The static mainCanvas is cleared here and in relaunch before each launch, so nothing
        // from an earlier canvas carries over.
        X.mainCanvas = null;
        // Seeding the shared Random makes tube positions and season choices repeat from one test
        // to the next.
        this.<java.util.Random>get(null, RandomNum.class, "random").setSeed(1);
    }

    void launch() {
        controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
        // The first child of the content view is the game's view, which receives the touches and
        // is drawn by pixel().
        view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The canvas's private screen field gives the ScreenMain that state() and the reflection
        // reads use.
        screen = get(X.mainCanvas, "screen");
        // 200 ms lets the first four 50 ms ticks run.
        run(200);
    }

    void relaunch() {
        // The full teardown means the next launch starts only from what was saved in the
        // preferences.
        controller.pause().stop().destroy();
        X.mainCanvas = null;
        launch();
    }

    /** First launch, sound question answered OK: the main menu. */
    void toMenu() {
        launch();
        // This covers the logo, which ends between 3100 and 3300 ms after setup, counting launch's
        // 200 ms.
        run(3100);
        // OK answers the sound question with yes.
        tap(OK);
    }

    void toRun() {
        // Menu item 0 opens bird selection, the play button leads to READY, and 3100 ms covers the
        // countdown.
        toMenu();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
        tapCenter(get(screen, "rectPlayButton"));
        run(3100);
    }

    void run(long ms) {
        // idleFor moves the looper's clock forward and runs every task that falls due. Because the
        // ticker reposts every 50 ms, 200 ms gives four updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void touch(int action, int x, int y) {
        // The down and event times are both 0 and the meta state is 0. Only the action and the
        // point matter to the game.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(int... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        touch(MotionEvent.ACTION_UP, xy[0], xy[1]);
        // One more tick lets the screen react in its update.
        run(50);
    }

    void tapCenter(Rectangle r) {
        tap(r.getCenterX(), r.getCenterY());
    }

    /**
     * Sends both the press and the release, as a hardware key does, so each test sees the single
     * action one press causes.
     */
    void back() {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(50);
    }

    int state() {
        // For example, an iScreen of 2 and an iSubScreen of 1 give 21, which is RUN.
        return this.<Integer>get(screen, "iScreen") * 10 + this.<Integer>get(screen, "iSubScreen");
    }

    int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // Masking off alpha lets colours be compared as 0xRRGGBB.
        return bitmap.getPixel(x, y) & 0xFFFFFF;
    }

    /**
     * SoundManager plays from cache copies named with '_' in place of '/'; for example, snd/ok.wav
     * becomes snd_ok.wav. wasPathPlayed matches that path.
     */
    boolean played(String file) {
        File copy = new File(controller.get().getCacheDir(), file.replace('/', '_'));
        return shadowOf(this.<SoundPool>get(null, SoundManager.class, "soundPool")).wasPathPlayed(copy.getPath());
    }

    /**
     * Forgets earlier plays, so a later played() check sees only new sounds.
     */
    void clearPlayed() {
        shadowOf(this.<SoundPool>get(null, SoundManager.class, "soundPool")).clearPlayed();
    }

    /** Taps whenever the bird sinks below the next tube's gap, until the run ends or maxScore is reached. */
    void fly(int maxScore) {
        // The arrays are read once, so the loop relies on the screen updating these same arrays in
        // place.
        int[] tubesX = get(screen, "iTubesX"), tubesY = get(screen, "iTubesY");
        // The cap of 2000 iterations, at 50 ms or more each, allows at least 100 s of play.
        for(int i = 0; i < 2000 && state() == RUN && this.<Integer>get(screen, "iScore") < maxScore; i++) {
            Rectangle bird = get(screen, "rectBird");
            int next = -1;
            for(int t = 0; t < tubesX.length; t++) {
                // Picks the leftmost tube whose right edge, taken as x + 44, is still to the right
                // of the bird's left edge.
                if(tubesX[t] + 44 > bird.x && (next < 0 || tubesX[t] < tubesX[next])) {
                    next = t;
                }
            }
            // Taps when the bird's bottom after one more speed step would pass 50 px below the
            // tube's y. For example, with a y of 300 it taps once bottom plus iSpeedY exceeds 350.
            if(bird.getBottom() + this.<Integer>get(screen, "iSpeedY") > tubesY[next] + 50) {
                tap(100, 300);
            } else {
                run(50);
            }
        }
    }

    <T> T get(Object object, String name) {
        // Looks only at fields declared by the object's own class. Statics and inherited fields
        // need the three-argument form.
        return get(object, object.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    <T> T get(Object object, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures rather than errors.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launchShowsThePublisherLogoForThreeSecondsOrUntilATap() {
        launch();
        // The canvas takes the full size of the configured screen.
        assertEquals(480, MainCanvas.WIDTH);
        assertEquals(854, MainCanvas.HEIGHT);
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(LOGO, state());
        // The logo screen's centre is dark grey.
        assertEquals(0x404040, pixel(240, 427));
        // Counting launch's 200 ms, the logo is still showing at 3100 ms and gone by 3300 ms.
        run(2900);
        assertEquals(LOGO, state());
        run(200);
        assertEquals(QUESTION, state());

        // The question was never answered, so it appears again; this time a tap at 1000 ms skips
        // the rest of the logo.
        relaunch();
        run(1000);
        tap(240, 427);
        run(150);
        assertEquals(QUESTION, state());
    }

    @Test
    public void firstLaunchAsksForSoundAndLaterLaunchesApplyTheAnswer() {
        launch();
        run(3100);
        assertEquals(QUESTION, state());
        // CORNER declines the sound question.
        tap(CORNER);
        assertEquals(MENU, state());
        assertFalse(Profile.bMusic);
        assertFalse(played(Sounds.MUSIC_MENU));

        // Once the answer is saved, later launches skip the question and keep the music off.
        relaunch();
        run(3100);
        assertEquals(MENU, state());
        assertFalse(Profile.bMusic);
        assertFalse(played(Sounds.MUSIC_MENU));
    }

    @Test
    public void mainMenuDropsTheLogoAndAsksBeforeQuitting() {
        toMenu();
        assertTrue(played(Sounds.MUSIC_MENU));
        int logoY = get(screen, "iLogoY");
        // The logo starts above the screen, with a negative y, and drops to iLogoY within 3000 ms,
        // playing its sound when it lands.
        assertTrue(this.<Integer>get(screen, "iLogoYShowed") < 0);
        run(3000);
        assertEquals(logoY, (int) this.<Integer>get(screen, "iLogoYShowed"));
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOGO]));
        Rectangle play = this.<Rectangle[]>get(screen, "rectMenuItems")[0];
        assertEquals(0xE07B1A, pixel(play.x + 2, play.getCenterY()));

        // CORNER opens the quit prompt and cancels it. Back also opens it, and OK confirms by
        // finishing the activity.
        tap(CORNER);
        assertEquals(QUIT, state());
        tap(CORNER);
        assertEquals(MENU, state());
        back();
        assertEquals(QUIT, state());
        tap(OK);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void instructionsWrapToTheDialogAndScroll() throws Exception {
        toMenu();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[1]);
        assertEquals(INSTRUCTIONS, state());
        PreparedText text = get(screen, "prepText");
        GFont font = get(screen, "fontMain1");
        int lines = get(screen, "iTextLines");
        // Lines wrap at 7/8 of the dialog width; for example, a width of 400 gives 350.
        int maxWidth = this.<Integer>get(screen, "iInstructionsWidth") * 7 / 8;
        int empty = 0;
        for(int i = 0; i < lines; i++) {
            assertTrue(text.getText(i), font.stringWidth(text.getText(i)) <= maxWidth);
            empty += text.getText(i).isEmpty() ? 1 : 0;
        }
        assertTrue(lines > 20);
        // Exactly one line is empty, the blank line between paragraphs in the text.
        assertEquals(1, empty);
        Bitmap glyph = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Graphics has a private constructor that wraps an Android Canvas. Reaching it by
        // reflection lets the space glyph be drawn into a bitmap, which must stay blank.
        Constructor<Graphics> graphics = Graphics.class.getDeclaredConstructor(android.graphics.Canvas.class);
        graphics.setAccessible(true);
        font.drawChar(graphics.newInstance(new android.graphics.Canvas(glyph)), 0, 0, ' ');
        assertTrue(glyph.sameAs(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        // The down arrow scrolls by one font line.
        tapCenter(this.<Rectangle[]>get(screen, "rectArrows")[1]);
        assertEquals(font.getHeight(), (int) this.<Integer>get(screen, "iInstructionsShiftY"));
        // Dragging from y 500 up to 400 scrolls a further 100 px.
        touch(MotionEvent.ACTION_DOWN, 240, 500);
        touch(MotionEvent.ACTION_MOVE, 240, 400);
        run(50);
        assertEquals(font.getHeight() + 100, (int) this.<Integer>get(screen, "iInstructionsShiftY"));
        touch(MotionEvent.ACTION_UP, 240, 400);
        back();
        assertEquals(MENU, state());
    }

    @Test
    public void aboutShowsTheLogoNameAndVersion() {
        toMenu();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[3]);
        assertEquals(ABOUT, state());
        String[] lines = get(screen, "sTextPom");
        assertEquals("TUBBY BIRDS", lines[0]);
        assertEquals("VERSION 1.0", lines[1]);
        // 40 px above the about dialog's centre is the logo's grey.
        assertEquals(0x404040, pixel(240, this.<Integer>get(screen, "iAboutCenterY") - 40));
        tap(CORNER);
        assertEquals(MENU, state());
    }

    @Test
    public void birdSelectionMarksTheChosenBirdAndPlays() {
        toMenu();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
        assertEquals(SELECT_BIRD, state());
        Rectangle third = this.<Rectangle[]>get(screen, "rectSelectBird")[2];
        tapCenter(third);
        assertEquals(2, (int) this.<Integer>get(screen, "iSelectedBird"));
        // A green mark near the right edge marks the chosen bird.
        assertEquals(0x2E9E3E, pixel(third.getRight() - 16, third.getCenterY()));
        // Back from selection returns to the menu, and choosing play again goes to READY.
        back();
        assertEquals(MENU, state());
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
        tapCenter(get(screen, "rectPlayButton"));
        assertEquals(READY, state());
    }

    @Test
    public void aRunCountsDownThenJumpsScoresAndEndsOnATube() {
        toRun();
        assertEquals(RUN, state());
        assertTrue(played(Sounds.MUSIC_GAME_DAY) || played(Sounds.MUSIC_GAME_NIGHT));
        int y = this.<Rectangle>get(screen, "rectBird").y;
        // A tap lifts the bird, so its y decreases.
        tap(100, 300);
        run(100);
        assertTrue(this.<Rectangle>get(screen, "rectBird").y < y);
        fly(1);
        assertEquals(1, (int) this.<Integer>get(screen, "iScore"));
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]));
        // Without further taps, the bird hits a tube or falls within 5000 ms.
        run(5000);
        assertEquals(OVER, state());
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]));
    }

    @Test
    public void gameOverShowsTheResultAndKeepsTheBestScore() {
        toRun();
        fly(2);
        // 8000 ms gives the result table time to count up to the score.
        run(8000);
        assertEquals(OVER, state());
        assertEquals(2, (int) this.<Integer>get(screen, "iScoreShowed"));
        assertEquals(2, Profile.iBestScore);
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT]));
        assertEquals(0xFFFFFF, pixel(10, 10)); // the crash's flash takes the first frame drawn
        // A point a quarter of the table's width left of centre, just below its middle, is light
        // grey.
        assertEquals(0xC8C8C8, pixel(244 - this.<Integer>get(screen, "iResultTableWidth") / 4, this.<Integer>get(screen, "iResultTableCenterY") + 16));
        tapCenter(get(screen, "rectPlayButton"));
        assertEquals(READY, state());
        // Clearing the played list halfway means the menu music seen at the end comes from leaving
        // the run, not from earlier play.
        run(4000);
        clearPlayed();
        run(4000);
        back();
        assertEquals(SELECT_BIRD, state());
        assertTrue(played(Sounds.MUSIC_MENU));

        // The best score survives a relaunch.
        relaunch();
        run(3100);
        assertEquals(2, Profile.iBestScore);
    }

    @Test
    public void medalsNeedTenTwentyAndThirtyPoints() {
        toMenu();
        // Each pair checks both sides of a threshold: 9 and 10, 19 and 20, 29 and 30.
        int[] scores = {9, 10, 19, 20, 29, 30};
        int[] medals = {0, 1, 1, 2, 2, 3};
        for(int i = 0; i < scores.length; i++) {
            Profile.iBestScore = scores[i];
            assertEquals(medals[i], screen.getMedal());
        }
    }

    @Test
    public void pauseOffersSoundInstructionsAndQuitToMenu() {
        toRun();
        tap(CORNER);
        assertEquals(PAUSE, state());
        Rectangle[] items = get(screen, "rectPauseItems");
        // Pause item 0 turns the sound off, since toMenu had turned it on.
        tapCenter(items[0]);
        assertFalse(Profile.bMusic);
        tapCenter(items[1]);
        assertEquals(PAUSE_INSTRUCTIONS, state());
        back();
        // Item 2 asks before quitting. CORNER returns to the pause menu, and back leaves the pause
        // into READY with the countdown starting again at "3".
        tapCenter(items[2]);
        assertEquals(QUIT_TO_MENU, state());
        tap(CORNER);
        assertEquals(PAUSE, state());
        back();
        assertEquals(READY, state());
        assertEquals("3", get(screen, "sCountdown"));
        tap(CORNER);
        tapCenter(items[2]);
        tap(OK);
        assertEquals(MENU, state());
    }

    @Test
    public void leavingDuringARunPausesItAndComingBackResumesMusic() {
        toRun();
        // Pausing the activity during a run switches the game to the pause screen, and it stays
        // there while the clock runs on.
        controller.pause();
        assertEquals(PAUSE, state());
        clearPlayed();
        run(1000);
        assertEquals(PAUSE, state());
        // On resume the pause screen's menu music starts again.
        controller.resume();
        run(50);
        assertTrue(played(Sounds.MUSIC_MENU));
        back();
        assertEquals(READY, state());
    }

    @Test
    public void backKeyActsOncePerPress() {
        toMenu();
        // Two presses open and then close the quit prompt. If a release also acted, the activity
        // would finish or the prompt would be left in the wrong state.
        back();
        assertEquals(QUIT, state());
        back();
        assertEquals(MENU, state());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void textsFollowTheDeviceLanguage() {
        String[][] cases = {{"de-rDE", "de"}, {"fr-rFR", "fr"}, {"it-rIT", "it"}, {"es-rES", "es"}, {"pt-rBR", "br"}, {"ja-rJP", "en"}};
        launch();
        for(String[] c : cases) {
            // The leading "+" adds the locale to the current qualifiers. ja falls back to en.
            RuntimeEnvironment.setQualifiers("+" + c[0]);
            relaunch();
            assertEquals(c[1], Resources.langCode);
            // The asset's first line must read "2=...", so dropping its first two characters
            // leaves the text for key 2.
            assertEquals(readAsset("text/" + c[1] + "/0.properties").split("\n")[0].substring(2), Resources.resTexts[0].getHashedString(2));
        }
    }

    String readAsset(String name) {
        try {
            return new String(controller.get().getAssets().open(name).readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void soundOffSilencesEverythingAndIsSaved() {
        // Item 0 plays the OK sound and back plays the cancel sound before item 2 turns the sound
        // off and saves that setting.
        toMenu();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]));
        back();
        assertTrue(played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]));
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[2]);
        assertFalse(Profile.bMusic);
        assertFalse(controller.get().getSharedPreferences("profile", Context.MODE_PRIVATE).getBoolean("music", true));
        clearPlayed();
        tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
        tapCenter(get(screen, "rectPlayButton"));
        run(3100);
        // A whole run, from the countdown to the crash, must then play nothing at all.
        tap(100, 300);
        run(5000);
        assertEquals(OVER, state());
        for(String file : Sounds.GAME_SOUND_FILES) {
            assertFalse(file, played(file));
        }
        assertFalse(played(Sounds.MUSIC_GAME_DAY) || played(Sounds.MUSIC_GAME_NIGHT));
    }

    @Test
    public void seasonIsNeverTheSameMoreThanThreeRunsInARow() {
        toRun();
        Rectangle[] items = get(screen, "rectPauseItems");
        int last = -1, same = 0;
        // Each round quits to the menu and starts a new run, with the seeded Random choosing the
        // season.
        for(int i = 0; i < 30; i++) {
            tap(CORNER);
            tapCenter(items[2]);
            tap(OK);
            tapCenter(this.<Rectangle[]>get(screen, "rectMenuItems")[0]);
            tapCenter(get(screen, "rectPlayButton"));
            assertEquals(READY, state());
            int season = get(screen, "iSeason");
            // The streak counts repeats of the same season; for example, seasons 0, 0, 1 give
            // streaks of 1, 2 and 1.
            same = season == last ? same + 1 : 1;
            last = season;
            assertTrue(same <= 3);
        }
    }
}
