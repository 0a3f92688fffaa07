/*
 * Animates a live wallpaper in which two looping curves, each made of short line segments placed
 * by integer lookups in TrigLookupTable, are drawn over an opaque black background. The service
 * hands out DemoWallpaperEngine. That engine copies string preferences into the service's static
 * settings, then repaints through a Handler loop that reposts itself after each frame while the
 * wallpaper is visible. Each frame advances two counters. Each counter drives one curve through a
 * cycle of fading in, holding, fading out, staying hidden and then changing shape. The second
 * counter starts 535 frames behind the first, so the curves take turns and overlap for about
 * fifteen frames. Shape, size and palette are picked at random while the matching setting holds
 * its default, and the frame state lives in fields of the outer service that both curves and the
 * engine read and write.
 */
package mobile.visuals.inter.curves;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose settings are static fields, so every engine made by it in this process
 * reads and writes the same toLoop, toSmallLoop, iIncr, colorModeR, loopDelay and adjustNemn. The
 * animation state (counters, sizes, frequencies, last points and paints) sits in instance fields
 * shared by the engine and the service's own setParams methods.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * Name of the SharedPreferences file the engine opens; it passes mode 0, the private mode.
     */
    public static final String PREFERENCES = "mobile.visuals.inter.curves";
    /**
     * Preference keys, each holding an integer as a string. By the code in
     * onSharedPreferenceChanged, the value under PREFERENCE_TEXTURE becomes colorModeR,
     * PREFERENCE_RADIUS becomes loopDelay and PREFERENCE_VISUAL becomes toLoop.
     */
    public static final String PREFERENCE_TEXTURE = "texture";
    public static final String PREFERENCE_RADIUS = "preference_radius";
    public static final String PREFERENCE_VISUAL = "Visual";
    public static final String PREFERENCE_TOSMALLLOOP = "toSmallLool";
    public static final String PREFERENCE_IINCR = "iIncr";
    /**
     * Static settings. toSmallLoop is the number of segments drawn per angle step, and toLoop is
     * the angle range of each pass. iIncr is a fixed shape index from 0 to 6, or 10 for a random
     * shape on each change. colorModeR is 0 for random palettes or 1 to 3 for a fixed one, and
     * loopDelay is the milliseconds between frames. A stored 10 (11 for toSmallLoop) stands for
     * the default.
     */
    public static int toSmallLoop = 10;
    public static int toLoop = 360;
    public static int iIncr = 10;
    public static int colorModeR = 0;
    public static int loopDelay = 0;
    /**
     * Frame counters of the first and second curve; doDraw raises each by one per frame, and each
     * goes back to 10000 when its curve changes shape.
     */
    int count;
    int count2;
    /**
     * Divisor in every size formula lowestDim * factor / adjustNemn; setDefaultValues sets it to 8
     * whatever toSmallLoop is.
     */
    public static int adjustNemn = 8;
    /**
     * Amplitude factor of the point formulas, set to 45 in setValues.
     */
    int a;
    int b;
    int xnewshape;
    int xoldshape;
    int ynewshape;
    int yoldshape;
    int N;
    int T;
    /**
     * Canvas centre in pixels, which the curves are drawn around; doDraw recomputes it from the
     * canvas size every frame.
     */
    int centerX;
    int centerY;
    int radie;
    int incr;
    int XD;
    int MINR;
    int MAXR;
    int MING;
    int MAXG;
    int MINB;
    int MAXB;
    int MAX;
    int XDG;
    int XDB;
    int ColorIncr;
    private SurfaceHolder surfaceHolder;
    private Context context;
    /**
     * Set in onSurfaceChanged; true when the surface is at least as wide as it is tall, square
     * included.
     */
    boolean land = false;
    boolean ready;
    private boolean run;
    /**
     * True until the first frame, on which doDraw picks both shapes with the real canvas size and
     * sets the second counter behind the first.
     */
    boolean first = true;
    int FcenterX;
    int FcenterY;
    private long timefirst;
    /**
     * Stroke paint shared by both curves: every segment is drawn with it, and its colour is set
     * again at each angle step before that step's segments are drawn.
     */
    public Paint mLinePaint;
    /**
     * Opaque black fill that clears the whole canvas at the start of each frame.
     */
    public Paint mLinePaint2;
    public boolean wait;
    int curve1 = 0;
    int curve2 = 0;
    Matrix matrixRotation;
    Matrix matrixRotation2;
    /**
     * Palette index 0 to 10 of each curve, used by curve1a and curve2a and drawn again on each
     * shape change; colorMode is -1 only until the first frame calls changeShape.
     */
    int colorMode = -1;
    int colorMode2;
    /**
     * While false (its initial value), changeShape and changeShape2 also restart the fade cycle
     * and pick new frequencies; when true they change only the palette.
     */
    boolean still = false;
    int interferens;
    int testt;
    int arrayIndexCount;
    /**
     * Shape index of each curve, picked in setParams1 and setParams2.
     */
    int chooser1 = -1;
    int chooser2;
    long r1;
    long r2;
    /**
     * Last point computed for each curve. Each new segment runs from the new point back to it, and
     * it carries over from one angle step to the next and from one frame to the next.
     */
    int oldx;
    int oldy;
    int oldx2;
    int oldy2;
    /**
     * Fade amount of each curve, from 0 (opaque) to 1 (transparent) inside the drawn window; every
     * segment's alpha is multiplied by 1 - fader.
     */
    float fader;
    float fader2;
    float statValue;
    int valleyMin;
    int highestDim;
    int lowestDim;
    int fontsize;
    int k;
    int aMAX;
    int bMAX;
    int cMAX;
    int rRel;
    int gRel;
    int bRel;
    boolean upp;
    /**
     * Frequencies and size of the second curve, set by setParams2; m2 and n2 are ints, but they
     * are combined with the long distance, so the products are still computed in long.
     */
    int m2;
    int n2;
    int adjuster2;
    int x = 0;
    int y = 0;
    int shapeIncr;
    int adjust;
    /**
     * Frequencies of the first curve, set by setParams1.
     */
    long m;
    long n;
    int changeCount = 1;
    int numberOfShapes;
    int mStart;
    int mMAX;
    int adjMIn;
    int cos2;
    int sin;
    int cos;
    int sinRand;
    int cosRand;
    int cos3;
    long toSin1;
    long xT;
    int c;
    int r;
    int angleRad;
    int angleRadInc;
    /**
     * Size of the first curve, lowestDim * factor / adjustNemn, which multiplies both coordinate
     * terms.
     */
    long adjuster;

    int xchange;
    int ychange;
    /**
     * Canvas size, read again at the start of each frame.
     */
    private int _width;
    private int _height;

    /**
     * Counter thresholds shared by both curves. A curve fades in from 10000 to 10100, is fully
     * opaque up to 10450, fades out until 10550 and is hidden after that. Once its counter passes
     * 11070 it changes shape and starts again.
     */
    int countFadeLowerLimit = 10100;
    int countFadeUpperLimitFade = 10450;
    int countFadeUpperLimit = 10550;
    int countChangeLimit = 11070;

    /**
     * Whether each curve lies inside its drawn window in this frame; recomputed from its counter
     * before the curve is drawn.
     */
    boolean drawCurve1 = true;
    boolean drawCurve2 = false;

    /**
     * Each call builds a new engine, and each engine registers its own preference listener and
     * runs its own frame loop.
     */
    @Override
    public Engine onCreateEngine() {
        return new DemoWallpaperEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    //Prefs
    public void setDefaultValues() {
        // Maps the values onSharedPreferenceChanged gets for unset preferences (default string
        // "10", or "11" for toSmallLoop) to working defaults. Every check runs on every call, so a
        // stored 10 always means the default: a delay of 10 ms or a visual of 10 cannot be chosen
        // this way. For iIncr the mapped value is 10 itself, which setParams1 and setParams2 read
        // as a request for a random shape.
        if (colorModeR == 10) {
            colorModeR = 0;
        }

        if (loopDelay == 10) {
            loopDelay = 0;
        }

        if (toLoop == 10) {
            toLoop = 360;
        }

        if (iIncr == 10) {
            iIncr = 10;
        }

        if (toSmallLoop == 11) {
            toSmallLoop = 10;
        }

        // Both branches give 8, so each size factor is divided by 8. For example, lowestDim 1080
        // with factor 45 gives 1080 * 45 / 8 = 6075.
        if (toSmallLoop < 8)
            adjustNemn = 8;
        else
            adjustNemn = 8;
    }

    /**
     * Each setter stores one static setting and then runs setDefaultValues, which checks all the
     * settings again, not only the one just set.
     */
    public void setLoopDelay(int delay) {
        loopDelay = delay;
        setDefaultValues();
    }

    public void setColorMode(int _ColorMode) {
        colorModeR = _ColorMode;
        setDefaultValues();
    }

    public void setVisual(int _visual) {
        toLoop = _visual;
        setDefaultValues();
    }

    /**
     * toSmallLoop multiplies the work per frame: each angle step of each visible curve draws that
     * many segments.
     */
    public void setToSmallLoop(int _toSmallLoop) {
        toSmallLoop = _toSmallLoop;
        setDefaultValues();
    }

    /**
     * Also picks both curves' frequencies and sizes at once, using lowestDim as it stands at the
     * call. When called from the engine constructor lowestDim is still 0, so these sizes are zero
     * until the first frame's changeShape and changeShape2 replace them. The counters are not
     * reset, so a shape picked here while a curve is visible changes in the middle of its cycle.
     */
    public void setiIncr(int _iIncr) {
        iIncr = _iIncr;
        setDefaultValues();
        setParams1();
        setParams2();
    }
    //Prefs

    // Frequencies and size of the first curve for the chosen shape
    public void setParams1() {
        // With iIncr at 10, the index is random: 70 * Math.random() truncates to 0 to 69, and
        // dividing by 10 gives 0 to 6, each with equal chance. Any other iIncr is used as the
        // index directly.
        if (iIncr == 10) {
            chooser1 = (int) (70 * Math.random()) / 10;
        } else
            chooser1 = iIncr;
        // Base size, set before the switch; an index outside 0 to 6 falls through to the default
        // branch, which keeps this size but leaves m and n as they were.
        adjuster = (lowestDim * 45) / adjustNemn;


        // Each case pairs two frequencies with a size factor. For example, case 2 on a 720-pixel
        // short side gives 720 * 64 / 8 = 5760.
        switch (chooser1) {
            case 0:
                m = 551;
                n = 1148;
                adjuster = (lowestDim * 45) / adjustNemn;
                break;
            case 1:
                m = 1166;
                n = 227;
                adjuster = (lowestDim * 37) / adjustNemn;
                break;
            case 2:
                m = 1244;
                n = 457;
                adjuster = (lowestDim * 64) / adjustNemn;
                break;
            case 3:
                m = 698;
                n = 968;
                adjuster = (lowestDim * 55) / adjustNemn;
                break;
            case 4:
                m = 250;
                n = 1384;
                adjuster = (lowestDim * 59) / adjustNemn;
                break;
            case 5:
                m = 327;
                n = 1394;
                adjuster = (lowestDim * 35) / adjustNemn;
                break;
            case 6:
                m = 266;
                n = 1349;
                adjuster = (lowestDim * 45) / adjustNemn;
                break;
            default:
                break;
        }

    }

    // Frequencies and size of the second curve for the chosen shape
    public void setParams2() {
        // Same selection as setParams1, but drawn separately, so with a random pick the two
        // curves' indices are independent. No base size is set before this switch, so an index
        // outside 0 to 6 leaves m2, n2 and adjuster2 unchanged; changeShape2 sets adjuster2 before
        // calling it.
        if (iIncr == 10) {
            chooser2 = (int) (70 * Math.random()) / 10;
        } else
            chooser2 = iIncr;
        switch (chooser2) {
            case 0:
                m2 = 551;
                n2 = 1148;
                adjuster2 = (lowestDim * 45) / adjustNemn;
                break;
            case 1:
                m2 = 1166;
                n2 = 227;
                adjuster2 = (lowestDim * 37) / adjustNemn;
                break;
            case 2:
                m2 = 1244;
                n2 = 457;
                adjuster2 = (lowestDim * 64) / adjustNemn;
                break;
            case 3:
                m2 = 698;
                n2 = 968;
                adjuster2 = (lowestDim * 55) / adjustNemn;
                break;
            case 4:
                m2 = 250;
                n2 = 1384;
                adjuster2 = (lowestDim * 59) / adjustNemn;
                break;
            case 5:
                m2 = 327;
                n2 = 1394;
                adjuster2 = (lowestDim * 35) / adjustNemn;
                break;
            case 6:
                m2 = 266;
                n2 = 1349;
                adjuster2 = (lowestDim * 45) / adjustNemn;
                break;
            default:
                break;
        }
    }


    /********************* Here is the engine **************/
    private class DemoWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Last reported visibility. draw reposts the next frame only while it is true, and
         * onSurfaceDestroyed and onDestroy clear it.
         */
        private boolean mVisible = false;

        /**
         * The no-argument Handler uses the Looper of the thread that builds the engine, and every
         * frame runs as a message on that thread.
         */
        private final Handler mHandler = new Handler();

        /**
         * One Runnable serves every frame, so removeCallbacks can cancel any frame still pending
         * before a new one is posted.
         */
        private final Runnable mUpdateDisplay = new Runnable() {
            public void run() {
                draw();
            }
        };

        private SharedPreferences prefs;

        //init
        public DemoWallpaperEngine() {
            super();
            // Registered for the engine's life; onDestroy unregisters it.
            prefs = LiveWallpaperService.this.getSharedPreferences(PREFERENCES, 0);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Applies the values already stored, so a restarted wallpaper keeps its settings.
            onSharedPreferenceChanged(prefs, null);
            matrixRotation = new Matrix();
            matrixRotation2 = new Matrix();
            wait = true;
            // init runs after the preferences are applied but before any canvas exists, so the
            // sizes and centre it derives from _width and _height are all zero; doDraw recomputes
            // them every frame.
            this.init();
        }

        /**
         * Paints one frame and schedules the next. The canvas is posted in the finally block, so
         * it is released even if doDraw throws. lockCanvas can return null, and then the frame is
         * skipped but the next one is still scheduled.
         */
        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    doDraw(c);
                }
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // Removing first keeps at most one frame pending, because draw is also called directly
            // from onVisibilityChanged and onSurfaceChanged; without it each direct call would
            // start another loop. With loopDelay 0 the next frame is queued at once, so the frame
            // rate depends on how long a frame takes to draw.
            mHandler.removeCallbacks(mUpdateDisplay);
            if (mVisible) {
                mHandler.postDelayed(mUpdateDisplay, loopDelay);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws at once, which also restarts the loop. Hiding only cancels
            // the pending frame and leaves the counters as they are, so the animation resumes
            // where it stopped.
            mVisible = visible;
            if (visible) {
                draw();
            } else {
                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The centre set here holds only until the next doDraw, which computes it again from
            // the canvas size.
            if (height > width) land = false;
            else land = true;
            setCenter(width, height);
            draw();
        }

        public void setCenter(int width, int height) {
            centerX = width / 2;
            centerY = height / 2;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops the loop once the surface is gone, and clearing mVisible keeps any later draw
            // from reposting.
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            // After this no frame is pending and no preference change reaches this engine.
            super.onDestroy();
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        private void doDraw(Canvas canvas) {
            // Both counters advance once per frame, including frames in which their curve is
            // hidden, and they do so before either curve reads them.
            count++;
            count2++;
            _width = canvas.getWidth();
            _height = canvas.getHeight();

            // Size and centre come from the canvas every frame, so positions follow a rotation at
            // once. The curve sizes, though, are only recomputed from lowestDim when a shape
            // changes.
            if (_width < _height) {
                lowestDim = _width;
                highestDim = _height;
            } else {
                lowestDim = _height;
                highestDim = _width;
            }
            centerX = _width / 2;
            centerY = _height / 2;

            // changeShape sets count to 10000, the start of the fade-in, and count2 is then put
            // back to 9465, 535 frames behind. The second curve stays hidden until count2 reaches
            // 10000 at frame 535, while the first curve is drawn up to count 10550 at frame 550,
            // so the two overlap for about fifteen frames.
            if (first) {
                changeShape();
                changeShape2();
                count2 = 9465;
                first = false;
            }

            // Filling the whole canvas with opaque black means each frame shows only the segments
            // drawn in it.
            canvas.drawRect(0, 0, _width, _height, mLinePaint2);

            // colorModeR 0 uses curve1a and curve2a, whose palettes come from the random colorMode
            // and colorMode2. Any other value uses curve1 and curve2, whose palette follows
            // colorModeR. Both pairs compute the same points.
            if (colorModeR == 0) {
                curve1a(canvas);
                curve2a(canvas);
            } else {
                curve1(canvas);
                curve2(canvas);
            }
        }

        /**
         * Sets up paints, counters and sizes once per engine, from its constructor. count starts
         * at 10000 and count2 at 9465, but the first doDraw sets both again.
         */
        public void init() {
            /********** paint secondary ***********/
            mLinePaint2 = new Paint();
            mLinePaint2.setARGB(255, 0, 0, 0);
            mLinePaint2.setStyle(Paint.Style.FILL);
            mLinePaint = new Paint();
            mLinePaint.setAntiAlias(true);
            // This green remains only when no palette case applies, for example with colorModeR
            // set above 3.
            mLinePaint.setARGB(255, 0, 255, 0);
            count = 10000;
            count2 = 9465;
            ready = true;

            if (_width < _height) {
                lowestDim = _width;
                highestDim = _height;
            } else {
                lowestDim = _height;
                highestDim = _width;
            }

            timefirst = System.currentTimeMillis();

            numberOfShapes = 18;

            this.setValues();

            centerX = _width / 2;
            centerY = _height / 2;

            matrixRotation.setRotate(90.0f, centerX, centerY);
            matrixRotation2.setRotate(-90.0f, centerX, centerY);
        }

        /**
         * Picks a new palette from 0 to 10, since (int)(110 * Math.random()) / 10 ranges over
         * those values. Unless still is set, it also restarts the fade cycle and picks new
         * frequencies and size. It runs in the frame where count passes 11070, after drawCurve1 is
         * already false, so the switch itself is never drawn.
         */
        protected void changeShape() {
            colorMode = (int) (110 * Math.random()) / 10;
            if (!still) {
                count = 10000;
                adjuster = (lowestDim * 45) / adjustNemn;
                setParams1();
            }
        }

        /**
         * Second-curve counterpart of changeShape, working on colorMode2, count2, m2, n2 and
         * adjuster2.
         */
        protected void changeShape2() {
            colorMode2 = (int) (110 * Math.random()) / 10;
            if (!still) {
                count2 = 10000;
                adjuster2 = (lowestDim * 45) / adjustNemn;
                setParams2();
            }
        }

        /**
         * incr is the angle step of each pass, so with toLoop 360 a pass has 90 steps, each
         * drawing toSmallLoop segments.
         */
        protected void setValues() {
            ColorIncr = 1;
            // a enters the x term once and the y term through 2 * a, so both coordinates scale
            // with it.
            a = 45;
            upp = true;
            incr = 4;

            adjuster = (lowestDim * 45) / adjustNemn;
            adjuster2 = (lowestDim * 45) / adjustNemn;
        }

        //start animation
        private void curve1(Canvas canvas) {
            // Used when colorModeR is not 0; it shares its fade rules and point formula with
            // curve1a, but its colour comes from colorModeR.
            int amplitude;
            int angle = 0;
            _width = canvas.getWidth();
            _height = canvas.getHeight();

            if (_width < _height) {
                lowestDim = _width;
                highestDim = _height;
            } else {
                lowestDim = _height;
                highestDim = _width;
            }

            // Fade from the counter. Count 10050 gives (10100 - 10050) * 0.01 = 0.5, and count
            // 10500 gives 1 - (10550 - 10500) * 0.01 = 0.5. Outside the drawn window the value
            // rises above 1, but the curve is not drawn there.
            if (count < countFadeLowerLimit) {
                fader = (float) (countFadeLowerLimit - count) * 0.01f;
            } else if (count > countFadeUpperLimitFade) {
                fader = 1 - (float) (countFadeUpperLimit - count) * 0.01f;
            } else
                fader = 0;

            // The first curve needs no lower bound, because count is set to 10000 on the first
            // frame and every reset returns it to 10000.
            if (count > countFadeUpperLimit) drawCurve1 = false;
            else drawCurve1 = true;

            // After a reset the next frame starts at 10001, so the cycle repeats every 1071
            // frames: about 550 frames drawn and 521 hidden.
            if (count > countChangeLimit) {
                changeShape();
            }

            if (drawCurve1) {
                // Outer pass: angle runs from 0 up to, but not including, toLoop in steps of incr.
                // amplitude is the progress through the pass in thousandths; for example angle 180
                // of 360 gives 500, so amp is 0.5.
                while (angle < (toLoop)) {
                    amplitude = 1000 * (angle) / (toLoop);

                    float amp = amplitude * 0.001f;
                    float amp2 = 1 - amp;
                    // Alpha ramp bounds. With toLoop 360, angle 20 gives relativ 1 - (36 - 20) /
                    // 36 ≈ 0.56, angle 300 gives 1 - (300 - 270) / 90 ≈ 0.67, and angles from 36
                    // to 270 keep 1.
                    double tenpercent = 0.1 * toLoop;
                    double twentyfivepercent = 0.25 * toLoop;
                    double seventyfivepercent = 0.75 * toLoop;
                    double relativ;

                    // alpha ramps up at the start and down at the end of the loop
                    if (angle < tenpercent) {
                        relativ = (tenpercent - angle) / tenpercent;
                        relativ = 1 - relativ;
                    } else if (angle > seventyfivepercent) {
                        relativ = (angle - seventyfivepercent) / twentyfivepercent;
                        relativ = 1 - relativ;
                    } else
                        relativ = 1;
                    // Palette 1 keeps red at half of blue and lets green grow with amp; palette 2
                    // is blue and palette 3 red, each brightening with amp. Alpha is the ramp
                    // times 1 - fader; for example relativ 0.5 and fader 0.2 give (int)(255 * 0.5
                    // * 0.8) = 102.
                    switch (colorModeR) {
                        case 1:
                            statValue = 1.0f;
                            // In the first quarter of the pass, change equals angle / (0.25 *
                            // toLoop), so red and blue fade in. For example, angle 45 of 360 gives
                            // relat 500 and change 0.5.
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                statValue = (float) (statValue * change);
                                if (statValue <= 0.0f) statValue = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * statValue / 2.0f), (int) (255.0f * amp / 3.0f), (int) (255.0f * statValue));
                            break;
                        case 2:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), 0, 0, (int) (255.0f * amp));
                            break;
                        case 3:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), 0, 0);
                            break;
                        default:
                            break;
                    }
                    // Inner loop of toSmallLoop points per angle step. These points are 12 units
                    // of distance apart, while neighbouring angle steps are only 4 apart, so
                    // points of neighbouring steps interleave; each segment joins a point to the
                    // one computed just before it.
                    int i = 0;
                    while (i < toSmallLoop) {
                        // distance is the curve parameter: three units per frame, plus the angle,
                        // plus 12 per inner index. Because count is part of it, the whole curve
                        // moves a little each frame. For example, count 10000, angle 0 and i 0
                        // give 30000.
                        long distance = (((count) * 3) + (angle + (i * 12)));
                        long mindreElement;
                        long min2;
                        // Divisor term: (m - n) * distance / 1000, multiplied by PI / 180 and
                        // truncated to a long. For shape 0 (m 551, n 1148) at distance 30000 this
                        // is -597 * 30 = -17910, times PI / 180 ≈ -312.6, truncated to -312 and
                        // made positive below.
                        mindreElement = (m - n);
                        min2 = mindreElement * distance;
                        mindreElement = min2 / 1000;
                        mindreElement = (long) (mindreElement * Math.PI / 180.0);
                        // x term: a times the table value at (m + n) * distance / 1000, divided by
                        // 100; shape 0 at distance 30000 looks up 1699 * 30 = 50970. Only the y
                        // frequency argument below is reduced modulo 360 before its lookup; the
                        // other arguments are passed as computed.
                        toSin1 = (m + n);
                        toSin1 *= distance;
                        toSin1 /= 1000;
                        xT = ((long) (a) * TrigLookupTable.getSinus((int) toSin1));
                        xT /= 100;
                        // The lookup value N divides both coordinates below, so its size decides
                        // how far each point lies from the centre.
                        if (mindreElement < 0) mindreElement = -mindreElement;
                        long N = TrigLookupTable.getSinus((int) mindreElement);
                        long yIngredienser;
                        // y term: the table value at n * distance / 1000 modulo 360, divided by
                        // 100, times 2 * a times the table value at m * distance / 1000, all
                        // divided by 100000. Shape 0 at distance 30000 uses 34440 % 360 = 240 and
                        // 551 * 30 = 16530.
                        yIngredienser = n;
                        yIngredienser *= distance;
                        yIngredienser /= 1000;
                        yIngredienser %= 360;
                        long mainElement;
                        mainElement = m;
                        mainElement *= distance;
                        mainElement /= 1000;
                        mainElement = 2L * a * TrigLookupTable.getSinus((int) mainElement);
                        long yT;
                        yIngredienser = TrigLookupTable.getSinus((int) yIngredienser);
                        yIngredienser /= 100;
                        yT = mainElement;
                        yT *= yIngredienser;
                        yT /= 100000;
                        long xl;
                        long yl;
                        // The screen point is the centre plus size times term divided by 10 * N,
                        // in long arithmetic that truncates toward zero before the int cast.
                        // adjuster scales both axes alike, so a shape keeps its proportions on any
                        // screen.
                        xl = (centerX + ((adjuster * xT) / (10 * N)));
                        yl = (centerY + ((adjuster * yT) / (10 * N)));
                        x = (int) xl;
                        y = (int) yl;
                        // With incr 4 the second test can never hold, so lines are drawn at every
                        // angle except 0. At angle 0 the points only move oldx and oldy, so that
                        // step's points are not joined to each other or to the previous frame's
                        // last point.
                        if (((angle != 0) || angle == (10 * toLoop) - incr) && canvas != null && mLinePaint != null) {
                            canvas.drawLine(x, y, oldx, oldy, mLinePaint);
                        }
                        // These are fields, so the last point of one angle step is where the next
                        // step's first segment starts.
                        oldx = x;
                        oldy = y;
                        i++;
                    }
                    angle += incr;
                }
            }
        }

        /**
         * Counterpart of curve1 for the second curve, driven by count2, m2, n2, adjuster2 and its
         * own oldx2 and oldy2, so the two curves never join. Here toSin1 and xT are locals that
         * hide the fields of the same name.
         */
        private void curve2(Canvas canvas) {
            int amplitude;
            int angle = 0;
            _width = canvas.getWidth();
            _height = canvas.getHeight();

            if (_width < _height) {
                lowestDim = _width;
                highestDim = _height;
            } else {
                lowestDim = _height;
                highestDim = _width;
            }

            if (count2 < countFadeLowerLimit) {
                fader2 = (float) (countFadeLowerLimit - count2) * 0.01f;
            } else if (count2 > countFadeUpperLimitFade) {
                fader2 = 1 - (float) (countFadeUpperLimit - count2) * 0.01f;
            } else
                fader2 = 0;

            // Unlike the first curve, this one also has a lower bound. It keeps the curve hidden
            // while count2 is still below 10000 after the first frame's offset, a range where
            // fader2 is above 1.
            if (count2 < 10000 || count2 > countFadeUpperLimit) drawCurve2 = false;
            else drawCurve2 = true;

            if (count2 > countChangeLimit) {
                changeShape2();
            }

            if (drawCurve2) {
                while (angle < (toLoop)) {
                    amplitude = 1000 * (angle) / (toLoop);

                    float amp = amplitude * 0.001f;
                    float amp2 = 1 - amp;
                    double tenpercent = 0.1 * toLoop;
                    double twentyfivepercent = 0.25 * toLoop;
                    double seventyfivepercent = 0.75 * toLoop;
                    double relativ;

                    if (angle < tenpercent) {
                        relativ = (tenpercent - angle) / tenpercent;
                        relativ = 1 - relativ;
                    } else if (angle > seventyfivepercent) {
                        relativ = (angle - seventyfivepercent) / twentyfivepercent;
                        relativ = 1 - relativ;
                    } else
                        relativ = 1;
                    switch (colorModeR) {
                        case 1:
                            statValue = 1.0f;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                statValue = (float) (statValue * change);
                                if (statValue <= 0.0f) statValue = 0.0f;
                            }

                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * statValue / 2.0f), (int) (255.0f * amp / 3.0f), (int) (255.0f * statValue));

                            break;
                        case 2:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), 0, 0, (int) (255.0f * amp));

                            break;
                        case 3:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), 0, 0);
                            break;
                        default:
                            break;
                    }
                    int i = 0;
                    while (i < toSmallLoop) {

                        long distance = (((count2) * 3) + (angle + (i * 12)));
                        long mindreElement;
                        long min2;
                        mindreElement = (m2 - n2);
                        min2 = mindreElement * distance;
                        mindreElement = min2 / 1000;
                        mindreElement = (long) (mindreElement * Math.PI / 180.0);
                        long toSin1;
                        long xT;
                        toSin1 = (m2 + n2);
                        toSin1 *= distance;
                        toSin1 /= 1000;
                        xT = ((long) (a) * TrigLookupTable.getSinus((int) toSin1));
                        xT /= 100;

                        if (mindreElement < 0) mindreElement = -mindreElement;
                        long N = TrigLookupTable.getSinus((int) mindreElement);
                        long yIngredienser;
                        yIngredienser = n2;
                        yIngredienser *= distance;
                        yIngredienser /= 1000;
                        yIngredienser %= 360;
                        long mainElement;
                        mainElement = m2;
                        mainElement *= distance;
                        mainElement /= 1000;
                        mainElement = 2L * a * TrigLookupTable.getSinus((int) mainElement);

                        long yT;
                        yIngredienser = TrigLookupTable.getSinus((int) yIngredienser);
                        yIngredienser /= 100;
                        yT = mainElement;
                        yT *= yIngredienser;
                        yT /= 100000;
                        long xl;
                        long yl;
                        xl = (centerX + ((adjuster2 * xT) / (10 * N)));
                        yl = (centerY + ((adjuster2 * yT) / (10 * N)));
                        x = (int) xl;
                        y = (int) yl;
                        if (((angle != 0) || angle == (10 * toLoop) - incr) && canvas != null && mLinePaint != null) {
                            canvas.drawLine(x, y, oldx2, oldy2, mLinePaint);
                        }
                        oldx2 = x;
                        oldy2 = y;
                        i++;
                    }
                    angle += incr;
                }
            }
        }

        /**
         * Random-palette form of the first curve, used when colorModeR is 0. It has the same fade
         * cycle and points as curve1, but its colour comes from colorMode, which is picked again
         * with each shape.
         */
        private void curve1a(Canvas canvas) {
            if (count < countFadeLowerLimit) {
                fader = (float) (countFadeLowerLimit - count) * 0.01f;
            } else if (count > countFadeUpperLimitFade) {
                fader = 1 - (float) (countFadeUpperLimit - count) * 0.01f;
            } else
                fader = 0;

            if (count > countFadeUpperLimit) drawCurve1 = false;
            else drawCurve1 = true;

            if (count > countChangeLimit) {
                changeShape();
            }

            if (drawCurve1) {
                for (int angle = 0; angle < (toLoop); angle += incr) {
                    int amplitude = 1000 * (angle) / (toLoop);

                    float amp = amplitude * 0.001f;
                    float amp2 = 1 - amp;
                    double tenpercent = 0.1 * toLoop;
                    double twentyfivepercent = 0.25 * toLoop;
                    double seventyfivepercent = 0.75 * toLoop;
                    double relativ;

                    if (angle < tenpercent) {
                        relativ = (tenpercent - angle) / tenpercent;
                        relativ = 1 - relativ;
                    } else if (angle > seventyfivepercent) {
                        relativ = (angle - seventyfivepercent) / twentyfivepercent;
                        relativ = 1 - relativ;
                    } else
                        relativ = 1;

                    // Palettes 0 to 10. Case 0 is red, case 2 yellow, case 3 red with half blue
                    // and case 4 blue with half red, all brightening with amp. Cases 1 and 7 fade
                    // in over the first quarter of the pass by scaling amp by change.
                    switch (colorMode) {
                        case 0:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), 0, 0);
                            break;
                        case 1:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp = (float) (amp * change);
                                if (amp <= 0.0f) amp = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), 0, 0, (int) (255.0f * amp));
                            break;
                        case 2:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), (int) (255.0f * amp), 0);
                            break;
                        case 3:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), 0, (int) ((255.0f * amp) / 2));
                            break;
                        case 4:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) ((255.0f * amp) / 2), 0, (int) (255.0f * amp));
                            break;
                        case 5:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                // amp2 starts as 1 - amp and is reduced in the first quarter. For
                                // angle 45 of 360: amp2 is 0.875, and (360 - 45) * 1000 / 360 =
                                // 875 in int, so it loses 0.875 * (1 - 0.5) = 0.4375, leaving
                                // 0.4375.
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }

                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), (int) (255.0f * amp), (int) (255.0f * amp2));
                            break;
                        case 6:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }

                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), (int) (255.0f * amp / 2), (int) (255.0f * amp2));
                            break;
                        case 7:
                            double relat2 = 1.0;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                relat2 = 1.0f - (0.001f * relat);
                                amp = (float) (amp * relat2);
                                if (amp <= 0.0f) amp = 0.0f;
                            }

                            // Red follows relat2, which climbs to 1 over the first quarter and
                            // then stays there; green is amp scaled by the same ramp.
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0 * relat2), (int) (255.0f * amp), 0);
                            break;
                        case 8:
                            statValue = 0.0f;
                            float statvalue2 = 1.0f;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                                statValue = (float) (statValue * change);
                                if (statValue <= 0.0f) statValue = 0.0f;
                                statvalue2 = (float) (statvalue2 * change);
                                if (statvalue2 <= 0.0f) statvalue2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp2), (int) (255.0f * statValue), (int) (255.0f * statvalue2));
                            break;
                        case 9:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), 0, (int) (255.0f * amp2));
                            break;
                        case 10:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader)), (int) (255.0f * amp), 0, (int) (255.0f * amp2));

                            break;

                        default:
                            break;
                    }

                    // Same point formula as curve1, with every intermediate value held in a local
                    // variable.
                    for (int i = 0; i < toSmallLoop; i++) {
                        long distance = (((count) * 3) + (angle + (i * 12)));
                        long mindreElement = m - n;
                        long min2 = mindreElement * distance;
                        mindreElement = min2 / 1000;
                        mindreElement = (long) (mindreElement * Math.PI / 180.0);
                        long toSin1 = m + n;
                        toSin1 *= distance;
                        toSin1 /= 1000;
                        long xT = (long) (a) * TrigLookupTable.getSinus((int) toSin1);
                        xT /= 100;
                        if (mindreElement < 0) mindreElement = -mindreElement;
                        long N = TrigLookupTable.getSinus((int) mindreElement);
                        long yIngredienser = n;
                        yIngredienser *= distance;
                        yIngredienser /= 1000;
                        yIngredienser %= 360;
                        long mainElement = m;
                        mainElement *= distance;
                        mainElement /= 1000;
                        mainElement = 2L * a * TrigLookupTable.getSinus((int) mainElement);
                        long yT;
                        yIngredienser = TrigLookupTable.getSinus((int) yIngredienser);
                        yIngredienser /= 100;
                        yT = mainElement;
                        yT *= yIngredienser;
                        yT /= 100000;
                        long xl = (centerX + ((adjuster * xT) / (10 * N)));
                        long yl = (centerY + ((adjuster * yT) / (10 * N)));
                        x = (int) xl;
                        y = (int) yl;

                        if (((angle != 0) || angle == (10 * toLoop) - incr) && canvas != null && mLinePaint != null) {
                            canvas.drawLine(x, y, oldx, oldy, mLinePaint);
                        }

                        oldx = x;
                        oldy = y;
                    }
                }
            }
        }

        /**
         * Random-palette form of the second curve, using colorMode2. Cases 0 and 5 to 10 give the
         * same colours as in curve1a. Cases 1 to 4 give yellow, red with half blue, blue with half
         * red, and plain blue without the fade-in of curve1a's blue.
         */
        private void curve2a(Canvas canvas) {
            if (count2 < countFadeLowerLimit) {
                fader2 = (float) (countFadeLowerLimit - count2) * 0.01f;
            } else if (count2 > countFadeUpperLimitFade) {
                fader2 = 1 - (float) (countFadeUpperLimit - count2) * 0.01f;
            } else
                fader2 = 0;

            if (count2 < 10000 || count2 > countFadeUpperLimit) drawCurve2 = false;
            else drawCurve2 = true;

            if (count2 > countChangeLimit) {
                changeShape2();
            }

            if (drawCurve2) {
                for (int angle = 0; angle < (toLoop); angle += incr) {
                    int amplitude = 1000 * (angle) / (toLoop);

                    float amp = amplitude * 0.001f;
                    float amp2 = 1 - amp;
                    double tenpercent = 0.1 * toLoop;
                    double twentyfivepercent = 0.25 * toLoop;
                    double seventyfivepercent = 0.75 * toLoop;
                    double relativ;

                    if (angle < tenpercent) {
                        relativ = (tenpercent - angle) / tenpercent;
                        relativ = 1 - relativ;
                    } else if (angle > seventyfivepercent) {
                        relativ = (angle - seventyfivepercent) / twentyfivepercent;
                        relativ = 1 - relativ;
                    } else
                        relativ = 1;


                    switch (colorMode2) {
                        case 0:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), 0, 0);

                            break;
                        case 1:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), (int) (255.0f * amp), 0);
                            break;

                        case 2:
                            statValue = 0.0f;
                            float relat2 = 1.0f;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;

                                statValue = (float) (statValue * change);
                                if (statValue <= 0.0f) statValue = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), 0, (int) ((255.0f * amp) / 2));

                            break;
                        case 3:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) ((255.0f * amp) / 2), 0, (int) (255.0f * amp));
                            break;
                        case 4:
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), 0, 0, (int) (255.0f * amp));


                            break;
                        case 5:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), (int) (255.0f * amp), (int) (255.0f * amp2));
                            break;
                        case 6:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), (int) (255.0f * amp / 2), (int) (255.0f * amp2));
                            break;
                        case 7:
                            double relat3 = 1.0;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                relat3 = 1.0f - (0.001f * relat);
                                amp = (float) (amp * relat3);
                                if (amp <= 0.0f) amp = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0 * relat3), (int) (255.0f * amp), 0);
                            break;
                        case 8:
                            statValue = 0.0f;
                            float statvalue2 = 1.0f;
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                                statValue = (float) (statValue * change);
                                if (statValue <= 0.0f) statValue = 0.0f;
                                statvalue2 = (float) (statvalue2 * change);
                                if (statvalue2 <= 0.0f) statvalue2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp2), (int) (255.0f * statValue), (int) (255.0f * statvalue2));
                            break;
                        case 9:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), 0, (int) (255.0f * amp2));
                            break;
                        case 10:
                            if (angle < (toLoop / 4)) {
                                double relat = angle;
                                relat = 1000 * (twentyfivepercent - relat) / twentyfivepercent;
                                double change = 1.0f - (0.001f * relat);
                                amp2 -= (float) (0.001f * ((toLoop - angle) * 1000 / toLoop) * (1 - change));
                                if (amp2 <= 0.0f) amp2 = 0.0f;
                            }
                            mLinePaint.setARGB((int) (255.0 * relativ * (1.0f - fader2)), (int) (255.0f * amp), 0, (int) (255.0f * amp2));

                            break;
                        default:
                            break;
                    }
                    int i = 0;
                    while (i < toSmallLoop) {
                        long distance = (((count2) * 3) + (angle + (i * 12)));
                        long mindreElement;
                        mindreElement = m2 - n2;

                        long min2;
                        min2 = mindreElement * distance;
                        mindreElement = min2 / 1000;
                        mindreElement = (long) (mindreElement * Math.PI / 180.0);

                        long toSin1;
                        toSin1 = m2 + n2;

                        toSin1 *= distance;
                        toSin1 /= 1000;

                        long xT = (long) (a) * TrigLookupTable.getSinus((int) toSin1);
                        xT /= 100;
                        if (mindreElement < 0) mindreElement = -mindreElement;
                        long N = TrigLookupTable.getSinus((int) mindreElement);
                        long yIngredienser = n2;
                        yIngredienser *= distance;
                        yIngredienser /= 1000;
                        yIngredienser %= 360;
                        long mainElement;
                        mainElement = m2;
                        mainElement *= distance;
                        mainElement /= 1000;
                        mainElement = 2L * a * TrigLookupTable.getSinus((int) mainElement);
                        long yT;
                        yIngredienser = TrigLookupTable.getSinus((int) yIngredienser);
                        yIngredienser /= 100;
                        yT = mainElement;
                        yT *= yIngredienser;
                        yT /= 100000;
                        long xl = (centerX + ((adjuster2 * xT) / (10 * N)));
                        long yl = (centerY + ((adjuster2 * yT) / (10 * N)));
                        x = (int) xl;
                        y = (int) yl;
                        if (((angle != 0) || angle == (10 * toLoop) - incr) && canvas != null && mLinePaint != null) {
                            canvas.drawLine(x, y, oldx2, oldy2, mLinePaint);
                        }
                        oldx2 = x;
                        oldy2 = y;
                        i++;
                    }
                }
            }
        }

        /**
         * Re-reads every setting whatever key changed; key is null for the call from the
         * constructor. A stored value that is not a decimal integer makes Integer.parseInt throw
         * NumberFormatException, which is not caught here.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The value under PREFERENCE_RADIUS becomes the delay in milliseconds passed to
            // Handler.postDelayed; "10", which is also the default, is mapped to 0.
            String sLoopDelay = prefs.getString(PREFERENCE_RADIUS, "10");
            int iLoopDelay = Integer.parseInt(sLoopDelay);
            setLoopDelay(iLoopDelay);

            // The value under PREFERENCE_TEXTURE becomes colorModeR; the default "10" is mapped to
            // 0, which selects the random palettes.
            String scolor = prefs.getString(PREFERENCE_TEXTURE, "10");
            int iColor = Integer.parseInt(scolor);
            setColorMode(iColor);

            String siIncr = prefs.getString(PREFERENCE_IINCR, "10");
            int iiIncr = Integer.parseInt(siIncr);
            // setiIncr also re-picks both shapes, so it runs before setVisual and setToSmallLoop
            // have updated their values from this change.
            setiIncr(iiIncr);

            // PREFERENCE_VISUAL sets toLoop, the angle range of each pass, so a larger value means
            // more steps per frame; for example 720 gives 180 steps of 4. The default "10" is
            // mapped to 360.
            String sVisual = prefs.getString(PREFERENCE_VISUAL, "10");
            final int iVisual = Integer.parseInt(sVisual);
            setVisual(iVisual);

            // The default here is "11", not "10", because setDefaultValues maps 11 back to 10 for
            // toSmallLoop.
            String sToSmallLoop = prefs.getString(PREFERENCE_TOSMALLLOOP, "11");
            int iToSmallLoop = Integer.parseInt(sToSmallLoop);
            setToSmallLoop(iToSmallLoop);
        }
    }
}
