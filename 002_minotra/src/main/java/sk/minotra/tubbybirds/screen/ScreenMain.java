/*
 * Runs one game screen as a two-level state machine, with iScreen selecting intro, menu or game
 * and iSubScreen selecting the step inside it. The host calls update(lTick) each tick to advance
 * the current step, then paint(g) to draw it, and forwards key and pointer events. Every change of
 * state goes through nextScreen, which plays a menu sound, may restart the logo animation, sets up
 * values for the new step and refills the texts through setTexts. Loading is chained through
 * update: initGraphics, then initIntro, then a timed logo, then init, which computes the whole
 * layout. In play, fixed-point gravity moves the bird, tubes scroll and wrap, collisions end the
 * round, and a staged result table counts the score up.
 */
package sk.minotra.tubbybirds.screen;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.tubbybirds.MainCanvas;
import sk.minotra.tubbybirds.Profile;
import sk.minotra.tubbybirds.Resources;
import sk.minotra.tubbybirds.Sounds;
import sk.minotra.tubbybirds.X;
import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.text.PreparedText;
import sk.minotra.tubbybirds.util.Keys;
import sk.minotra.tubbybirds.util.Particles;
import sk.minotra.tubbybirds.util.RandomNum;
import sk.minotra.tubbybirds.util.Rectangle;

public class ScreenMain implements IScreen
{
    /**
     * Time the intro logo stays on screen; nextScreen copies it into delay and update subtracts
     * each tick's lTick from it, the same units that setCountdown divides by 1000 to get whole
     * seconds.
     */
    private static final int DELAY_TIME= 3000;
    /**
     * Remaining intro logo time; keyPressed and pointerPressed cut it to 100 so a tap ends the
     * wait within a few ticks instead of skipping it outright.
     */
    private int delay;

    /**
     * Screen ids stored in iScreen; the sub-screen ids below only make sense together with a
     * screen, because their values repeat across groups (MENU_MAIN and GAME_READY are both 0).
     */
    final byte SCREEN_INTRO = 0;
    final byte SCREEN_MENU= 1;
    final byte SCREEN_GAME= 2;

    /**
     * Intro steps in the order update visits them: load resources, build the provisional centre
     * rectangle, show the timed logo, then ask about music; paint draws nothing for
     * INTRO_LANGUAGE.
     */
    final byte INTRO_INIT_GRAPHICS= 0;
    final byte INTRO_INIT= 1;
    final byte INTRO_LOGO_INLOGIC= 2;
    final byte INTRO_LANGUAGE= 3;
    final byte INTRO_ENABLE_MUSIC= 4;

    /**
     * Menu steps; MENU_SELECT_BIRD is reached from the play item and leads into the game through
     * play().
     */
    final byte MENU_MAIN = 0;
    final byte MENU_INSTRUCTIONS = 1;
    final byte MENU_ABOUT = 2;
    final byte MENU_QUIT = 3;
    final byte MENU_SELECT_BIRD = 4;

    /**
     * Game steps: GAME_READY is the countdown, GAME_MAIN live play, GAME_OVER the staged result
     * table, and the last three are the pause menu and its two pages.
     */
    final byte GAME_READY = 0;
    final byte GAME_MAIN = 1;
    final byte GAME_OVER = 2;
    final byte GAME_PAUSE = 3;
    final byte GAME_INSTRUCTIONS = 4;
    final byte GAME_QUIT_TO_MENU = 5;

    Image imgLogoInlogic;
    Image imgLogo;
    Image imgLogoTile;
    Image imgBtnPause;
    Image imgBtnOk;
    Image imgBtnCancel;
    Image imgBtnBack;
    Image imgBtnQuit;
    /**
     * Two-element arrays are indexed by iSeason (0 or 1), so tubes are drawn with the current
     * season's images; imgMedal is indexed by the medal level 0 to 3 that getMedal returns.
     */
    Image[] imgTube= new Image[2];
    Image[] imgTube2= new Image[2];
    Image[] imgTubeUp= new Image[2];
    Image[] imgTubeDown= new Image[2];
    Image[] imgMedal= new Image[4];
    /**
     * Sprites used by paintTable (sprDialog, sprButton) must hold the nine frames 0 to 8 that it
     * places as corners, edges and centre.
     */
    Sprite sprDialog;
    Sprite[] sprBird;
    Sprite sprButton;
    Sprite sprBirdSelector;
    Sprite sprArrow;
    Sprite[] sprBg;
    GFont fontMain1;
    GFont fontMain2;
    GFont fontNumbers;
    GFont fontNumbersBig;
    /**
     * Bird box in screen pixels; updateBird moves it, checkCollisions and updateScore read it, and
     * play rebuilds it from the chosen bird's sprite size.
     */
    Rectangle rectBird;
    Rectangle[] rectArrows= new Rectangle[2];
    /**
     * Two narrowed boxes forming a cross over the bird, rebuilt on each tube test in
     * checkCollisions so the corners of the sprite never count as hits.
     */
    Rectangle[] rectBirdPom= new Rectangle[2];
    /**
     * The four boxes of the tube pair being tested: upper cap, lower cap, upper shaft and lower
     * shaft.
     */
    Rectangle[] rectTubes=  new Rectangle[4];
    Rectangle[] rectMenuItems;
    Rectangle[] rectPauseItems;
    /**
     * One box per selectable bird, laid out by init as two columns of three rows; index i is the
     * bird drawn and picked there.
     */
    Rectangle[] rectSelectBird= new Rectangle[6];
    Rectangle rectTitle;
    Rectangle rectPlayButton;
    Rectangle rectTitleCenter;
    /**
     * Shared text slots whose meaning depends on the current step, because setTexts refills them
     * on each transition: sTextPom[0] is the on label in the menus, the medal label in the result
     * table and the name line on the about page.
     */
    String[] sTextMenu= new String[4];
    String[] sTextPom= new String[3];
    String sTextTitle;
    String sTextButton;
    String sTextInfo;

    /**
     * Indices into rectMenuItems and sTextMenu for the main menu; ID_MENU_ITEMS_TOTAL is the item
     * count used for layout and hit tests.
     */
    final byte ID_MENU_PLAY = 0;
    final byte ID_MENU_INSTRUCTIONS = 1;
    final byte ID_MENU_SOUND = 2;
    final byte ID_MENU_ABOUT = 3;
    final byte ID_MENU_ITEMS_TOTAL = 4;

    /**
     * Pause menu indices; the pause menu reuses sTextMenu[0..2], which setTexts fills with the
     * pause labels in GAME_PAUSE.
     */
    final byte ID_PAUSE_SOUND = 0;
    final byte ID_PAUSE_INSTRUCTIONS = 1;
    final byte ID_PAUSE_QUIT_TO_MENU = 2;
    final byte ID_PAUSE_ITEMS_TOTAL = 3;

    /* variables */
    MainCanvas mainCanvas;

    /**
     * Background fill per season, drawn behind the sprBg tiles of the same index.
     */
    final int[] BG_COLORS= {0x67BEF1, 0x6A76DB};
    /**
     * BIRDS_ID maps a selection slot to the loaded bird sprite order; with the identity table slot
     * i shows sprite i, and its length must stay MAX_BIRDS.
     */
    final byte MAX_BIRDS= 6;
    final byte[] BIRDS_ID= {0, 1, 2, 3, 4, 5};
    /**
     * Score thresholds: getMedal gives 1, 2 or 3 for a best score of at least 10, 20 or 30, and
     * generateTubeY widens the gap spread at the same limits.
     */
    final int[] MEDAL_LIMIT= {10, 20, 30};

    /**
     * Current screen and step; changed by nextScreen, and also set directly by beforeShow and
     * beforeInteruption.
     */
    private int iScreen;
    private int iSubScreen;

    /**
     * bFlash asks for one white frame, which paintFlash clears after drawing it once.
     */
    boolean bFlash= false;
    /**
     * While true, update does nothing and the instructions text is not drawn; each init method
     * sets it on entry and clears it on exit.
     */
    boolean bLoading= false;
    /**
     * bGameOver is set by a crash or by the bird leaving the screen, bSinking when the bird
     * reaches the ground line; either one stops scrolling, scoring, jumping and pausing.
     */
    boolean bGameOver= false;
    boolean bSinking= false;
    boolean bDragInstructions= false;
    /**
     * Resting y of the logo set by init; iLogoYShowed is animated towards it by updateLogo.
     */
    private int iLogoY;
    private int iTubeInitX;
    private int iTubeInitY;
    private int iTubeSpaceX;
    private int iTubeSpaceY;
    private int iMaxTubeShiftY;
    /**
     * Horizontal wobble driven by updateShift; paintMenuButton adds it only to a button drawn as
     * selected.
     */
    private int iShiftX;
    private int iGroundHeight;
    /**
     * Hover offset added to the bird's drawn y only in GAME_READY; the buffer, step and divisor
     * make it a fixed-point motion like the gravity below.
     */
    private int iFluctuationY;
    private int iFluctuationYBuffer;
    private int iFluctuationYStep;
    private int iMaxFluctuationY;
    /**
     * Lets updateShift act on every second call only.
     */
    private int iUpdateCounter= 0;
    private int iShiftDirection;
    private int iFluctuationYDirection;
    private int iShiftStep;
    private int iSpeedX;
    private int iSpeedY;
    /**
     * Gravity in fixed point: each tick iSpeedYStep is added to the buffer and whole multiples of
     * iSpeedYDivisor move into iSpeedY, so step 20 over 20 adds 1 pixel per tick of speed and step
     * 10 adds 1 every second tick.
     */
    private int iSpeedYBuffer;
    private int iSpeedYStep;
    /**
     * Ticks during which scoring is skipped after a point, so the same tube cannot be counted
     * again while the bird is still inside the scoring window.
     */
    private int iHitDelay= 0;
    private int iFluctuationYDivisor;

    /**
     * Length of the GAME_READY countdown in the same units as lTick; sCountdown holds the seconds
     * text shown for it.
     */
    final int COUNTDOWN= 3000;
    private int iCountdown;
    private String sCountdown;
    private int iSpeedYDivisor;

    private int iScore;
    private int iBirdJumpY;

    /**
     * Logo y as currently drawn, starting above the screen from initLogo and settling at iLogoY.
     */
    private int iLogoYShowed;

    private int iMenuItemsTotal;
    private int iSelectedMenuItem;
    private int iMenuSpaceY;
    /**
     * iLogoStep counts landings, iLogoSpeed is the pixels moved per tick, and iLogoDirection is 1
     * while falling and -1 while rising.
     */
    private int iLogoStep;
    private int iLogoSpeed;

    private int iBirdFrame;
    private int iBirdFrameCounter= 0;
    private int iLogoDirection= 1;

    /**
     * Tube pairs in the loop; iTubesX holds each pair's centre x and iTubesY the centre y of its
     * gap.
     */
    final byte MAX_TUBES= 5;
    private int[] iTubesX= new int[MAX_TUBES];
    private int[] iTubesY= new int[MAX_TUBES];
    /**
     * X of each background tile; init sizes it to 4 or 6 entries and lays the tiles edge to edge.
     */
    private int[] iBgTileX;

    /**
     * iSeason picks images, colour and music for a round; iLastSeason and iLastSeasonCounter track
     * how many rounds in a row had the same season.
     */
    private int iSeason= 0;
    private int iLastSeason= -1;
    private int iLastSeasonCounter= 0;

    /**
     * Result table stage 0 to 5; paint shows more of the table as it rises and updateResult stops
     * at 5.
     */
    private int iResultStep= 0;
    private int iResultCounter= 0;
    /**
     * Score and best score as currently shown; they lag iScore and Profile so the count-up and the
     * new-best moment can be animated.
     */
    private int iScoreShowed;
    private int iBestScore;
    private int iMedal;
    private int iResultTableHeight;
    private int iResultTableCenterY;
    private int iResultTableWidth;
    private int iAboutHeight;
    private int iAboutWidth;
    private int iAboutCenterY;
    private int iSelectBirdItemWidth;
    private int iSelectBirdItemHeight;
    private int iSelectBirdDialogWidth;
    private int iSelectBirdDialogHeight;
    private int iSelectBirdDialogY;
    private int iSelectedBird;
    /**
     * iTextShiftY is the pending scroll velocity of the instructions, iInstructionsShiftY the
     * applied offset in pixels, kept between 0 and iInstructionsMaxShiftY.
     */
    private int iTextShiftY= 0;
    private int iInstructionsShiftY= 0;
    private int iInstructionsHeight;
    private int iInstructionsWidth;
    private int iInstructionsCenterY;
    private int iInstructionsMaxShiftY= 0;
    /**
     * Wrapped text shared by the instructions page and the centred questions; the last caller of
     * setTexts or setTitleCenter owns it, and iTextLines is its line count.
     */
    PreparedText prepText;
    private int iTextLines= 1;

    /**
     * Stores the canvas only; resources are loaded later by update, after beforeShow has put the
     * screen into INTRO_INIT_GRAPHICS.
     */
    public ScreenMain(MainCanvas mainCanvas)
    {
        this.mainCanvas= mainCanvas;
    }

    /**
     * Called once per tick with the elapsed time; it does nothing while the canvas is interrupted
     * or a loading step runs, which also keeps re-entrant init calls out.
     */
    public void update(long lTick)
    {
        if(!mainCanvas.isInterrupted() && !bLoading)
        {
            switch(iScreen)
            {
                case SCREEN_INTRO:
                {
                    switch(iSubScreen)
                    {
                        // Each init step runs in one tick and ends by calling nextScreen to the
                        // next intro step, so these cases are visited once.
                        case INTRO_INIT_GRAPHICS:
                            initGraphics();
                            break;
                        case INTRO_INIT:
                            initIntro();
                            break;
                        case INTRO_LOGO_INLOGIC:
                        {
                            // Counts the delay down; once it reaches zero the music question
                            // follows, which nextScreen replaces with init and the main menu when
                            // Profile.bFirstTime is false.
                            if(delay > 0)
                            {
                                delay-= lTick;
                            }
                            else
                            {
                                // No sound is played because iSound is -1.
                                nextScreen(SCREEN_INTRO, INTRO_ENABLE_MUSIC, -1);
                            }
                            break;
                        }
                    }
                    break;
                }
                case SCREEN_MENU:
                {
                    switch(iSubScreen)
                    {
                        case MENU_MAIN:
                            break;
                        case MENU_INSTRUCTIONS:
                            // Applies the drag or coast velocity to the instructions scroll.
                            updateInstructions();
                            break;
                        case MENU_ABOUT:
                            break;
                        case MENU_QUIT:
                            break;
                    }
                    break;
                }
                case SCREEN_GAME:
                {
                    switch(iSubScreen)
                    {
                        case GAME_READY:
                            // During the countdown the bird hovers and flaps but gravity and tubes
                            // are frozen; updateCountdown switches to GAME_MAIN when time runs
                            // out.
                            updateBirdFluctuation();
                            updateBirdFrame();
                            updateCountdown(lTick);
                            break;
                        case GAME_MAIN:
                            // Collisions are checked against the positions of the previous tick,
                            // then the bird, background and tubes move, and scoring sees the new
                            // positions.
                            checkCollisions();
                            updateBird();
                            updateBirdFrame();
                            updateBg();
                            updateTubes();
                            updateScore();
                            break;
                        case GAME_OVER:
                            // Advances the staged result table; the bird has already left the
                            // screen when this step starts.
                            updateResult(lTick);
                            break;
                        case GAME_PAUSE:
                            // Keeps the wobble running while the pause menu is shown.
                            updateShift();
                            break;
                        case GAME_INSTRUCTIONS:
                            updateInstructions();
                            break;
                        case GAME_QUIT_TO_MENU:
                            break;
                    }
                    break;
                }
            }

            // The logo and its particles animate in every menu and game step; whether the logo is
            // visible is decided by paint.
            if(iScreen != SCREEN_INTRO)
            {
                updateLogo();
            }

            // Repaints every tick that passes the guard, even when nothing changed.
            mainCanvas.repaint();
        }
    }

    /**
     * Drops the logo with growing speed, lets it bounce, and stops after the third landing; with a
     * start speed of 10, each tick adds 2 to the speed before moving, so the logo falls 12, 14, 16
     * pixels and so on.
     */
    public void updateLogo()
    {
        // Work stops once the logo rests at iLogoY with zero speed, but particles are still
        // updated below.
        if(!bLoading && (iLogoYShowed != iLogoY || iLogoSpeed != 0))
        {
            if (iLogoDirection > 0)
            {
                iLogoSpeed+= 2;
                iLogoYShowed+= iLogoSpeed;

                if(iLogoYShowed >= iLogoY)
                {
                    // Play Logo sound
                    if( (iScreen == SCREEN_MENU && (iSubScreen == MENU_MAIN || iSubScreen == MENU_QUIT)) ||
                        (iScreen == SCREEN_GAME && (iSubScreen == GAME_PAUSE || iSubScreen == GAME_QUIT_TO_MENU)) )
                    {
                        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOGO]);
                    }

                    // Particles are created before iLogoStep is raised, so the first landing uses
                    // step 0 and the largest burst.
                    initLogoParticles();
                    iLogoYShowed= iLogoY;
                    iLogoStep++;
                    // After the third landing the logo stays still; earlier landings lose 4 speed
                    // and turn into a bounce upward.
                    if(iLogoStep > 2)
                    {
                        iLogoSpeed= 0;
                    }
                    else
                    {
                        iLogoSpeed-= 4;
                        iLogoDirection= -1;
                    }
                }
            }
            else
            {
                // Rising loses 5 speed per tick before moving; from a speed of 10 the logo rises 5
                // pixels, then reaches 0 and starts falling again.
                iLogoSpeed-= 5;
                if(iLogoSpeed <= 0)
                {
                    iLogoSpeed= 0;
                }

                iLogoYShowed-= iLogoSpeed;
                if(iLogoSpeed == 0)
                {
                    iLogoDirection= 1;
                }
            }
        }

        // Particles are updated on every call, so a burst keeps moving after the logo has stopped.
        Particles.update();
    }

    /**
     * Sends two mirrored bursts of grey particles from the bottom corners of the middle three
     * quarters of the logo; particle size, count, life and speed scale with screen size and shrink
     * with each bounce.
     */
    public void initLogoParticles()
    {
        int iColor= 0x606060;
        // Three quarters of the logo width; a 200 pixel logo gives 150, and iX centres that span
        // so the bursts sit at iX and iX+150.
        int iWidth= imgLogo.getWidth() - (imgLogo.getWidth() >> 2);
        int steps= 10;
        int iX= (MainCanvas.WIDTH >> 1) - (iWidth >> 1);
        // Base particle size by screen class: 8 at 480x640 and up, 4 at 240x320 and up, else 2.
        int size=  2;
        if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            size=  8;
        }
        else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            size=  4;
        }
        // Particles start half a particle above the logo's resting bottom edge.
        int iY= iLogoY + imgLogo.getHeight() - (size >> 1);
        int pomLife= 8;
        int iSize;
        int iLife;
        int iVelX;
        int iVelY;
        // Negative vertical acceleration that weakens with the step; for size 4 it is -4 at steps
        // 0 and 1 and -3 at step 2.
        int iAccY= -size + (iLogoStep*size >> 3);

        // With 10 base steps the loop runs 11, 10 and 9 times at steps 0, 1 and 2, since
        // 10*step>>3 removes 0, 1 and 2 and the loop bound is inclusive.
        steps-= (iLogoStep*steps >> 3);

        for(int i=0; i<= steps; i++)
        {
            // Size, life and speed each get a random extra from RandomNum bounded by a share of
            // the base size.
            iSize= (size >> 1) + RandomNum.getRandomUInt((size >> 1));
            iLife= pomLife + RandomNum.getRandomUInt(4);
            iVelX= -((size << 3) + RandomNum.getRandomUInt(size << 2));
            iVelY= -((size << 1) + RandomNum.getRandomUInt(size << 2));

            // Later bounces weaken the burst: life loses step eighths and both speeds step
            // quarters; a velocity of -40 at step 1 loses -10 and becomes -30.
            iLife-= (iLogoStep*iLife >> 3);
            iVelX-= (iLogoStep*iVelX >> 2);
            iVelY-= (iLogoStep*iVelY >> 2);

            // left
            Particles.createParticle(iX, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);
            // right
            iVelX= -iVelX;
            // The right burst reuses the same numbers with the horizontal velocity negated, so
            // both sides are symmetric.
            Particles.createParticle(iX+iWidth, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);
        }
    }

    /**
     * Swings iShiftX between plus and minus twice iShiftStep, moving every second call; with a
     * step of 2 the values run 2, 4, then 2, 0, -2, -4, then back up.
     */
    public void updateShift()
    {
        iUpdateCounter++;
        if(iUpdateCounter > 1)
        {
            iUpdateCounter= 0;

            if(iShiftDirection > 0)
            {
                iShiftX+= iShiftStep;
                if(iShiftX >= (iShiftStep << 1))
                {
                    iShiftDirection= -1;
                }
            }
            else
            {
                iShiftX-= iShiftStep;
                if(iShiftX <= -(iShiftStep << 1))
                {
                    iShiftDirection= 1;
                }
            }
        }
    }

    /**
     * Scrolls the background tiles at half the tube speed, at least 1 pixel per tick, and wraps a
     * tile that has fully left on the left to the end of the row.
     */
    public void updateBg()
    {
        if(!bGameOver && !bSinking)
        {
            for(int i=0; i<iBgTileX.length; i++)
            {
                if(iSpeedX >= 2)
                {
                    iBgTileX[i]-= (iSpeedX >> 1);
                }
                else
                {
                    iBgTileX[i]--;
                }

                if( iBgTileX[i] + sprBg[iSeason].getWidth() < 0 )
                {
                    // Adding the tile width times the tile count keeps the tiles edge to edge;
                    // with 4 tiles of 100 pixels, a tile at -102 moves to 298, right after the
                    // others.
                    iBgTileX[i]+= sprBg[iSeason].getWidth()*iBgTileX.length;
                }
            }
        }
    }

    /**
     * Scrolls every tube pair by iSpeedX and recycles a pair once it is past the left edge, giving
     * it a new gap height.
     */
    public void updateTubes()
    {
        if(!bGameOver && !bSinking)
        {
            for(int i=0; i<MAX_TUBES; i++)
            {
                iTubesX[i]-= iSpeedX;

                // A pair is recycled when its centre is half a cap width past the left edge, so
                // its whole cap is off screen.
                if( iTubesX[i] + (imgTubeDown[0].getWidth() >> 1) < 0 )
                {
                    // Moving it by iTubeSpaceX times MAX_TUBES places it one spacing after the
                    // rightmost pair, so the spacing between all pairs stays the same.
                    iTubesX[i]+= (iTubeSpaceX * MAX_TUBES);
                    iTubesY[i]= generateTubeY();
                }
            }
        }
    }

    /**
     * Adds one point when the bird's right edge has just passed a tube's left edge while the whole
     * bird box lies inside the gap; iHitDelay and the break allow at most one point per 20 ticks.
     */
    public void updateScore()
    {
        if(!bGameOver && !bSinking)
        {
            if(iHitDelay > 0)
            {
                iHitDelay--;
            }

            if(iHitDelay <= 0)
            {
                for(int i=0; i<MAX_TUBES; i++)
                {
                    // Only pairs that overlap the screen between the left edge and three quarters
                    // of the width are tested, which includes the bird's column at a quarter of
                    // the width.
                    if( (iTubesX[i] + (imgTubeDown[0].getWidth() >> 1) > 0) &&
                        (iTubesX[i] - (imgTubeDown[0].getWidth() >> 1) < MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2)) )
                    {
                        int pomX= iTubesX[i] - (imgTubeUp[0].getWidth() >> 1);
                        int[] pomY=
                        {
                            iTubesY[i] - (iTubeSpaceY >> 1),
                            iTubesY[i] + (iTubeSpaceY >> 1)
                        };

                        // The window is 4 times iSpeedX pixels wide after the tube's left edge, 16
                        // pixels at speed 4, so a right edge moving 4 pixels per tick is inside it
                        // on at least one tick.
                        if( (rectBird.getRight() > pomX && rectBird.getRight() < pomX + (iSpeedX << 2)) &&
                            (rectBird.y >= pomY[0] && rectBird.getBottom() <= pomY[1]) )
                        {
                            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
                            iScore++;
                            iHitDelay= 20;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests the bird against each tube pair near it and ends the round on the first overlap; the
     * bird is tested as a cross of two narrow boxes, and each pair as four boxes.
     */
    public void checkCollisions()
    {
        if(!bGameOver && !bSinking)
        {
            // Trims the bird's vertical box by 1/26 of the sprite height at top and bottom; a 52
            // pixel bird loses 2 pixels at each end.
            int pomTolerance= sprBird[iSelectedBird].getHeight()/26;

            for(int i=0; i<MAX_TUBES; i++)
            {
                if(
                    (iTubesX[i] + (imgTubeDown[0].getWidth() >> 1) > 0) &&
                    (iTubesX[i] - (imgTubeDown[0].getWidth() >> 1) < MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2))
                  )
                {
                    // pomX holds the left edges of the cap and of the shaft, whose widths can
                    // differ.
                    int[] pomX=
                    {
                        iTubesX[i] - (imgTubeUp[0].getWidth() >> 1),
                        iTubesX[i] - (imgTube[0].getWidth() >> 1)
                    };
                    // pomY holds, in order, the gap top, the top of the upper cap, the gap bottom,
                    // and the bottom of the lower cap.
                    int[] pomY=
                    {
                        iTubesY[i] - (iTubeSpaceY >> 1),
                        iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp[0].getHeight(),
                        iTubesY[i] + (iTubeSpaceY >> 1),
                        iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown[0].getHeight()
                    };

                    rectTubes[0]= new Rectangle(pomX[0], pomY[1], imgTubeUp[0].getWidth(), imgTubeUp[0].getHeight());
                    rectTubes[1]= new Rectangle(pomX[0], pomY[2], imgTubeUp[0].getWidth(), imgTubeUp[0].getHeight());
                    // The upper shaft starts one bird height above the screen, matching the
                    // highest y that updateBird allows, so flying over the top still hits the
                    // tube.
                    rectTubes[2]= new Rectangle(pomX[1], -rectBird.height, imgTube[0].getWidth(), pomY[1] + rectBird.height);
                    // The lower shaft runs from the bottom of the lower cap down to the ground
                    // line.
                    rectTubes[3]= new Rectangle(pomX[1], pomY[3], imgTube[0].getWidth(), MainCanvas.HEIGHT - iGroundHeight - pomY[3]);

                    // The vertical bar is the middle third of the bird's width with trimmed
                    // height; the horizontal bar is the middle third of its height with trimmed
                    // width.
                    rectBirdPom[0]= new Rectangle(rectBird.getCenterX() - (rectBird.width/6), rectBird.y + pomTolerance, (rectBird.width/3), rectBird.height - (pomTolerance << 1));
                    rectBirdPom[1]= new Rectangle(rectBird.x + pomTolerance, rectBird.getCenterY() - (rectBird.height/6), rectBird.width - (pomTolerance << 1), (rectBird.height/3));

                    for(int j=0; j<rectTubes.length; j++)
                    {
                        for(int k=0; k<rectBirdPom.length; k++)
                        {
                            if( rectBirdPom[k].intersects(rectTubes[j]) )
                            {
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH2]);
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);
                                MainCanvas.soundManager.Stop();
                                // Upward speed is cleared so the bird starts to fall at once;
                                // downward speed is kept and the gravity buffer restarts, and
                                // updateBird then carries the bird off screen to GAME_OVER.
                                if(iSpeedY < 0)
                                {
                                    iSpeedY= 0;
                                }
                                iSpeedYBuffer= 0;
                                bFlash= true;
                                gameOver();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only marks the round as lost; the switch to the GAME_OVER step happens in updateBird when
     * the bird has left the screen.
     */
    public void gameOver()
    {
        if(!bGameOver)
        {
            bGameOver= true;
        }
    }

    /**
     * Counts down the GAME_READY time and enters GAME_MAIN at zero; the seconds text is refreshed
     * after each change.
     */
    public void updateCountdown(long lTick)
    {
        if(iCountdown > 0)
        {
            iCountdown-= lTick;
            if(iCountdown <= 0)
            {
                iCountdown= 0;
                nextScreen(SCREEN_GAME, GAME_MAIN, -1);
            }
            setCountdown();
        }
    }

    /**
     * Moves the hover offset in fixed point between plus and minus iMaxFluctuationY; with step 15
     * over divisor 10 the buffer goes 15, then 20, moving 1 and then 2 pixels, an average of 1.5
     * per tick.
     */
    public void updateBirdFluctuation()
    {
        iFluctuationYBuffer+= iFluctuationYStep;
        if(iFluctuationYBuffer >= iFluctuationYDivisor)
        {
            if(iFluctuationYDirection > 0)
            {
                iFluctuationY+= iFluctuationYBuffer/iFluctuationYDivisor;
                // Only whole units are taken from the buffer, so the remainder carries over to the
                // next tick.
                iFluctuationYBuffer-= (iFluctuationYBuffer/iFluctuationYDivisor)*iFluctuationYDivisor;

                if(iFluctuationY >= iMaxFluctuationY)
                {
                    if(iFluctuationY > iMaxFluctuationY)
                    {
                        // Clamps an overshoot to the limit before turning, so the hover never
                        // leaves the range.
                        iFluctuationY= iMaxFluctuationY;
                    }
                    iFluctuationYDirection= -1;
                }
            }
            else
            {
                iFluctuationY-= iFluctuationYBuffer/iFluctuationYDivisor;
                iFluctuationYBuffer-= (iFluctuationYBuffer/iFluctuationYDivisor)*iFluctuationYDivisor;

                if(iFluctuationY <= -iMaxFluctuationY)
                {
                    if(iFluctuationY < -iMaxFluctuationY)
                    {
                        iFluctuationY= -iMaxFluctuationY;
                    }
                    iFluctuationYDirection= 1;
                }
            }
        }
    }

    /**
     * Applies gravity, moves the bird, stops it on the ground line, lets it sink slowly below it,
     * and ends the round once it has left the screen; it keeps running after a crash.
     */
    public void updateBird()
    {
        // The bird may go at most one height above the screen top.
        if(rectBird.y < -rectBird.height)
        {
            rectBird.y= -rectBird.height;
        }

        iSpeedYBuffer+= iSpeedYStep;
        if(iSpeedYBuffer >= iSpeedYDivisor)
        {
            // Whole pixels of speed come out of the buffer and the remainder stays for the next
            // tick.
            iSpeedY+= iSpeedYBuffer/iSpeedYDivisor;
            iSpeedYBuffer-= (iSpeedYBuffer/iSpeedYDivisor)*iSpeedYDivisor;
            // Falling speed is capped at the bird's height, so one tick never moves the bird by
            // more than its own size.
            if(iSpeedY > rectBird.height)
            {
                iSpeedY= rectBird.height;
            }
        }

        // The ground line is HEIGHT minus iGroundHeight, which init sets to 0, so it is the screen
        // bottom.
        if(rectBird.getBottom() < MainCanvas.HEIGHT - iGroundHeight)
        {
            rectBird.y+= iSpeedY;

            if(rectBird.getBottom() > MainCanvas.HEIGHT - iGroundHeight)
            {
                // A fall that would pass the line is snapped to it, so the equality test below
                // fires.
                rectBird.y= MainCanvas.HEIGHT - iGroundHeight - rectBird.height;
            }

            // Reaching the ground starts sinking; the flash is skipped when a crash has already
            // flashed.
            if(rectBird.getBottom() == MainCanvas.HEIGHT - iGroundHeight)
            {
                bSinking= true;
                if(!bGameOver)
                {
                    bFlash= true;
                }
            }
        }
        else
        {
            // Below the ground line the bird sinks at an eighth of its speed, at least 1 pixel per
            // tick; a speed of 24 gives 3.
            if((iSpeedY >> 3) >= 1)
            {
                rectBird.y+= iSpeedY >> 3;
            }
            else
            {
                rectBird.y++;
            }
        }

        // The round ends once the bird's top, less an eighth of its height, is below the screen.
        if(rectBird.y - (rectBird.height >> 3) > MainCanvas.HEIGHT)
        {
            MainCanvas.soundManager.Stop();
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);
            gameOver();
            nextScreen(SCREEN_GAME, GAME_OVER, -1);
        }
    }

    /**
     * Advances the bird animation every third call and wraps at the sprite's frame sequence
     * length.
     */
    public void updateBirdFrame()
    {
        final int RUNS= 3;

        if(iBirdFrameCounter < RUNS)
        {
            iBirdFrameCounter++;
            if(iBirdFrameCounter >= RUNS)
            {
                iBirdFrameCounter= 0;
                iBirdFrame= (iBirdFrame + 1) % sprBird[iSelectedBird].getFrameSequenceLength();
            }
        }
    }

    /**
     * Shows the result in stages 500 time units apart: stage 1 shows the title and plays the
     * result sound, stage 2 shows the table, which counts the score up and then reveals a new best
     * score, and stage 3 shows the play button.
     */
    public void updateResult(long lTick)
    {
        final int RESULT_DELAY= 500;

        if(bGameOver && iResultStep < 5)
        {
            boolean bUpdate= false;

            // At stage 2 the stage does not advance until the shown score and best score both
            // match their targets; each branch below returns before the general timer.
            if(iResultStep == 2)
            {
                // update score
                if(iScoreShowed != iScore)
                {
                    iResultCounter+= lTick;
                    if(iResultCounter >= RESULT_DELAY)
                    {
                        // After the first 500 the shown score rises by an eighth of the score per
                        // tick, at least 1; a score of 40 takes 8 ticks, a score of 5 takes 5.
                        int step= iScore >> 3;
                        if(step < 1)
                        {
                            step= 1;
                        }
                        iScoreShowed+= step;
                        if(iScoreShowed >= iScore)
                        {
                            iScoreShowed= iScore;
                            // The counter is cleared so the best score step waits a full 500
                            // again.
                            iResultCounter= 0;
                            bUpdate= true;
                        }
                    }
                    return;
                }
                else
                // update best score
                if(iBestScore != Profile.iBestScore)
                {
                    iResultCounter+= lTick;
                    if(iResultCounter >= RESULT_DELAY)
                    {
                        bUpdate= true;
                        // medal
                        if(iMedal != Profile.iMedal)
                        {
                            switch(Profile.iMedal)
                            {
                                case 1:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_BRONZE]);
                                    break;
                                case 2:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_SILVER]);
                                    break;
                                case 3:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_GOLD]);
                                    break;
                            }
                        }
                        else
                        {
                            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
                        }

                        iResultCounter= 0;
                        // Copying the Profile values ends this branch, so the next tick falls
                        // through to the general timer.
                        iBestScore= Profile.iBestScore;
                        iMedal= Profile.iMedal;
                    }

                    return;
                }
            }

            // Outside the stage 2 branches each 500 of elapsed time advances one stage, up to
            // stage 5.
            iResultCounter+= lTick;
            if(iResultCounter >= RESULT_DELAY)
            {
                iResultCounter= 0;
                bUpdate= true;
            }

            if(bUpdate)
            {
                iResultStep++;
                if(iResultStep == 1)
                {
                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT], true);
                }
            }
        }
    }

    /**
     * Draws the background, then the parts of the current step, then the soft key images and the
     * flash, so the last two are on top.
     */
    public void paint(Graphics g)
    {
        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                paintBgIntro(g);
                switch(iSubScreen)
                {
                    case INTRO_INIT_GRAPHICS:
                        break;
                    case INTRO_INIT:
                        break;
                    case INTRO_LOGO_INLOGIC:
                        paintLogoInlogic(g);
                        break;
                    case INTRO_LANGUAGE:
                        // not used..
                        break;
                    case INTRO_ENABLE_MUSIC:
                        paintQuestion(g);
                        break;
                }
                break;
            }
            case SCREEN_MENU:
            {
                paintBg(g);
                switch(iSubScreen)
                {
                    case MENU_MAIN:
                        paintLogo(g);
                        paintMainMenu(g);
                        break;
                    case MENU_INSTRUCTIONS:
                        paintInstructions(g);
                        break;
                    case MENU_ABOUT:
                        paintAbout(g);
                        break;
                    case MENU_QUIT:
                        paintLogo(g);
                        paintQuestion(g);
                        break;
                    case MENU_SELECT_BIRD:
                        paintSelectBird(g);
                        paintPlayButton(g);
                        break;
                }
                break;
            }
            case SCREEN_GAME:
            {
                paintBg(g);
                // tubes & bird
                if(iSubScreen == GAME_READY || iSubScreen == GAME_MAIN || iSubScreen == GAME_OVER)
                {
                    paintTubes(g);
                }
                if(iSubScreen == GAME_READY || iSubScreen == GAME_MAIN || iSubScreen == GAME_OVER)
                {
                    paintBird(g);
                }
                switch(iSubScreen)
                {
                    case GAME_READY:
                        paintCountdown(g);
                        paintBestScore(g);
                        break;
                    case GAME_MAIN:
                        paintBestScore(g);
                        paintScore(g);
                        break;
                    case GAME_OVER:
                        // The result parts appear cumulatively as iResultStep rises; before stage
                        // 1 the live score stays visible.
                        if(iResultStep <= 0)
                        {
                            paintBestScore(g);
                            paintScore(g);
                        }
                        if(iResultStep > 0)
                        {
                            paintGameOverText(g);
                        }
                        if(iResultStep > 1)
                        {
                            paintResult(g);
                        }
                        if(iResultStep > 2)
                        {
                            paintPlayButton(g);
                        }
                        break;
                    case GAME_PAUSE:
                        paintLogo(g);
                        paintPauseMenu(g);
                        break;
                    case GAME_INSTRUCTIONS:
                        paintInstructions(g);
                        break;
                    case GAME_QUIT_TO_MENU:
                        paintLogo(g);
                        paintQuestion(g);
                        break;
                }
                break;
            }
        }

        paintControls(g);

        paintFlash(g);
    }

    /**
     * Paints one white frame and clears the request, so a flash lasts exactly one painted frame.
     */
    public void paintFlash(Graphics g)
    {
        if(bFlash)
        {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
            bFlash= false;
        }
    }

    /**
     * Picks the soft key images for each step; the left key appears only on yes/no questions, and
     * in GAME_OVER the right key appears together with the play button from stage 3.
     */
    public void paintControls(Graphics g)
    {
        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                switch(iSubScreen)
                {
                    case INTRO_ENABLE_MUSIC:
                        paintLeftButton(g);
                        paintRightButton(g);
                        break;
                }
                break;
            }
            case SCREEN_MENU:
            {
                switch(iSubScreen)
                {
                    case MENU_MAIN:
                    case MENU_INSTRUCTIONS:
                    case MENU_ABOUT:
                    case MENU_SELECT_BIRD:
                        paintRightButton(g);
                        break;
                    case MENU_QUIT:
                        paintLeftButton(g);
                        paintRightButton(g);
                        break;
                }
                break;
            }
            case SCREEN_GAME:
            {
                switch(iSubScreen)
                {
                    case GAME_READY:
                    case GAME_MAIN:
                    case GAME_PAUSE:
                    case GAME_INSTRUCTIONS:
                        paintRightButton(g);
                        break;
                    case GAME_OVER:
                        if(iResultStep > 2)
                        {
                            paintRightButton(g);
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        paintLeftButton(g);
                        paintRightButton(g);
                        break;
                }
                break;
            }
        }
    }

    /**
     * The left key is always the ok image in the bottom left corner.
     */
    public void paintLeftButton(Graphics g)
    {
        g.drawImage(imgBtnOk, 0, MainCanvas.HEIGHT - imgBtnOk.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The right key image depends on the step: cancel on questions, quit in the main menu, pause
     * during the countdown and play, and back elsewhere.
     */
    public void paintRightButton(Graphics g)
    {
        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);
                break;
            }
            case SCREEN_MENU:
            {
                if(iSubScreen == MENU_MAIN)
                {
                    g.drawImage(imgBtnQuit, MainCanvas.WIDTH - imgBtnQuit.getWidth(), MainCanvas.HEIGHT - imgBtnQuit.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                else if(iSubScreen == MENU_QUIT)
                {
                    g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case SCREEN_GAME:
            {
                if(iSubScreen == GAME_MAIN || iSubScreen == GAME_READY)
                {
                    g.drawImage(imgBtnPause, MainCanvas.WIDTH - imgBtnPause.getWidth(), MainCanvas.HEIGHT - imgBtnPause.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                else if(iSubScreen == GAME_QUIT_TO_MENU)
                {
                    g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
        }
    }

    /**
     * The intro steps use a plain white background.
     */
    public void paintBgIntro(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
    }

    public void paintLogoInlogic(Graphics g)
    {
        // Centres the image on the screen.
        g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), (MainCanvas.HEIGHT >> 1) - (imgLogoInlogic.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the centred question box with the lines that setTitleCenter prepared.
     */
    public void paintQuestion(Graphics g)
    {
        paintButton2(g, rectTitleCenter);
    }

    /**
     * Fills the season colour and draws the tiles bottom aligned on the ground line; in season 1
     * every odd tile is mirrored.
     */
    public void paintBg(Graphics g)
    {
        g.setColor(BG_COLORS[iSeason]);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

        sprBg[iSeason].setFrame(0);
        for(int i=0; i<iBgTileX.length; i++)
        {
            if(iSeason == 0)
            {
                sprBg[iSeason].setTransform(Sprite.TRANS_NONE);
            }
            else
            {
                // Mirroring by index stays seamless after wrapping because the tile count is 4 or
                // 6, even, so a wrapped tile lands after a tile of the other parity.
                if(i%2 == 0)
                {
                    sprBg[iSeason].setTransform(Sprite.TRANS_NONE);
                }
                else
                {
                    sprBg[iSeason].setTransform(Sprite.TRANS_MIRROR);
                }
            }

            sprBg[iSeason].setPosition(iBgTileX[i], MainCanvas.HEIGHT - iGroundHeight - sprBg[iSeason].getHeight());
            sprBg[iSeason].paint(g);
        }
    }

    /**
     * Draws the particles behind the logo, then a column of tiles above it so the logo seems to
     * hang from the screen top.
     */
    public void paintLogo(Graphics g)
    {
        Particles.paint(g);

        if(iLogoY > 0)
        {
            // One tile more than fit in iLogoY; with iLogoY 50 and 20 pixel tiles, 3 tiles cover
            // the 60 pixels above the drawn logo.
            int count= (iLogoY / imgLogoTile.getHeight()) + 1;
            for(int i=0; i<count; i++)
            {
                g.drawImage(imgLogoTile, (MainCanvas.WIDTH >> 1) - (imgLogoTile.getWidth() >> 1), iLogoYShowed - ((i+1) * imgLogoTile.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
        }

        g.drawImage(imgLogo, (MainCanvas.WIDTH >> 1) - (imgLogo.getWidth() >> 1), iLogoYShowed, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws every main menu item unselected; the sound item gets the on or off word from sTextPom
     * by Profile.bMusic.
     */
    public void paintMainMenu(Graphics g)
    {
        String s;

        for(int i=0; i< iMenuItemsTotal; i++)
        {
            s= sTextMenu[i];

            if(iScreen == SCREEN_MENU && iSubScreen == MENU_MAIN && i == ID_MENU_SOUND)
            {
                s+= " " + (Profile.bMusic ? sTextPom[0] : sTextPom[1]);
            }

            paintMenuButton(g, rectMenuItems[i], s, false);
        }
    }

    /**
     * Draws the three pause items with the labels setTexts put into sTextMenu for GAME_PAUSE; item
     * 0 shows the sound state.
     */
    public void paintPauseMenu(Graphics g)
    {
        String s;

        for(int i=0; i< ID_PAUSE_ITEMS_TOTAL; i++)
        {
            s= sTextMenu[i];

            if(iScreen == SCREEN_GAME && iSubScreen == GAME_PAUSE && i == ID_PAUSE_SOUND)
            {
                s+= " " + (Profile.bMusic ? sTextPom[0] : sTextPom[1]);
            }

            paintMenuButton(g, rectPauseItems[i], s, false);
        }
    }

    /**
     * Draws one framed button with centred text; a selected button moves sideways by iShiftX.
     */
    public void paintMenuButton(Graphics g, Rectangle rect, String s, boolean bSelected)
    {
        int pomShiftX= 0;
        if(bSelected)
        {
            pomShiftX= iShiftX;
        }

        paintTable(g, sprButton, rect.getCenterX() + pomShiftX, rect.getCenterY(), rect.width, rect.height);

        int pomY;

        // Text is raised 4, 2 or 1 pixels by screen class, the same nudge used by paintButton and
        // paintButton2.
        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            pomY= 4;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            pomY= 2;
        }
        else
        {
            pomY= 1;
        }

        fontMain2.drawString(
                g,
                s.toCharArray(),
                (rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1)) + pomShiftX,
                (rect.getCenterY() - (fontMain2.getHeight() >> 1)) - pomY,
                Graphics.LEFT | Graphics.TOP
                            );
    }

    /**
     * The text is skipped while bLoading, which setTexts sets during wrapping.
     */
    public void paintInstructions(Graphics g)
    {
        paintButton(g, rectTitle, sTextTitle);
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iInstructionsCenterY, iInstructionsWidth, iInstructionsHeight);
        if(!bLoading)
        {
            paintInstructionsText(g);
        }
    }

    /**
     * Turns iTextShiftY into scrolling of the instructions; while dragging the whole amount is
     * applied and cleared each tick, and after release it coasts, losing HEIGHT/64 per tick.
     */
    public void updateInstructions()
    {
        // Negative velocity scrolls toward the top; it stops at offset 0.
        if(iTextShiftY < 0)
        {
            if(iInstructionsShiftY > 0)
            {
                iInstructionsShiftY+= iTextShiftY;
                if(iInstructionsShiftY <= 0)
                {
                    iInstructionsShiftY= 0;
                    iTextShiftY= 0;
                }
                else
                if(bDragInstructions)
                {
                    iTextShiftY= 0;
                }
                else
                {
                    // Coasting decays toward zero without crossing it; the negative case mirrors
                    // the positive one traced below.
                    iTextShiftY+= MainCanvas.HEIGHT >> 6;
                    if(iTextShiftY > 0)
                    {
                        iTextShiftY= 0;
                    }
                }
            }
            else
            {
                iTextShiftY= 0;
            }
        }

        // Positive velocity scrolls toward the end; with HEIGHT 320 a release at 12 applies 12,
        // then 7, then 2 and stops, 21 pixels in all.
        if(iTextShiftY > 0)
        {
            // When the text fits, iInstructionsMaxShiftY is negative, the test fails and the
            // velocity is dropped.
            if(iInstructionsShiftY < iInstructionsMaxShiftY)
            {
                iInstructionsShiftY+= iTextShiftY;
                if(iInstructionsShiftY >= iInstructionsMaxShiftY)
                {
                    iInstructionsShiftY= iInstructionsMaxShiftY;
                    iTextShiftY= 0;
                }
                else
                if(bDragInstructions)
                {
                    iTextShiftY= 0;
                }
                else
                {
                    iTextShiftY-= MainCanvas.HEIGHT >> 6;
                    if(iTextShiftY < 0)
                    {
                        iTextShiftY= 0;
                    }
                }
            }
            else
            {
                iTextShiftY= 0;
            }
        }
    }

    /**
     * True when the point lies strictly inside the instructions dialog, which is centred
     * horizontally at iInstructionsCenterY.
     */
    public boolean isPressedInstructionsText(int x, int y)
    {
        return  ((x > (MainCanvas.WIDTH >> 1) - (iInstructionsWidth >> 1)) &&
                (x < (MainCanvas.WIDTH >> 1) + (iInstructionsWidth >> 1)) &&
                (y > iInstructionsCenterY - (iInstructionsHeight >> 1)) &&
                (y < iInstructionsCenterY + (iInstructionsHeight >> 1))       );
    }

    /**
     * Draws the scroll arrows and the visible lines of the instructions, offset by the scroll and
     * clipped to the text area.
     */
    public void paintInstructionsText(Graphics g)
    {
        // The text area starts and ends three arrow heights inside the dialog edges, leaving room
        // for the arrows.
        int iTextYUp= iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight()*3);
        int iTextYDown= iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight()*3);

        // Each arrow is shown only when the text can still scroll in its direction.
        if(iInstructionsShiftY > 0)
        {
            sprArrow.setFrame(1);
            sprArrow.setPosition(rectArrows[0].x, rectArrows[0].y);
            sprArrow.paint(g);
        }
        if(iInstructionsShiftY < iInstructionsMaxShiftY)
        {
            sprArrow.setFrame(0);
            sprArrow.setPosition(rectArrows[1].x, rectArrows[1].y);
            sprArrow.paint(g);
        }

        // The clip trims lines cut by the text area edges; it is reset to the full screen
        // afterwards so later drawing is not clipped.
        g.setClip(0, iTextYUp, MainCanvas.WIDTH, iTextYDown - iTextYUp);

        for(int i=0; i<iTextLines; i++)
        {
            int lineY= (iTextYUp + (fontMain1.getHeight() * i)) - iInstructionsShiftY;
            // Lines are also skipped unless fully inside the dialog, which spares drawing lines
            // that the clip would hide.
            if(lineY > iInstructionsCenterY - (iInstructionsHeight >> 1) &&
               lineY + fontMain1.getHeight() < iInstructionsCenterY + (iInstructionsHeight >> 1))
            {
                fontMain1.drawString(
                        g,
                        prepText.getText(i).toCharArray(),
                        (MainCanvas.WIDTH >> 1),
                        lineY,
                        80
                                    );
            }
        }

        g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
    }

    /**
     * Draws the about page: a title button, then a dialog with the image and two text lines
     * stacked and centred as one block.
     */
    public void paintAbout(Graphics g)
    {
        paintButton(g, rectTitle, sTextTitle);
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iAboutCenterY, iAboutWidth, iAboutHeight);

        // Block height is the image plus two and a half text lines, the half line being the gap
        // below the image.
        int pomHeight= imgLogoInlogic.getHeight() + (fontMain1.getHeight() << 1) + (fontMain1.getHeight() >> 1);
        int pomY= iAboutCenterY - (pomHeight >> 1);

        g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), pomY, Graphics.TOP | Graphics.LEFT);
        pomY+= imgLogoInlogic.getHeight() + (fontMain1.getHeight() >> 1);

        fontMain1.drawString(
                g,
                sTextPom[0].toCharArray(),
                (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1),
                pomY,
                Graphics.LEFT | Graphics.TOP
                            );
        pomY+= fontMain1.getHeight();

        fontMain1.drawString(
                g,
                sTextPom[1].toCharArray(),
                (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1),
                pomY,
                Graphics.LEFT | Graphics.TOP
                            );
    }


    /**
     * Draws each tube pair: shaft tiles above the upper cap up past the screen top, then the lower
     * cap over a joint tile and shaft tiles down to the ground line.
     */
    public void paintTubes(Graphics g)
    {
        for(int i=0; i<MAX_TUBES; i++)
        {
            // Top of the upper cap: gap centre less half the gap less the cap height.
            int pomY= iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp[iSeason].getHeight();

            // Enough tiles to pass the screen top; with the cap at 130 and 40 pixel tiles, 4 tiles
            // cover 10 up to -30.
            int count= (pomY / imgTube[iSeason].getHeight()) + 1;
            for(int j=0; j<count; j++)
            {
                g.drawImage(imgTube[iSeason], iTubesX[i] - (imgTube[iSeason].getWidth() >> 1), pomY - ((j+1) * imgTube[iSeason].getHeight()), Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(imgTubeUp[iSeason], iTubesX[i] - (imgTubeUp[iSeason].getWidth() >> 1), pomY, Graphics.TOP | Graphics.LEFT);

            // Bottom of the lower cap; the shaft starts here and the cap is drawn last, one cap
            // height above it.
            pomY= iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown[iSeason].getHeight();

            count= ((MainCanvas.HEIGHT - iGroundHeight - pomY)/imgTube[iSeason].getHeight())+1;

            for(int j=0; j<count; j++)
            {
                // The first tile under the cap uses imgTube2, the rest the plain shaft tile.
                if(j == 0)
                {
                    g.drawImage(imgTube2[iSeason], iTubesX[i] - (imgTube2[iSeason].getWidth() >> 1), (imgTube2[iSeason].getHeight() * j) + pomY, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawImage(imgTube[iSeason], iTubesX[i] - (imgTube[iSeason].getWidth() >> 1), (imgTube[iSeason].getHeight() * j) + pomY, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.drawImage(imgTubeDown[iSeason], iTubesX[i] - (imgTubeDown[iSeason].getWidth() >> 1), pomY - imgTubeDown[iSeason].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the chosen bird at rectBird with the current frame; the hover offset is added only in
     * GAME_READY and never changes rectBird.
     */
    public void paintBird(Graphics g)
    {
        int iShiftY= 0;
        if(iSubScreen == GAME_READY)
        {
            iShiftY= iFluctuationY;
        }
        sprBird[iSelectedBird].setFrame(iBirdFrame);
        sprBird[iSelectedBird].setPosition(rectBird.x, rectBird.y + iShiftY);
        sprBird[iSelectedBird].paint(g);
    }

    /**
     * Draws the best score label and number right aligned at the top, one space from the edge;
     * season 0 draws the label in fontMain1, the other season in fontMain2.
     */
    public void paintBestScore(Graphics g)
    {
        if(iBestScore >= 0)
        {
            String s1= sTextInfo+": ";
            String s2= iBestScore + "";
            // Left edge is the screen width less one space, the label width and the number width.
            int x = MainCanvas.WIDTH - fontMain1.getSpaceWidth() -
                    fontMain1.stringWidth(s1.toCharArray()) -
                    fontNumbers.stringWidth(s2.toCharArray());
            // Label and number share a vertical centre at one number height from the top.
            int centerY= fontNumbers.getHeight();
            if(iSeason == 0)
            {
                fontMain1.drawString(
                        g,
                        s1.toCharArray(),
                        x,
                        centerY - (fontMain1.getHeight() >> 1) - 1,
                        Graphics.LEFT | Graphics.TOP
                                    );
                }
                else
                {
                    fontMain2.drawString(
                        g,
                        s1.toCharArray(),
                        x,
                        centerY - (fontMain2.getHeight() >> 1) - 1,
                        Graphics.LEFT | Graphics.TOP
                                        );
                }
                x+= fontMain1.stringWidth(s1.toCharArray());
                fontNumbers.drawString(
                        g,
                        s2.toCharArray(),
                        x,
                        centerY - (fontNumbers.getHeight() >> 1),
                        Graphics.LEFT | Graphics.TOP
                                      );
        }
    }

    /**
     * Draws the live score centred at a quarter of the screen height.
     */
    public void paintScore(Graphics g)
    {
        if(iScore >= 0)
        {
            String s= iScore + "";
            int x= (MainCanvas.WIDTH >> 1) - (fontNumbersBig.stringWidth(s.toCharArray()) >> 1);
            fontNumbersBig.drawString(
                    g,
                    s.toCharArray(),
                    x,
                    (MainCanvas.HEIGHT >> 2) - (fontNumbersBig.getHeight() >> 1),
                    Graphics.LEFT | Graphics.TOP
                                     );
        }
    }

    /**
     * Draws the countdown seconds centred, one number height above the screen middle.
     */
    public void paintCountdown(Graphics g)
    {
        fontNumbers.drawString(
                            g,
                            sCountdown.toCharArray(),
                            (MainCanvas.WIDTH >> 1) - (fontNumbers.stringWidth(sCountdown.toCharArray()) >> 1),
                            (MainCanvas.HEIGHT >> 1) - (fontNumbers.getHeight()),
                            Graphics.LEFT | Graphics.TOP
                                 );
    }

    /**
     * Draws the bird picker: each bird at the left of its cell and a selector at the right, frame
     * 1 for the chosen bird and frame 0 for the others.
     */
    public void paintSelectBird(Graphics g)
    {
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iSelectBirdDialogY, iSelectBirdDialogWidth, iSelectBirdDialogHeight);

        for(int i=0; i<MAX_BIRDS; i++)
        {
            sprBird[i].setFrame(0);
            // Birds are centred in their cells using rectBird's height, which is the size of the
            // last bird played or of bird 0 after init.
            sprBird[i].setPosition(rectSelectBird[i].x, rectSelectBird[i].getCenterY() - (rectBird.height >> 1));
            sprBird[i].paint(g);

            if(i == iSelectedBird)
            {
                sprBirdSelector.setFrame(1);
            }
            else
            {
                sprBirdSelector.setFrame(0);
            }
            sprBirdSelector.setPosition(rectSelectBird[i].getRight()- sprBirdSelector.getWidth(), rectSelectBird[i].getCenterY() - (sprBirdSelector.getHeight() >> 1));
            sprBirdSelector.paint(g);
        }
    }

    public void paintPlayButton(Graphics g)
    {
        paintButton(g, rectPlayButton, sTextButton);
    }

    /**
     * Draws a framed button at rect with its text centred and nudged up by screen class.
     */
    public void paintButton(Graphics g, Rectangle rect, String s)
    {
        paintTable(g, sprButton, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);

        int pomY;

        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            pomY= 4;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            pomY= 2;
        }
        else
        {
            pomY= 1;
        }

        fontMain2.drawString(
                g,
                s.toCharArray(),
                rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1),
                (rect.getCenterY() - (fontMain2.getHeight() >> 1)) - pomY,
                Graphics.LEFT | Graphics.TOP
                            );
    }

    /**
     * Draws the centred question box with every prepared line; on the intro it sits at the screen
     * middle, elsewhere halfway between the logo bottom and the soft key row.
     */
    public void paintButton2(Graphics g, Rectangle rect)
    {
        int iCenterY;
        if(iScreen == SCREEN_INTRO)
        {
            iCenterY= MainCanvas.HEIGHT >> 1;
        }
        else
        {
            // With HEIGHT 320, iLogoY 0, a 100 pixel logo and 40 pixel keys, the centre is 100 +
            // (320-40-100)/2 = 190.
            iCenterY= iLogoY + imgLogo.getHeight() + ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - iLogoY - imgLogo.getHeight()) >> 1);
        }

        paintTable(g, sprButton, rect.getCenterX(), iCenterY, rect.width, rect.height);

        // The text block is centred on the same y as the box; setTitleCenter has grown rect.height
        // to fit the lines.
        int textHeight= fontMain2.getHeight() * iTextLines;
        int pomY= iCenterY - (textHeight >> 1);

        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            pomY-= 4;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            pomY-= 2;
        }
        else
        {
            pomY-= 1;
        }

        for(int i=0; i<iTextLines; i++)
        {
            fontMain2.drawString(
                    g,
                    prepText.getText(i).toCharArray(),
                    rect.getCenterX(),
                    pomY,
                    80
                                );
            pomY+= fontMain2.getHeight();
        }
    }

    /**
     * Draws a framed box nine-slice style from the sprite's frames: corners 0, 2, 6, 8, edges 1,
     * 3, 5, 7 and centre 4; the height is raised to at least two tiles.
     */
    public void paintTable(Graphics g, Sprite spr, int centerX, int centerY, int width, int height)
    {
        if(height < (spr.getHeight() << 1))
        {
            height= spr.getHeight() << 1;
        }

        int left= centerX - (width >> 1);
        int top= centerY - (height >> 1);
        // Counts round up so the middle is covered; width 100 with 16 pixel tiles gives
        // (100-32)/16+1 = 5 middle columns.
        int countX= ( (width -  (spr.getWidth() << 1)) / spr.getWidth() ) + 1;
        int countY= ( (height - (spr.getHeight() << 1)) / spr.getHeight() ) + 1;
        int iX= left;
        int iY= top;

        spr.setFrame(0);
        spr.setPosition(iX, iY);
        spr.paint(g);
        for(int i=0; i<countY; i++)
        {
            iY+= spr.getHeight();
            spr.setFrame(3);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }
        // The bottom row is placed exactly at the bottom edge and covers any overhang of the
        // middle tiles, so the box has the exact size asked for.
        iY= top + height - spr.getHeight();
        spr.setFrame(6);
        spr.setPosition(iX, iY);
        spr.paint(g);
        for(int i=0; i<countX; i++)
        {
            iX+= spr.getWidth();
            iY= top;

            spr.setFrame(1);
            spr.setPosition(iX, iY);
            spr.paint(g);
            for(int j=0; j<countY; j++)
            {
                iY+= spr.getHeight();
                spr.setFrame(4);
                spr.setPosition(iX, iY);
                spr.paint(g);
            }
            iY= top + height - spr.getHeight();
            spr.setFrame(7);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }
        // The right column is placed at the exact right edge, overlapping the last middle column
        // when the width is not a whole number of tiles.
        iX= left + width - spr.getWidth();
        iY= top;
        spr.setFrame(2);
        spr.setPosition(iX, iY);
        spr.paint(g);
        for(int i=0; i<countY; i++)
        {
            iY+= spr.getHeight();
            spr.setFrame(5);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }
        iY= top + height - spr.getHeight();
        spr.setFrame(8);
        spr.setPosition(iX, iY);
        spr.paint(g);
    }

    /**
     * Draws the result table: a dialog with the medal label and medal in the left column and the
     * score and best score in the right one, the columns set a quarter of the table width either
     * side of centre.
     */
    public void paintResult(Graphics g)
    {
        // dialog
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iResultTableCenterY, iResultTableWidth, iResultTableHeight);

        // content
        int pomX1= (MainCanvas.WIDTH >> 1) - (iResultTableWidth >> 2) + (sprDialog.getWidth() >> 2);
        // Both columns are pulled inward by a quarter of the dialog tile width.
        int pomX2= (MainCanvas.WIDTH >> 1) + (iResultTableWidth >> 2) - (sprDialog.getWidth() >> 2);

        // The left block is a label, a quarter line gap and the medal; the right block is three
        // lines of height plus two number heights.
        int pomHeight1= fontMain1.getHeight() + imgMedal[iMedal].getHeight() + (fontMain1.getHeight() >> 2);
        int pomHeight2= (fontMain1.getHeight() << 1) + fontMain1.getHeight() + (fontNumbers.getHeight() << 1);

        /* layout tweaks for spanish & brazilian texts */
        if(Resources.langCode.compareTo("es") == 0)
        {
            // For the es language both columns shift left and the block heights are adjusted, by
            // more on screens under 240x320.
            pomX1-= fontMain1.getSpaceWidth() >> 1;
            if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
            {
                pomX2-= fontMain1.getSpaceWidth() >> 1;
            }
            else
            {
                pomX2-= fontMain1.getSpaceWidth();
            }

            pomHeight1-= fontMain1.getHeight() >> 3;
            pomHeight2+= fontMain1.getHeight() >> 2;
        }
        else if(Resources.langCode.compareTo("br") == 0)
        {
            // The br language gets the same kind of shift with smaller right column values.
            pomX1-= fontMain1.getSpaceWidth() >> 1;
            if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
            {
                pomX2-= fontMain1.getSpaceWidth() >> 2;
            }
            else
            {
                pomX2-= fontMain1.getSpaceWidth() >> 1;
            }


            pomHeight1-= fontMain1.getHeight() >> 3;
            pomHeight2+= fontMain1.getHeight() >> 2;
        }

        int pomY;

        // medal
        fontMain1.drawString(
                g,
                sTextPom[0].toCharArray(),
                pomX1 - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1),
                iResultTableCenterY - (pomHeight1 >> 1),
                Graphics.LEFT | Graphics.TOP
                            );
        // The medal sits at the bottom of the left block; imgMedal[0] is drawn when no medal has
        // been won.
        g.drawImage( imgMedal[iMedal],
                     pomX1 - (imgMedal[iMedal].getWidth() >> 1),
                     iResultTableCenterY + (pomHeight1 >> 1) - imgMedal[iMedal].getHeight(),
                     Graphics.LEFT | Graphics.TOP
                   );

        // score
        pomY= iResultTableCenterY - (pomHeight2 >> 1);
        // Each label is followed by a quarter line gap and its number, and the best score label
        // comes half a line below the score.
        fontMain1.drawString(
                g,
                sTextPom[1].toCharArray(),
                pomX2 - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1),
                pomY,
                Graphics.LEFT | Graphics.TOP
                            );
        pomY+= fontMain1.getHeight() + (fontMain1.getHeight() >> 2);
        // The shown score is iScoreShowed, which updateResult counts up.
        fontNumbers.drawString(
                            g,
                            (iScoreShowed+ "").toCharArray(),
                            pomX2 - (fontNumbers.stringWidth((iScoreShowed+ "").toCharArray()) >> 1),
                            pomY,
                            Graphics.LEFT | Graphics.TOP
                              );
        // best score
        pomY+= fontNumbers.getHeight() + (fontMain1.getHeight() >> 1);
        fontMain1.drawString(
                g,
                sTextPom[2].toCharArray(),
                pomX2 - (fontMain1.stringWidth(sTextPom[2].toCharArray()) >> 1),
                pomY,
                Graphics.LEFT | Graphics.TOP
                            );
        pomY+= fontMain1.getHeight() + (fontMain1.getHeight() >> 2);
        fontNumbers.drawString(
                    g,
                    (iBestScore+ "").toCharArray(),
                    pomX2 - (fontNumbers.stringWidth( (iBestScore+ "").toCharArray() ) >> 1),
                    pomY,
                    Graphics.LEFT | Graphics.TOP
                              );
    }

    /**
     * Shows the title only after the round has been lost.
     */
    public void paintGameOverText(Graphics g)
    {
        if(bGameOver)
        {
            paintButton(g, rectTitle, sTextTitle);
        }
    }

    /**
     * Draws a framed box with a single line of text centred in it.
     */
    public void paintText(Graphics g, int centerX, int centerY, int width, int height, String s)
    {
        paintTable(g, sprDialog, centerX, centerY, width, height);
        fontMain1.drawString(
                g,
                s.toCharArray(),
                centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1),
                centerY - (fontMain1.getHeight() >> 1) - 1,
                Graphics.LEFT | Graphics.TOP
                            );
    }

    /**
     * Draws the text twice: fontMain2 one pixel up and to the left as a shadow, then fontMain1 on
     * top.
     */
    public void paintText2(Graphics g, int centerX, int centerY, int width, int height, String s)
    {
        paintTable(g, sprDialog, centerX, centerY, width, height);
        // shadow
        fontMain2.drawString(
                g,
                s.toCharArray(),
                centerX - (fontMain2.stringWidth(s.toCharArray()) >> 1) - 1,
                centerY - (fontMain2.getHeight() >> 1) - 1 - 1,
                Graphics.LEFT | Graphics.TOP
                            );
        // direct text
        fontMain1.drawString(
                g,
                s.toCharArray(),
                centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1),
                centerY - (fontMain1.getHeight() >> 1) - 1,
                Graphics.LEFT | Graphics.TOP
                            );
    }

    /**
     * Key input: during the intro logo any key shortens the wait; elsewhere only the right soft
     * key acts, as back, pause or cancel.
     */
    public void keyPressed(int keyCode)
    {
        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                switch(iSubScreen)
                {
                    case INTRO_LOGO_INLOGIC:
                        // The delay is cut to 100, not zero, so the logo still ends through
                        // update.
                        if(delay > 100)
                        {
                            delay= 100;
                        }
                        break;
                }
                break;
            }
            case SCREEN_MENU:
            {
                switch(iSubScreen)
                {
                    case MENU_MAIN:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            nextScreen(SCREEN_MENU, MENU_QUIT, 1);
                        }
                        break;
                    case MENU_INSTRUCTIONS:
                    case MENU_ABOUT:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_QUIT:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_SELECT_BIRD:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            // Leaving the bird picker resets the selected item to play.
                            iSelectedMenuItem= ID_MENU_PLAY;
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                }
                break;
            }
            case SCREEN_GAME:
            {
                switch(iSubScreen)
                {
                    case GAME_READY:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            pause(true);
                        }
                        break;
                    case GAME_MAIN:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            pause(true);
                        }
                        break;
                    case GAME_OVER:
                        // Keys are ignored until the play button is shown, which is stage 3.
                        if(iResultStep > 2)
                        {
                            if( Keys.isFKRightCode(keyCode) )
                            {
                                // Going back stops the result sound and switches to the menu
                                // music.
                                SoundManager.stopSfx();
                                nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
                                MainCanvas.soundManager.Stop();
                                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
                            }
                        }
                        break;
                    case GAME_PAUSE:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            unpause();
                        }
                        break;
                    case GAME_INSTRUCTIONS:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        if( Keys.isFKRightCode(keyCode) )
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }
                        break;
                }
                break;
            }
        }
    }

    /**
     * Scrolls the text one line further toward the end, clamped at the maximum.
     */
    public void shiftTextUp()
    {
        if(iInstructionsShiftY < iInstructionsMaxShiftY)
        {
            iInstructionsShiftY+= fontMain1.getHeight();
            if(iInstructionsShiftY > iInstructionsMaxShiftY)
            {
                iInstructionsShiftY= iInstructionsMaxShiftY;
            }
        }
    }

    /**
     * Scrolls the text one line back toward the top, clamped at 0.
     */
    public void shiftTextDown()
    {
        if(iInstructionsShiftY > 0)
        {
            iInstructionsShiftY-= fontMain1.getHeight();
            if(iInstructionsShiftY < 0)
            {
                iInstructionsShiftY= 0;
            }
        }
    }

    /**
     * Turns sound on in the Profile and the sound manager without saving the Profile.
     */
    public void soundOn()
    {
        Profile.bMusic= true;
        MainCanvas.soundManager.SetSoundOn(Profile.bMusic);
    }

    public void soundOff()
    {
        Profile.bMusic= false;
        MainCanvas.soundManager.SetSoundOn(Profile.bMusic);
    }

    /**
     * Toggles sound and saves it; the confirmation sound plays before muting when turning off and
     * after unmuting when turning on, so it can be heard either way.
     */
    public void changeSound()
    {
        if(Profile.bMusic)
        {
            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK] );
        }
        Profile.bMusic= !Profile.bMusic;
        Profile.save();

        if(Profile.bMusic)
        {
            soundOn();
            // test sfx sound
            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK] );
            // test music, if system doesn't support sfx
            // or other sounds - mp3 etc..
            MainCanvas.soundManager.Stop();
            // Restarts the menu track when sound is turned on, also from the pause menu.
            MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);

        }
        else
        {
            soundOff();
        }
    }

    /**
     * Opens the pause menu only while the round is still live; bMusic decides whether to switch to
     * the menu track.
     */
    public void pause(boolean bMusic)
    {
        if(!bGameOver && !bSinking)
        {
            iSelectedMenuItem= ID_PAUSE_SOUND;
            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);

            if( bMusic )
            {
                MainCanvas.soundManager.Stop();
                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
        }
    }

    /**
     * Resuming goes back to GAME_READY, so a full countdown runs before play, and the season track
     * is started again.
     */
    public void unpause()
    {
        nextScreen(SCREEN_GAME, GAME_READY, 1);
        MainCanvas.soundManager.Stop();
        if(iSeason == 0)
        {
            MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
        }
        else
        {
            MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
        }
    }

    /**
     * Gives the bird an upward speed of iBirdJumpY and restarts the gravity buffer; the jump sound
     * plays even when the jump is refused because the bird is fully above the screen.
     */
    public void jump()
    {
        if(!bGameOver && !bSinking)
        {
            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP] );
            if(rectBird.getBottom() > 0)
            {
                iSpeedY= -iBirdJumpY;
                iSpeedYBuffer= 0;
            }
        }
    }

    public void keyReleased(int keyCode)
    {
        // Releases are ignored while a loading step runs.
        if(bLoading)
            return;

        if (keyCode== -7)
        {
            keyPressed(17);
        }
    }

    /**
     * Pointer input: picks menu items, answers questions, steps or starts dragging the
     * instructions, picks birds, and during play treats any tap outside the pause key as a jump.
     */
    public void pointerPressed(int x, int y)
    {
        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                switch(iSubScreen)
                {
                    case INTRO_LOGO_INLOGIC:
                        if(delay > 100)
                        {
                            delay= 100;
                        }
                        break;
                    case INTRO_ENABLE_MUSIC:
                        // Either answer sets the sound state and then runs init, which lays out
                        // the menus and shows the main menu.
                        if( isLeftButtonPressed(x, y) )
                        {
                            soundOn();
                            init();
                        }
                        else if( isRightButtonPressed(x, y) )
                        {
                            soundOff();
                            init();
                        }
                        break;
                }
                break;
            }
            case SCREEN_MENU:
            {
                switch(iSubScreen)
                {
                    case MENU_MAIN:
                        // The quit key is tested first so it takes the tap even if a menu item
                        // overlaps it.
                        if( isRightButtonPressed(x, y) )
                        {
                            nextScreen(SCREEN_MENU, MENU_QUIT, 1);
                            break;
                        }

                        for(int i=0; i< iMenuItemsTotal; i++)
                        {
                            // Only the first item hit is handled.
                            if( rectMenuItems[i].contains(x, y) )
                            {
                                iSelectedMenuItem= i;
                                switch(iSelectedMenuItem)
                                {
                                    case ID_MENU_PLAY:
                                        nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 0);
                                        break;
                                    case ID_MENU_INSTRUCTIONS:
                                        nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS, 0);
                                        break;
                                    case ID_MENU_SOUND:
                                        changeSound();
                                        break;
                                    case ID_MENU_ABOUT:
                                        nextScreen(SCREEN_MENU, MENU_ABOUT, 0);
                                        break;
                                }
                                break;
                            }
                        }
                        break;
                    case MENU_INSTRUCTIONS:
                        if( isRightButtonPressed(x, y) )
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                            break;
                        }

                        // Arrows scroll by one line; a tap elsewhere inside the dialog starts a
                        // drag that pointerDragged feeds.
                        if( rectArrows[0].contains(x, y) )
                        {
                            shiftTextDown();
                        }
                        else if( rectArrows[1].contains(x, y) )
                        {
                            shiftTextUp();
                        }
                        else if( isPressedInstructionsText(x, y) )
                        {
                            bDragInstructions= true;
                        }
                        break;
                    case MENU_ABOUT:
                        if( isRightButtonPressed(x, y) )
                        {
                            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL] );
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_QUIT:
                        if( isLeftButtonPressed(x, y) )
                        {
                            quit();
                            break;
                        }

                        if( isRightButtonPressed(x, y) )
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                            break;
                        }

                        break;
                    case MENU_SELECT_BIRD:
                        // Tapping a bird only selects it; play starts from the play button.
                        for(int i=0; i<MAX_BIRDS; i++)
                        {
                            if(rectSelectBird[i].contains(x, y))
                            {
                                SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP] );
                                iSelectedBird= i;
                                return;
                            }
                        }

                        if(rectPlayButton.contains(x, y))
                        {
                            play();
                        }
                        else
                        {
                            if( isRightButtonPressed(x, y) )
                            {
                                iSelectedMenuItem= ID_MENU_PLAY;
                                nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                            }
                        }
                        break;
                }
                break;
            }
            case SCREEN_GAME:
            {
                switch(iSubScreen)
                {
                    case GAME_READY:
                        if( isRightButtonPressed(x, y) )
                        {
                            pause(true);
                        }
                        break;
                    case GAME_MAIN:
                        if( isRightButtonPressed(x, y) )
                        {
                            pause(true);
                            break;
                        }
                        // Any tap outside the pause key is a jump.
                        jump();
                        break;
                    case GAME_OVER:
                        if(iResultStep > 2)
                        {
                            // The play button starts a new round with the same bird; the right key
                            // goes back to the bird picker with the menu music.
                            if(rectPlayButton.contains(x, y))
                            {
                                play();
                            }
                            else
                            if( isRightButtonPressed(x, y) )
                            {
                                SoundManager.stopSfx();
                                nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
                                MainCanvas.soundManager.Stop();
                                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
                            }
                        }
                        break;
                    case GAME_PAUSE:
                        if( isRightButtonPressed(x, y) )
                        {
                            unpause();
                            break;
                        }

                        // Only the first pause item hit is handled.
                        for(int i=0; i< ID_PAUSE_ITEMS_TOTAL; i++)
                        {
                            if( rectPauseItems[i].contains(x, y) )
                            {
                                iSelectedMenuItem= i;
                                switch(iSelectedMenuItem)
                                {
                                    case ID_PAUSE_SOUND:
                                        changeSound();
                                        break;
                                    case ID_PAUSE_INSTRUCTIONS:
                                        nextScreen(SCREEN_GAME, GAME_INSTRUCTIONS, 0);
                                        break;
                                    case ID_PAUSE_QUIT_TO_MENU:
                                        nextScreen(SCREEN_GAME, GAME_QUIT_TO_MENU, 0);
                                        break;
                                }
                                break;
                            }
                        }
                        break;
                    case GAME_INSTRUCTIONS:
                        if( isRightButtonPressed(x, y) )
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                            break;
                        }

                        if( rectArrows[0].contains(x, y) )
                        {
                            shiftTextDown();
                        }
                        else if( rectArrows[1].contains(x, y) )
                        {
                            shiftTextUp();
                        }
                        else if( isPressedInstructionsText(x, y) )
                        {
                            bDragInstructions= true;
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        if( isLeftButtonPressed(x, y) )
                        {
                            // Confirming the quit question returns to the main menu with the play
                            // item selected.
                            iSelectedMenuItem= ID_MENU_PLAY;
                            nextScreen(SCREEN_MENU, MENU_MAIN, 0);
                            break;
                        }

                        if( isRightButtonPressed(x, y) )
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }

                        break;
                }
                break;
            }
        }
    }

    /**
     * Plays the ok sound and then calls X.quitApp.
     */
    public void quit()
    {
        SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK] );
        X.quitApp();
    }

    /**
     * The hit zone is the ok image size plus a quarter on each axis, in the bottom left corner.
     */
    public boolean isLeftButtonPressed(int x, int y)
    {
        return  (x <= imgBtnOk.getWidth() + (imgBtnOk.getWidth() >> 2)) &&
                (y >= MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));
    }

    /**
     * The right zone uses the ok image size as well, in the bottom right corner.
     */
    public boolean isRightButtonPressed(int x, int y)
    {
        return  (x >= MainCanvas.WIDTH - imgBtnOk.getWidth() - (imgBtnOk.getWidth() >> 2)) &&
                (y >= MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));

    }

    /**
     * While dragging the instructions, adds the finger's movement since the last reported y to the
     * scroll velocity; moving the finger up gives a positive value and scrolls toward the end.
     */
    public void pointerDragged(int x, int y)
    {
        if( ((iScreen == SCREEN_MENU && iSubScreen == MENU_INSTRUCTIONS) ||
             (iScreen == SCREEN_GAME && iSubScreen == GAME_INSTRUCTIONS)) && bDragInstructions)
        {
            if(!isPressedInstructionsText(x, y))
            {
                // Leaving the dialog ends the drag, but this last movement is still applied.
                bDragInstructions= false;
            }

            iTextShiftY+= MainCanvas.lastPointerPressedY - y;
            // Storing the new y makes the next call add only the new movement.
            MainCanvas.lastPointerPressedY= y;
        }
    }

    /**
     * Ending the drag lets updateInstructions coast with the remaining velocity.
     */
    public void pointerReleased(int x, int y)
    {
        if( ((iScreen == SCREEN_MENU && iSubScreen == MENU_INSTRUCTIONS) ||
             (iScreen == SCREEN_GAME && iSubScreen == GAME_INSTRUCTIONS)) && bDragInstructions)
        {
            bDragInstructions= false;
        }
    }

    /**
     * Stops the music when the screen is hidden.
     */
    public void afterHide()
    {
        MainCanvas.soundManager.Stop();
    }

    /**
     * Loads the Profile and starts from the first intro step, so the next update loads the
     * resources.
     */
    public void beforeShow()
    {
        Profile.load();
        iScreen= SCREEN_INTRO;
        iSubScreen= INTRO_INIT_GRAPHICS;
    }

    /**
     * Before an interruption, outside the intro: stops all sound, restarts the logo, and puts a
     * live round into the pause menu by setting the fields and calling setTexts directly, so no
     * menu sound plays as it would through pause.
     */
    public void beforeInteruption()
    {
        if(iScreen != SCREEN_INTRO)
        {
            MainCanvas.soundManager.Stop();
            SoundManager.stopSfx();
            initLogo();
            if(iScreen == SCREEN_GAME && (iSubScreen == GAME_READY || iSubScreen == GAME_MAIN) && !bGameOver && !bSinking)
            {
                iSelectedMenuItem= ID_PAUSE_SOUND;
                iScreen= SCREEN_GAME;
                iSubScreen= GAME_PAUSE;
                setTexts();
            }
            MainCanvas.soundManager.Stop();
        }
    }

    /**
     * After an interruption, outside the intro: restarts the season track during the countdown or
     * play, stays silent on the result table, and otherwise plays the menu track and restarts the
     * logo.
     */
    public void afterInteruption()
    {
        if(iScreen != SCREEN_INTRO)
        {
            MainCanvas.soundManager.Stop();

            if(iScreen == SCREEN_GAME && iSubScreen == GAME_OVER)
            {
                // play no sound
            }
            else
            {
                if(iScreen == SCREEN_GAME && (iSubScreen == GAME_READY || iSubScreen == GAME_MAIN))
                {
                    if(iSeason == 0)
                    {
                        MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
                    }
                    else
                    {
                        MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
                    }
                }
                else
                {
                    MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
                    initLogo();
                }
            }
        }
    }

    // private utils

    private String getLangCode()
    {
        // Reads the locale property; a value starting with en, de, fr, it or es keeps its first
        // two letters, one starting with pt becomes br, and any other becomes en, so "de-AT" gives
        // "de" and "ja" gives "en".
        String strDefaultLanguage= MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
        System.out.println("getLangCode()> strDefaultLanguage: " + strDefaultLanguage);
        boolean bSupported= false;

        bSupported|= strDefaultLanguage.startsWith("en");
        bSupported|= strDefaultLanguage.startsWith("de");
        bSupported|= strDefaultLanguage.startsWith("fr");
        bSupported|= strDefaultLanguage.startsWith("it");
        bSupported|= strDefaultLanguage.startsWith("es");
        if(strDefaultLanguage.startsWith("pt"))
        {
            strDefaultLanguage= "br";
            bSupported= true;
        }

        return (bSupported ? strDefaultLanguage.substring(0, 2) : "en");
    }

    /**
     * Loads texts, fonts, images and sprites by fixed resource indices and keeps references to
     * them; bLoading stays set for the whole call.
     */
    public void initGraphics()
    {
        bLoading= true;

        Resources.initLangDirs( getLangCode() );

        // texts
        Resources.loadText(0);

        // fonts main
        Resources.loadGFonts( new int[]{ 0, 1, 2, 3 } );
        fontMain1= Resources.resGFonts[0];
        fontMain2= Resources.resGFonts[1];
        fontNumbers= Resources.resGFonts[2];
        fontNumbersBig= Resources.resGFonts[3];

        // Images loaded here use ARGB_8888; the setting is changed to ARGB_4444 once they are
        // loaded.
        Image.setImageConfig(Bitmap.Config.ARGB_8888);

        // images
        Resources.loadImages(new int[]{ 1, 2, 3,    // logo*
                                        4,          // btn*
                                        5, 6, 7, 8,
                                        11, 12, 13, 14,     // tube 0
                                        15, 16, 17, 18,     // tube 1
                                        19, 20, 21, 22      // medal
                                      });
        imgLogoInlogic= Resources.resImgs[1];
        imgLogo= Resources.resImgs[2];
        imgLogoTile= Resources.resImgs[3];
        imgBtnPause= Resources.resImgs[4];
        imgBtnOk= Resources.resImgs[5];
        imgBtnCancel= Resources.resImgs[6];
        imgBtnBack= Resources.resImgs[7];
        imgBtnQuit= Resources.resImgs[8];
        imgTube[0]= Resources.resImgs[11];
        imgTube[1]= Resources.resImgs[15];
        imgTube2[0]= Resources.resImgs[12];
        imgTube2[1]= Resources.resImgs[16];
        imgTubeUp[0]= Resources.resImgs[13];
        imgTubeUp[1]= Resources.resImgs[17];
        imgTubeDown[0]= Resources.resImgs[14];
        imgTubeDown[1]= Resources.resImgs[18];
        imgMedal[0]= Resources.resImgs[19];
        imgMedal[1]= Resources.resImgs[20];
        imgMedal[2]= Resources.resImgs[21];
        imgMedal[3]= Resources.resImgs[22];

        Resources.loadSprites(new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
        // Bird sprites are resource sprites 2 to 7, placed into sprBird in the order given by
        // BIRDS_ID.
        Sprite[] sprBirds=
        {
            Resources.resSprs[2],
            Resources.resSprs[3],
            Resources.resSprs[4],
            Resources.resSprs[5],
            Resources.resSprs[6],
            Resources.resSprs[7]
        };
        sprDialog= Resources.resSprs[1];
        sprBird=
        new Sprite[]
        {
            sprBirds[BIRDS_ID[0]],
            sprBirds[BIRDS_ID[1]],
            sprBirds[BIRDS_ID[2]],
            sprBirds[BIRDS_ID[3]],
            sprBirds[BIRDS_ID[4]],
            sprBirds[BIRDS_ID[5]]
        };
        sprButton= Resources.resSprs[8];
        sprBirdSelector= Resources.resSprs[9];
        sprArrow= Resources.resSprs[10];
        sprBg=
        new Sprite[]
        {
            Resources.resSprs[11],
            Resources.resSprs[12]
        };

        Image.setImageConfig(Bitmap.Config.ARGB_4444);
        Particles.resetParticles();

        // Moving on while bLoading is still set means update only runs the next step from the next
        // tick on.
        nextScreen(SCREEN_INTRO, INTRO_INIT, -1);
        bLoading= false;
    }

    /**
     * Builds a provisional centre box for the intro question and sets the wobble step, then starts
     * the timed logo.
     */
    public void initIntro()
    {
        bLoading= true;

        // Button height is one and a half font lines and button width three quarters of the
        // screen; init uses the same sizes.
        int pomMenuButtonHeight= fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
        int pomMenuButtonWidth= MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);

        rectTitleCenter= new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (MainCanvas.HEIGHT >> 1) - (pomMenuButtonHeight >> 1), pomMenuButtonWidth, pomMenuButtonHeight);

        // logic shift
        iShiftDirection= 1;
        iShiftX= 0;
        // The wobble step is the width over 120, or the height over 160 in landscape; a 240 pixel
        // wide portrait screen gives 2.
        iShiftStep= MainCanvas.WIDTH / 120;
        if(MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            iShiftStep= MainCanvas.HEIGHT / 160;
        }

        nextScreen(SCREEN_INTRO, INTRO_LOGO_INLOGIC, -1);
        bLoading= false;
    }

    /**
     * Computes the game and menu layout from the screen size and the loaded sprites, sets the
     * starting state, then shows the main menu and starts or mutes the music per the Profile.
     */
    public void init()
    {
        bLoading= true;

        System.gc();

        // On the first run the Profile is saved here with the sound choice made just before this
        // call.
        if(Profile.bFirstTime)
        {
            Profile.bFirstTime= false;
            Profile.save();
        }

        iScore= 0;
        iScoreShowed= 0;

        iSelectedBird= 0;

        // The bird starts a quarter of the width from the left with its bottom at the screen
        // middle; bird 0 sets the size until play uses the chosen bird.
        rectBird= new Rectangle((MainCanvas.WIDTH >> 2), (MainCanvas.HEIGHT >> 1) - sprBird[0].getHeight(), sprBird[0].getWidth(), sprBird[0].getHeight());
        iBirdFrame= 0;
        // Jump speed is three eighths of the bird height plus a small bonus by screen class; a 40
        // pixel bird on a 240x320 screen gets 20 - 5 + 1 = 16.
        iBirdJumpY= (rectBird.height >> 1) - (rectBird.height >> 3);

        // final tweak ;-)
        if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            iBirdJumpY+= 2;
        }
        else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            iBirdJumpY+= 1;
        }
        // Scroll speed by screen class: 8, 4 or 2 pixels per tick.
        if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            iSpeedX= 8;
        }
        else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            iSpeedX= 4;
        }
        else
        {
            iSpeedX= 2;
        }

        iSpeedY= 0;
        iSpeedYBuffer= 0;
        // Gravity adds 2, 1 or 1/2 pixel per tick of speed by screen class, using the fixed point
        // of updateBird.
        iSpeedYDivisor= 20;
        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iSpeedYStep= 40;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            iSpeedYStep= 20;
        }
        else
        {
            iSpeedYStep= 10;
        }

        // Extra height above the base height of the class, halved; a 400 pixel screen of the 320
        // class gives 80/2 = 40, and the logo rests at half of that, y 20.
        int iOverHeight;
        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iOverHeight= MainCanvas.HEIGHT - 640;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            iOverHeight= MainCanvas.HEIGHT - 320;
        }
        else
        {
            iOverHeight= MainCanvas.HEIGHT - 160;
        }
        iOverHeight= iOverHeight >> 1;
        // No ground strip, so the ground line is the screen bottom.
        iGroundHeight= 0;
        iLogoY= (iOverHeight >> 1);
        initLogo();

        // The first tube starts one and a half screen widths to the right, or one and a half
        // heights in landscape.
        iTubeInitX= MainCanvas.WIDTH + (MainCanvas.WIDTH >> 1);
        if(MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            iTubeInitX= MainCanvas.HEIGHT + (MainCanvas.HEIGHT >> 1);
        }
        int pomInitY= (iOverHeight >> 1);
        // Gap centres start midway between pomInitY and the ground line; with pomInitY 20 and
        // HEIGHT 400 that is 20 + 380/2 = 210.
        iTubeInitY= pomInitY + ( (MainCanvas.HEIGHT - iGroundHeight - pomInitY) >> 1);
        // Pairs are three tube widths apart.
        iTubeSpaceX= imgTube[0].getWidth()*3;
        // The gap is three and a half bird heights, plus a quarter more on screens under 240x320;
        // a 40 pixel bird gets 140.
        iTubeSpaceY= (rectBird.height * 3) + (rectBird.height  >> 1);
        if(MainCanvas.WIDTH < 240 || MainCanvas.HEIGHT < 320)
        {
            iTubeSpaceY+= rectBird.height >> 2;
        }
        // Largest random offset of a gap centre, leaving room for half a shaft tile, a cap and
        // half the gap between the gap and pomInitY.
        iMaxTubeShiftY= iTubeInitY - pomInitY - (imgTube[0].getHeight() >> 1) - imgTubeUp[0].getHeight() - (iTubeSpaceY >> 1);

        // Landscape screens use six background tiles and portrait ones four, laid out from x 0.
        if(MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            iBgTileX= new int[6];
        }
        else
        {
            iBgTileX= new int[4];
        }
        for(int i=0; i<iBgTileX.length; i++)
        {
            iBgTileX[i]= sprBg[0].getWidth()*i;
        }

        iFluctuationY= 0;
        iFluctuationYDirection= 1;
        iFluctuationYBuffer= 0;
        // Hover step and range by screen class: 1.5 pixels per tick within 8, 1 within 4, or 0.5
        // within 2.
        iFluctuationYDivisor= 10;
        // final tweak X-)
        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iFluctuationYStep= 15;
            iMaxFluctuationY= 8;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            iFluctuationYStep= 10;
            iMaxFluctuationY= 4;
        }
        else
        {
            iFluctuationYStep= 5;
            iMaxFluctuationY= 2;
        }
        int pomMenuButtonHeight= fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
        int pomMenuButtonWidth= MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);


        if(MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            // In landscape the button width is three quarters of the height.
            pomMenuButtonWidth= MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 2);
        }

        iSelectedMenuItem= ID_MENU_PLAY;
        iMenuItemsTotal= ID_MENU_ITEMS_TOTAL;

        // Spacing is the height left after logo, soft keys and buttons, split into 9 parts for 4
        // items; with HEIGHT 320, a 100 pixel logo, 40 pixel keys and four 30 pixel buttons,
        // (320-100-40-120)/9 = 6.
        iMenuSpaceY= (MainCanvas.HEIGHT - imgLogo.getHeight() - imgBtnOk.getHeight() - (iMenuItemsTotal * pomMenuButtonHeight)) / ((iMenuItemsTotal - 1) + 6);
        if(iMenuSpaceY < 1)
        {
            iMenuSpaceY= 1;
        }

        // The item block is centred between the logo bottom and the soft key row.
        int pomShiftY= (iLogoY + imgLogo.getHeight()) + ( (MainCanvas.HEIGHT - imgBtnOk.getHeight() - (iLogoY + imgLogo.getHeight()) - (iMenuItemsTotal * pomMenuButtonHeight) - ((iMenuItemsTotal - 1) * iMenuSpaceY)) >> 1);
        rectMenuItems= new Rectangle[iMenuItemsTotal];

        for(int i=0; i<iMenuItemsTotal; i++)
        {
            rectMenuItems[i]= new Rectangle( (MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (i * (iMenuSpaceY + pomMenuButtonHeight)) + pomShiftY, pomMenuButtonWidth, pomMenuButtonHeight);
        }

        // The three pause items sit half a slot lower than the first three menu items, plus one
        // more pixel per item when spacing is only 1.
        pomShiftY= (iMenuSpaceY + pomMenuButtonHeight) >> 1;
        int pomShiftY2= 0;
        if(iMenuSpaceY <= 1)
        {
            pomShiftY2= 1;
        }
        rectPauseItems= new Rectangle[ID_PAUSE_ITEMS_TOTAL];
        for(int i=0; i<ID_PAUSE_ITEMS_TOTAL; i++)
        {
            rectPauseItems[i]= new Rectangle( rectMenuItems[i].x, rectMenuItems[i].y + pomShiftY + (pomShiftY2 * i), pomMenuButtonWidth, pomMenuButtonHeight);
        }
        // For the br and fr languages the pause buttons are widened by an eighth and centred
        // again.
        if(Resources.langCode.compareTo("br") == 0 || Resources.langCode.compareTo("fr") == 0)
        {
            for(int i=0; i<ID_PAUSE_ITEMS_TOTAL; i++)
            {
                rectPauseItems[i].width+= pomMenuButtonWidth >> 3;
                rectPauseItems[i].x= (MainCanvas.WIDTH >> 1) - (rectPauseItems[i].width >> 1);
            }
        }

        // The title button sits half a button height from the top.
        int titleY= (pomMenuButtonHeight >> 1);
        rectTitle= new Rectangle(
                                    (MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1),
                                    titleY,
                                    pomMenuButtonWidth,
                                    pomMenuButtonHeight
                                );

        rectTitleCenter= new Rectangle(
                                    (MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1),
                                    (rectMenuItems[0].y + (rectMenuItems[0].height >> 1)),
                                    pomMenuButtonWidth,
                                    pomMenuButtonHeight
                                      );
        // A picker cell is a bird plus one and a half selector widths, and as tall as the taller
        // of the two.
        iSelectBirdItemWidth= rectBird.width + sprBirdSelector.getWidth() + (sprBirdSelector.getWidth() >> 1);
        iSelectBirdItemHeight= (rectBird.height > sprBirdSelector.getHeight() ? rectBird.height : sprBirdSelector.getHeight());
        // The dialog is three and a half cells wide, at least one button wide, and seven and a
        // half cells tall.
        iSelectBirdDialogWidth= iSelectBirdItemWidth * 3 + (iSelectBirdItemWidth >> 1);
        if(iSelectBirdDialogWidth < pomMenuButtonWidth)
        {
            iSelectBirdDialogWidth= pomMenuButtonWidth;
        }
        iSelectBirdDialogHeight= iSelectBirdItemHeight * 7 + (iSelectBirdItemHeight >> 1);
        // Height left above the keys after the title, dialog and play button, split into three;
        // the dialog is centred a third and a quarter of that share below the top.
        int pomNewSpaceY= (MainCanvas.HEIGHT - imgBtnOk.getHeight() - pomMenuButtonHeight - iSelectBirdDialogHeight) / 3;
        iSelectBirdDialogY= pomNewSpaceY + (pomNewSpaceY >> 2) + (iSelectBirdDialogHeight >> 1);
        // 2 columns x 3 rows
        int pomBirdSpaceX= (iSelectBirdDialogWidth - (iSelectBirdItemWidth << 1)) / 3;
        // Two columns with equal gaps at the sides and between them, and three rows with four
        // equal gaps.
        int pomBirdSpaceY= (iSelectBirdDialogHeight - (iSelectBirdItemHeight * 3)) / 4;
        // The first column is placed so the pair of columns is centred on the screen.
        int pomX= (MainCanvas.WIDTH >> 1) - iSelectBirdItemWidth - (pomBirdSpaceX >> 1);
        int pomY= (iSelectBirdDialogY - iSelectBirdItemHeight - (iSelectBirdItemHeight >> 1)) - pomBirdSpaceY;
        for(int i=0; i<3; i++)
        {
            rectSelectBird[i*2]= new Rectangle(pomX, pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
            rectSelectBird[(i*2) + 1]= new Rectangle(pomX + iSelectBirdItemWidth + pomBirdSpaceX, pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
            pomY+= iSelectBirdItemHeight + pomBirdSpaceY;
        }

        // The play button sits two shares below the top, just below the dialog.
        rectPlayButton= new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (pomNewSpaceY << 1) + iSelectBirdDialogHeight, pomMenuButtonWidth, pomMenuButtonHeight);
        // result
        iResultTableHeight= (fontNumbers.getHeight() << 1) + (fontMain1.getHeight()*5);
        // The result table is two number heights and five lines tall, as wide as the picker, and
        // centred between the title and the play button.
        iResultTableWidth= iSelectBirdDialogWidth;
        iResultTableCenterY= rectTitle.getBottom() + ((rectPlayButton.y - rectTitle.getBottom()) >> 1);
        // The shown medal and best score start equal to the Profile, so only a later new best is
        // animated.
        iMedal= Profile.iMedal;
        iBestScore= Profile.iBestScore;
        // about
        iAboutCenterY= rectTitle.getBottom() + ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - rectTitle.getBottom()) >> 1);
        // The about and instructions dialogs are centred between the title bottom and the soft key
        // row; the instructions one fills that space less two lines.
        iAboutWidth= iSelectBirdDialogWidth;
        iAboutHeight= imgLogoInlogic.getHeight() + (fontMain1.getHeight() << 2) + fontMain1.getHeight();
        // instructions
        iInstructionsCenterY= iAboutCenterY;
        iInstructionsWidth= iAboutWidth;
        iInstructionsHeight= MainCanvas.HEIGHT - imgBtnOk.getHeight() - rectTitle.getBottom() - (fontMain1.getHeight() << 1);
        int iTextYUp= iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight()*3);
        int iTextYDown= iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight()*3);
        int iArrowsX= (MainCanvas.WIDTH >> 1) - (sprArrow.getWidth() >> 1);
        // Up arrow one and a half arrow heights above the text area, down arrow half an arrow
        // height below it.
        rectArrows[0]= new Rectangle(iArrowsX, iTextYUp - sprArrow.getHeight() - (sprArrow.getHeight() >> 1), sprArrow.getWidth(), sprArrow.getHeight());
        rectArrows[1]= new Rectangle(iArrowsX, (sprArrow.getHeight() >> 1) + iTextYDown, sprArrow.getWidth(), sprArrow.getHeight());

        // The main menu is entered silently, and nextScreen starts the logo.
        nextScreen(SCREEN_MENU, MENU_MAIN, -1);

        if( Profile.bMusic )
        {
            soundOn();
            MainCanvas.soundManager.Stop();
            MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
        }
        else
        {
            soundOff();
        }

        bLoading= false;
    }

    /**
     * Fills the texts of the current step from the loaded text table and resets iTextLines to 1;
     * for the instructions it also wraps the text and resets the scroll.
     */
    public void setTexts()
    {
        boolean bInstructions= false;
        iTextLines= 1;

        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                switch(iSubScreen)
                {
                    case INTRO_ENABLE_MUSIC:
                        sTextTitle= Resources.resTexts[0].getHashedString(2);
                        // Questions are wrapped to fit the centre box, which may grow.
                        setTitleCenter(sTextTitle);
                        break;
                }
                break;
            }
            case SCREEN_MENU:
            {
                switch(iSubScreen)
                {
                    case MENU_MAIN:
                        sTextMenu[0]= Resources.resTexts[0].getHashedString(7);
                        sTextMenu[1]= Resources.resTexts[0].getHashedString(8);
                        sTextMenu[2]= Resources.resTexts[0].getHashedString(9);
                        sTextMenu[3]= Resources.resTexts[0].getHashedString(10);

                        sTextPom[0]= Resources.resTexts[0].getHashedString(15);
                        sTextPom[1]= Resources.resTexts[0].getHashedString(16);
                        break;
                    case MENU_INSTRUCTIONS:
                        bInstructions= true;
                        break;
                    case MENU_ABOUT:
                        sTextTitle= Resources.resTexts[0].getHashedString(10);
                        // The about lines come from the app name and version properties, in upper
                        // case.
                        sTextPom[0]= X.singleton.getAppProperty("MIDlet-Name").toUpperCase();
                        sTextPom[1]= Resources.resTexts[0].getHashedString(17) + " " + X.singleton.getAppProperty("MIDlet-Version").toUpperCase();
                        break;
                    case MENU_QUIT:
                        sTextTitle= Resources.resTexts[0].getHashedString(12);
                        setTitleCenter(sTextTitle);
                        break;
                    case MENU_SELECT_BIRD:
                        sTextButton= Resources.resTexts[0].getHashedString(7);
                        break;
                }
                break;
            }
            case SCREEN_GAME:
            {
                switch(iSubScreen)
                {
                    case GAME_READY:
                        sTextTitle= Resources.resTexts[0].getHashedString(21);
                        sTextButton= Resources.resTexts[0].getHashedString(7);
                        sTextPom[0]= Resources.resTexts[0].getHashedString(22);
                        sTextPom[1]= Resources.resTexts[0].getHashedString(23);
                        sTextPom[2]= Resources.resTexts[0].getHashedString(24);
                        sTextInfo= Resources.resTexts[0].getHashedString(24);
                        break;
                    case GAME_MAIN:
                        break;
                    case GAME_OVER:
                        sTextTitle= Resources.resTexts[0].getHashedString(21);
                        if(iScore > Profile.iBestScore)
                        {
                            Profile.iBestScore= iScore;
                            Profile.iMedal= getMedal();
                            Profile.save();
                        }
                        break;
                    case GAME_PAUSE:
                        sTextMenu[0]= Resources.resTexts[0].getHashedString(9);
                        sTextMenu[1]= Resources.resTexts[0].getHashedString(8);
                        sTextMenu[2]= Resources.resTexts[0].getHashedString(13);

                        sTextPom[0]= Resources.resTexts[0].getHashedString(15);
                        sTextPom[1]= Resources.resTexts[0].getHashedString(16);
                        break;
                    case GAME_INSTRUCTIONS:
                        bInstructions= true;
                        break;
                    case GAME_QUIT_TO_MENU:
                        sTextTitle= Resources.resTexts[0].getHashedString(14);
                        setTitleCenter(sTextTitle);
                        break;
                }
                break;
            }
        }

        // move heavy stuff to "setTexts" :-)
        if(bInstructions)
        {
            sTextTitle= Resources.resTexts[0].getHashedString(8);

            bLoading= true;
            // The instructions are two text entries joined by a blank line and wrapped to seven
            // eighths of the dialog width.
            sTextPom[0]= Resources.resTexts[0].getHashedString(25) +"\n\n";
            sTextPom[0]+= Resources.resTexts[0].getHashedString(26);
            int textMaxWidth= iInstructionsWidth - (iInstructionsWidth >> 3);
            prepText= new PreparedText(fontMain1);
            prepText.prepareText(sTextPom[0], textMaxWidth);
            // Line count is the wrapped height over the line height.
            iTextLines= prepText.getTextHeight() / fontMain1.getHeight();

            int iTextYUp= iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight()*3);
            int iTextYDown= iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight()*3);
            int iTextHeight= iTextYDown - iTextYUp;

            iTextShiftY= 0;
            iInstructionsShiftY= 0;
            // Scroll range is the wrapped height less the visible text area; when the text fits it
            // is negative and neither arrow nor scrolling is offered.
            iInstructionsMaxShiftY= prepText.getTextHeight() - iTextHeight;
            bDragInstructions= false;

            bLoading= false;
        }
    }

    /**
     * Picks a gap centre around iTubeInitY, with the spread growing with the score: score plus 5
     * below 10 uses half of iMaxTubeShiftY, below 20 three quarters, else all of it; a score of 4
     * uses half, 5 three quarters and 15 the full range.
     */
    public int generateTubeY()
    {
        int pomScore= iScore + 5;
        int pomShift;
        if(pomScore < MEDAL_LIMIT[0])
        {
            pomShift= iMaxTubeShiftY >> 1;
        }
        else if(pomScore < MEDAL_LIMIT[1])
        {
            pomShift= iMaxTubeShiftY - (iMaxTubeShiftY >> 2);
        }
        else
        {
            pomShift= iMaxTubeShiftY;
        }
        return iTubeInitY + RandomNum.getRandomInt(pomShift);
    }

    /**
     * Season choice. Normally it is random, 0 or 1. Once the same season has come up three times
     * in a row (counter 3), the next game takes the other one, which counts as its first.
     */
    public void play()
    {
        // Stops any result or menu sound before the round starts.
        SoundManager.stopSfx();

        if(iLastSeason != -1 && iLastSeasonCounter >= 3)
        {
            if(iLastSeason == 0)
            {
                iSeason= 1;
            }
            else
            {
                iSeason= 0;
            }
            iLastSeason= iSeason;
            iLastSeasonCounter= 1;
        }
        else
        {
            iSeason= RandomNum.getRandomUInt(2);
            if(iSeason == iLastSeason)
            {
                iLastSeasonCounter++;
            }
            else
            {
                iLastSeason= iSeason;
                iLastSeasonCounter= 1;
            }
        }

        // A new round clears the bird speed and the scores.
        iSpeedY= 0;
        iSpeedYBuffer= 0;
        iScore= 0;
        iScoreShowed= 0;

        // The bird box is rebuilt with the chosen bird's sprite size, so collisions and scoring
        // match the bird drawn.
        rectBird= new Rectangle(
                                (MainCanvas.WIDTH >> 2),
                                (MainCanvas.HEIGHT >> 1) - sprBird[iSelectedBird].getHeight(),
                                sprBird[iSelectedBird].getWidth(),
                                sprBird[iSelectedBird].getHeight()
                               );
        iBirdFrame= 0;
        // Pairs start at iTubeInitX, one spacing apart, each with a new gap centre.
        for(int i=0; i<MAX_TUBES; i++)
        {
            iTubesX[i]= iTubeInitX + (iTubeSpaceX * i);
            iTubesY[i]= generateTubeY();
        }

        bSinking= false;
        bGameOver= false;
        iResultStep= 0;
        iResultCounter= 0;

        // Entering GAME_READY starts the countdown, with the ok sound.
        nextScreen(SCREEN_GAME, GAME_READY, 0);

        MainCanvas.soundManager.Stop();
        if(iSeason == 0)
        {
            MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
        }
        else
        {
            MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
        }
    }

    /**
     * Places the logo just above the screen and resets the bounce; the start speed is 20, 10 or 5
     * by screen class.
     */
    public void initLogo()
    {
        Particles.resetParticles();
        iLogoYShowed= -imgLogo.getHeight();
        iLogoStep= 0;
        iLogoDirection= 1;
        if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iLogoSpeed= 20;
        }
        else if(MainCanvas.HEIGHT >= 320)
        {
            iLogoSpeed= 10;
        }
        else
        {
            iLogoSpeed= 5;
        }
    }

    /**
     * Moves to a new screen and step: iSound 0 plays the ok sound, 1 the cancel sound, other
     * values nothing; setTexts runs last so the texts match the new step.
     */
    public void nextScreen(int nextScreen, int nextSubScreen, int iSound)
    {
        // play menu sound
        if(iSound == 0)
        {
            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK] );
        }
        else if(iSound == 1)
        {
            SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL] );
        }

        // The music question is asked only on the first run; otherwise init runs and the main menu
        // is shown instead.
        if(nextScreen == SCREEN_INTRO && nextSubScreen == INTRO_ENABLE_MUSIC)
        {
            if(!Profile.bFirstTime)
            {
                // default sound off/on
                init();
                nextScreen= SCREEN_MENU;
                nextSubScreen= MENU_MAIN;
            }
        }

        boolean bInitLogo= false;

        // play logo
        if(nextScreen == SCREEN_MENU && nextSubScreen == MENU_MAIN)
        {
            // The logo drops again on entering the main menu or the pause menu, except when coming
            // back from their own quit question, where it is already in place.
            if(iScreen != SCREEN_MENU || iSubScreen != MENU_QUIT)
            {
                bInitLogo= true;
            }
        }
        else if(nextScreen == SCREEN_GAME && nextSubScreen == GAME_PAUSE)
        {
            if(iScreen != SCREEN_GAME || iSubScreen != GAME_QUIT_TO_MENU)
            {
                bInitLogo= true;
            }
        }

        if(bInitLogo)
        {
            initLogo();
        }

        iScreen= nextScreen;
        iSubScreen= nextSubScreen;

        switch(iScreen)
        {
            case SCREEN_INTRO:
            {
                switch(iSubScreen)
                {
                    case INTRO_LOGO_INLOGIC:
                    {
                        delay= DELAY_TIME;
                        break;
                    }
                }
                break;
            }
            case SCREEN_MENU:
            {
                // Menus always use season 0.
                if(iSeason != 0)
                {
                    iSeason= 0;
                }
                break;
            }
            case SCREEN_GAME:
            {
                switch(iSubScreen)
                {
                    case GAME_READY:
                        // Each GAME_READY entry restarts the full countdown and its text.
                        iCountdown= COUNTDOWN;
                        setCountdown();
                        break;
                    case GAME_MAIN:
                        break;
                    case GAME_OVER:
                    {
                        // The result animation starts from zero, and a score above the Profile
                        // best is saved with its medal before setTexts runs.
                        iScoreShowed= 0;
                        iResultStep= 0;
                        iResultCounter= 0;
                        bGameOver= true;
                        if(iScore > Profile.iBestScore)
                        {
                            Profile.iBestScore= iScore;
                            Profile.iMedal= getMedal();
                            Profile.save();
                        }
                        break;
                    }
                    case GAME_PAUSE:
                        break;
                    case GAME_INSTRUCTIONS:
                        break;
                    case GAME_QUIT_TO_MENU:
                        break;
                }
                break;
            }
        }
        setTexts();
    }

    /**
     * Returns the highest medal whose limit the Profile best score reaches: 25 gives 2, 30 gives
     * 3, 9 gives 0; it reads the Profile, so the best score must be updated first.
     */
    public int getMedal()
    {
        for(int i=MEDAL_LIMIT.length-1; i>=0; i--)
        {
            if(Profile.iBestScore >= MEDAL_LIMIT[i])
            {
                return i+1;
            }
        }

        return 0;
    }

    /**
     * Wraps a question to seven eighths of the centre box width and grows the box to fit; three
     * lines in a 16 pixel font give 24 + 32 + 1 = 57 pixels of height.
     */
    public void setTitleCenter(String s)
    {
        rectTitleCenter.height= fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
        int textMaxWidth= rectTitleCenter.width - (rectTitleCenter.width >> 3);
        prepText= new PreparedText(fontMain2);
        prepText.prepareText(s, textMaxWidth);
        iTextLines= prepText.getTextHeight() / fontMain2.getHeight();
        if(iTextLines > 1)
        {
            rectTitleCenter.height+= (iTextLines-1)*fontMain2.getHeight() + 1;
        }
    }

    /**
     * Rounds the remaining time up to whole seconds: 2999 to 2000 shows 3, 1999 to 1000 shows 2,
     * and 999 to 1 shows 1.
     */
    public void setCountdown()
    {
        sCountdown= (iCountdown/1000 + 1) +"";
    }
}
