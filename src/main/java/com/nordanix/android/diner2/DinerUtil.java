/*
 * Holds the diner game's tuning tables and shared static helpers: upgrade tables with their
 * derived upgrade counts, endless-mode sublevel and table-spawn data, timer and frame math, screen
 * scaling, and drawing and resource-loading routines. Most tables are final and ready at class
 * load, but DINER_SOUND_SYSTEM, DINER_NUMBER_SOUNDUPGRADES, DINER_ENDLESS_SUBLEVEL and
 * DINER_ENDLESS_TABLE_SPAWN stay null or zero until initEndlessLevel runs, so it must be called
 * before endless mode reads them. The drawing helpers repeat one image along a bar or region, draw
 * numbers digit by digit or glyph by glyph through a clip window, and paint colour gradients row
 * by row.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class DinerUtil {

    /**
     * Width of each DINER_PODIUM row; the podium upgrade count divides the table length by it.
     */
    public final static int DINER_PODIUM_IDX_MOD = 3;

    public final static int DINER_HIGHCHAIRBOOST = 1;
    public final static int DINER_SERVERFOODBOOST = 1;
    public final static int DINER_SNACKBOOST = 3;
    /**
     * DINER_DRINKS holds two entries per level, so its 8 entries make 4 levels and the derived
     * drink upgrade count is 4 - 1 = 3.
     */
    public final static int DINER_DRINKS_IDX_MOD = 2;


    public final static int DINER_NOISE_DURATION = 2000;
    public final static int DINER_SPILL_EFFECT = 1;
    public final static int DINER_SPILL_TIMER = 5000;
    public final static int DINER_SPILL_WAITDURATION = 10000;
    public final static int DINER_SOUND_SYSTEM_ADJUSTMENT = 100;
    /**
     * Stays 0 until initEndlessLevel sets it to the sound table length minus one, which is 3.
     */
    public static int DINER_NUMBER_SOUNDUPGRADES;
    public static int[] DINER_SOUND_SYSTEM;


    public final static int DINER_NUMBER_TABLES = 6;
    /**
     * Half the tables go in each row: 6 >> 1 = 3.
     */
    public final static int DINER_NUMBER_TABLES_PERROW = DINER_NUMBER_TABLES >> 1;
    public final static int DINER_NUMBER_COUNTERS = 4;
    public final static int DINER_NUMBER_COUNTERITEMS = 6;


    public final static int DINER_MAX_CHAIRS = 6;

    public final static int ENDLESS_NUMBER_DIFFICULTY = 3;
    public final static int ENDLESS_NUMBER_POSSIBLE_UPGRADE = 5;
    /**
     * Sets the number of upgrade slots in each DINER_ENDLESS_TABLE_SPAWN row, so the spawn row
     * index constants below shift if this changes.
     */
    public final static int ENDLESS_NUMBER_TABLEUPGRADES = ENDLESS_NUMBER_POSSIBLE_UPGRADE;
    public final static int ENDLESS_MAX_SUBLEVELS = 9;
    public final static int ENDLESS_MAX_UPGRADES = 3;
    public final static int DINER_TABLENODE_KEYPAD_MAP_OFFSET = 7;
    public final static int ENDLESS_NUMBER_CHAIRS = 4;
    public final static int ENDLESS_CUSTOMERTYPE_OFFSET = 1;
    public final static int ENDLESS_MAX_STARS = 5;
    /**
     * Null until initEndlessLevel fills it as [difficulty][sublevel][field], with 3 difficulties
     * of 9 sublevels each, matching ENDLESS_NUMBER_DIFFICULTY and ENDLESS_MAX_SUBLEVELS. In every
     * row the seven values after the first two add up to 100.
     */
    public static int[][][] DINER_ENDLESS_SUBLEVEL;
    /**
     * Null until initEndlessLevel fills it as 5 layouts of 3 variants, each a 17-entry row: six
     * initial table values, an upgrade count, five positions and five sizes, with -1 padding the
     * unused slots. In the shown data each count equals the number of non-negative positions,
     * every position names a table whose initial value is 0, and every size is 4.
     */
    public static int[][][] DINER_ENDLESS_TABLE_SPAWN;

    //char array used for score drawing
    public final static int CHAR_STAR = 0;
    public final static int CHAR_ADD = 1;
    public final static int CHAR_SUBTRACT = 2;
    public final static int CHAR_NUM0 = 3;

    /**
     * ASCII codes for '*', '+', '-' and '0', which drawNumbers matches against to pick a glyph.
     */
    public final static int CHAR_STAR_ASC = 42;
    public final static int CHAR_ADD_ASC = 43;
    public final static int CHAR_SUBTRACT_ASC = 45;
    public final static int CHAR_NUM0_ASC = 48;

    /**
     * Three symbol glyphs plus ten digits starting at CHAR_NUM0 give 3 + 10 = 13 glyphs in the
     * score font.
     */
    public final static int NUMBER_CHARS_FONTSCORE = 13;

    public final static int DINER_SCORE_SEATING = 100;

    public final static int DINER_PODIUM_IDX_RECHARGE = 0;
    public final static int DINER_PODIUM_IDX_USE = 1;
    public final static int DINER_PODIUM_IDX_HAPPY = 2;

    //colors
    public final static int COLOR_HUD_BORDER = 0x80C2E1;
    public final static int COLOR_HUD_RED = 0xF00004;
    public final static int COLOR_HUD_YELLOW = 0xFEFF00;
    public final static int COLOR_COUNTER_TOPBACK = 0x01B359;
    public final static int COLOR_COUNTER_WALL = 0x697FDE;
    public final static int COLOR_FLOOR = 0xCEDFDE;

    //penalty calculations based on level
    public final static int[] LOSEPENALTYVALUES = { 500, 500, 750, 1000,1000};

    /**
     * Two entries per level, starting with an all-zero level 0.
     */
    public static final int[] DINER_DRINKS = { 0, 0, 10000, 3, 5000, 3, 5000, 5 };
    public static final int[] DINER_SCORES = { 20, 40, 30, 50, 100, 30 };
    /**
     * One cook time per oven level; its 4 entries give 3 oven upgrades.
     */
    public static final int[] DINER_OVEN_COOK_MS = { 5000, 4000, 3000, 2000 };
    public static final int[] DINER_WALKING_PERCENTAGES = { 100, 111, 133, 167 };
    /**
     * Three entries per row, read through the DINER_PODIUM_IDX_* offsets; its 18 entries make 6
     * rows, the first all zero.
     */
    public static final int[] DINER_PODIUM = { 0, 0, 0,
            7000, 8000, 2,
            7000, 5500, 3,
            7000, 4000, 3,
            7000, 4000, 4,
            8000, 8000, 3
            };

    /**
     * 8 / 2 - 1 = 3, because the first pair is the starting level and is not an upgrade.
     */
    public static final int DINER_NUMBER_DRINKUPGRADES = DINER_DRINKS.length / DINER_DRINKS_IDX_MOD - 1;
    public static final int DINER_NUMBER_OVENUPGRADES = DINER_OVEN_COOK_MS.length - 1;
    public static final int DINER_NUMBER_WALKINGUPGRADES = DINER_WALKING_PERCENTAGES.length - 1;
    /**
     * 18 / 3 - 2 = 4, so only four of the six rows count as upgrades.
     */
    public static final int DINER_NUMBER_PODIUMUPGRADES = (DINER_PODIUM.length / DINER_PODIUM_IDX_MOD) - 2;



    //indices into a DINER_ENDLESS_SUBLEVEL row
    public final static int IDX_DINER_ENDLESS_SUBLEVEL_CLEARSCORE_DELTA = 0;
    public final static int IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMERQUEUE_GENERATE_TIME = 1;
    /**
     * The customer percentages start at this index and take seven columns, one for each of
     * NUMBER_CUSTOMER_TYPES.
     */
    public final static int IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMER_INDEX =  2;


    //indices into a DINER_ENDLESS_TABLE_SPAWN row
    public final static int IDX_DINER_ENDLESS_TABLE_SPAWN_UPGRADE_POSITIONS_START = ENDLESS_NUMBER_TABLEUPGRADES + 2;
    /**
     * Sizes start at 5 + 5 + 2 = 12. The row uses 0..5 for the initial layout, 6 for the count,
     * 7..11 for positions and 12..16 for sizes.
     */
    public final static int IDX_DINER_ENDLESS_TABLE_SPAWN_UPGRADE_SIZES_START = ENDLESS_NUMBER_TABLEUPGRADES + ENDLESS_NUMBER_TABLEUPGRADES + 2;
    public final static int IDX_DINER_ENDLESS_TABLE_SPAWN_INIT_LAYOUT = 0;
    /**
     * The count sits at 5 + 1 = 6, just after the six initial-layout entries for
     * DINER_NUMBER_TABLES.
     */
    public final static int IDX_DINER_ENDLESS_TABLE_SPAWN_NUM_UPGRADES = ENDLESS_NUMBER_TABLEUPGRADES + 1;

    //table upgrades
    public final static int UPGRADE_OVEN = 0;
    public final static int UPGRADE_FLO = 1;
    public final static int UPGRADE_SOUND_SYSTEM = 2;
    public final static int UPGRADE_PODIUM = 3;
    public final static int UPGRADE_DRINKS = 4;
    public final static int UPGRADE_TABLE = 5;
    public final static int UPGRADE_NONE = 6;


    /**
     * Matches the seven percentage columns in each DINER_ENDLESS_SUBLEVEL row.
     */
    public final static int NUMBER_CUSTOMER_TYPES = 7;


    /**
     * Picks one penalty per block of ten levels and negates it: levels 0–9 give -500 and 25 gives
     * -750. Level 50 or higher indexes past the five entries and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getLosePenalty(final int currLevel) {
        return -DinerUtil.LOSEPENALTYVALUES[currLevel / 10];
    }


    /**
     * Builds fresh arrays on every call, so any references taken earlier keep pointing at the old
     * arrays.
     */
    public static void initEndlessLevel() {
        DINER_SOUND_SYSTEM = new int[] { 100, 91, 83, 77 };
        // Four sound entries leave 3 upgrades, because the first entry is the base level.
        DINER_NUMBER_SOUNDUPGRADES = DINER_SOUND_SYSTEM.length - 1;

        //[difficulty][sublevel][clear score delta, customer queue generate time, customer percentages...]
        DINER_ENDLESS_SUBLEVEL = new int[][][] { {
                //difficulty0
                //sublevel0
                { 1000, 15000,
                70,
                0,
                30,
                0,
                0,
                0,
                0 },
                //sublevel1
                    { 1500, 13000,
                        50, 0, 0, 0, 30, 20, 0 },
                //sublevel2
                    { 2500, 12000,
                40, 0, 0, 20, 20, 20, 0 },
                    //sublevel3
                    { 3500, 11000,
                        40, 0, 0, 0, 0, 30, 30 },
                    //sublevel4
                    { 5500, 10000,
                        30, 0, 30, 30, 10, 0, 0 },
                    //sublevel5
                    { 7500, 9500,
                        30, 0, 30, 20, 0, 0, 20 },
                    //sublevel6
                    { 10000, 9000,
                        30, 0, 0, 20, 20, 30, 0 },
                    //sublevel7
                    { 12500, 8500,
                        40, 0, 20, 0, 20, 0, 20 },
                    //sublevel8
                    { 15000, 7500,
                        30, 0, 0, 30, 20, 0, 20 } }, {
                //difficulty1
                //sublevel0
                {2000, 9500,
                    70, 0, 30, 0, 0, 0, 0},
                //sublevel1
                    { 3000, 10000,
                        50,0,0,0,30,20,0},
                    //sublevel2
                    { 5000, 10000,
                        40, 0, 0, 20, 20, 20, 0},
                    //sublevel3
                    { 7500, 9000,
                        40,0,0,0,0,30,30},
                    //sublevel4
                    { 10000, 9000,
                        30, 0, 30, 30, 10, 0, 0},
                    //sublevel5
                    { 13000, 8500,
                        30, 0, 30, 20, 0, 0, 20},
                    //sublevel6
                    { 16000, 7500,
                        30,0,0,20,20,30,0},
                    //sublevel7
                    { 19500, 7000,
                        40,0,20,0,20,0,20},
                        //sublevel8
                    {23000, 6500,
                        30,0,0,30,20,0,20} }, {
                //difficulty2
                //sublevel0
                {3000, 8000,
                    70, 0, 30, 0, 0, 0, 0},
                //sublevel1
                    { 5000, 8500,
                        50,0,0,0,30,20,0},
                    //sublevel2
                    { 7000, 8000,
                        40,0,0,20,20,20,0},
                    //sublevel3
                    { 10000, 7500,
                        40,0,0,0,0,30,30},
                    //sublevel4
                    { 13000, 7000,
                        30,0, 30, 30, 10, 0, 0},
                    //sublevel5
                    { 16000, 6000,
                        30,0,30,20,0,0,20},
                    //sublevel6
                    { 19000, 5000,
                        30,0,0,20,20,30,0},
                    //sublevel7
                    { 23000, 4000,
                        40,0,20,0,20,0,20},
                        //sublevel8
                    { 27000, 4000,
                        30,0,0,30,20,0,20} }
        };


        //[layout][variant][initial layout | number of upgrades | upgrade positions | upgrade sizes]
        DINER_ENDLESS_TABLE_SPAWN = new int[][][] {
                //0
                { { 0, 4, 0, 4, 0, 4, 3, 0, 2, 4, -1, -1, 4, 4, 4, -1, -1 },
                    { 4, 0, 0, 4, 4, 4, 2, 2, 1, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 4, 0, 4, 0, 4, 0, 3, 1, 3, 5, -1, -1, 4, 4, 4, -1, -1 }, },
                //1
                { { 0, 4, 4, 0, 4, 4, 2, 0, 3, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 0, 4, 4, 0, 4, 4, 2, 0, 3, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 4, 0, 0, 4, 4, 4, 2, 2, 1, -1, -1, -1, 4, 4, -1, -1, -1 }, },
                //2
                { { 4, 0, 4, 4, 0, 4, 2, 1, 4, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 4, 0, 4, 4, 0, 4, 2, 4, 1, -1, -1, -1, 4, 4, -1, -1, -1 },

                    { 4, 0, 4, 0, 4, 0, 3, 1, 3, 5, -1, -1, 4, 4, 4, -1, -1 }, },

                //3
                { { 4, 0, 4, 4, 0, 0, 3, 5, 1, 4, -1, -1, 4, 4, 4, -1, -1 },
                    { 4, 0, 0, 4, 0, 4, 3, 2, 1, 4, -1, -1, 4, 4, 4, -1, -1 },
                    { 0, 4, 0, 4, 4, 0, 3, 0, 2, 5, -1, -1, 4, 4, 4, -1, -1 }, },

                //4
                { { 0, 4, 4, 0, 4, 4, 2, 0, 3, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 0, 4, 4, 0, 4, 4, 2, 0, 3, -1, -1, -1, 4, 4, -1, -1, -1 },
                    { 0, 0, 0, 0, 4, 4, 4, 1, 2, 3, 0, -1, 4, 4, 4, 4, -1 }, }, };
    }

    /**
     * Maps seats 1..6 to an index. Seat 1 gives 0, seats 2 and 3 give maxChairs - 1, seats 4 and 5
     * give maxChairs - 2, and seat 6 gives maxChairs - 3. With 6 chairs, seat 4 gives 4. A seat
     * above maxChairs gives -1.
     */
    public static int getDefaultPosition(final int maxChairs, final int requestedPosition) {
        int retVal = 0;

        // Seats past maxChairs are rejected before the switch runs.
        if (maxChairs < requestedPosition) {
            return -1;
        }

        // A seat outside 1..6 matches no case and returns 0, the same as seat 1. For example, seat
        // 0, or seat 7 with 8 chairs, both return 0.
        switch (requestedPosition) {
            case 1: {
                retVal = 0;
            }
            break;

            case 2:
            case 3: {
                retVal = maxChairs - 1;
            }
            break;

            case 4:
            case 5: {
                retVal = maxChairs - 2;
            }
            break;

            case 6: {
                retVal = maxChairs - 3;
            }
            break;
        }

        return retVal;
    }

    /**
     * Keeps the low four bits of tag, then subtracts an offset set by the occupied count: 6 for
     * six chairs, 7 for four, 8 for two. Other counts return the bits unchanged. For example, tag
     * 0x2B gives 11, and with four chairs the result is 11 - 7 = 4.
     */
    public static int getCustomerPositionOnTable(final int numChairsOccupied, final int tag) {
        final int pos = tag & 0x0F;
        return switch (numChairsOccupied) {
            case 6 -> pos - 6;
            case 4 -> pos - 7;
            case 2 -> pos - 8;
            default -> pos;
        };
    }

    /**
     * The frame rises as timeLeft falls and stays on the last frame once time is negative. With 4
     * frames and totalTime 1000, timeLeft 500 gives 3 - 2 = 1, timeLeft 0 gives 3 and timeLeft 1000
     * gives frame 0. A totalTime of 0 with non-negative timeLeft throws ArithmeticException.
     */
    public static int getCurrentFrame(final int numFrames, final int timeLeft, final int totalTime) {
        // Multiplying before dividing keeps the fraction from being lost. A timeLeft above
        // totalTime makes the subtraction negative, and Math.max turns that into frame 0.
        return (timeLeft < 0) ? (numFrames - 1) : Math.max(0, numFrames - 1 - (numFrames * timeLeft) / totalTime);
    }

    /**
     * Clamps at zero, so 300 ms left minus 500 ms elapsed gives 0, not -200. A negative
     * elapsedTime makes the timer larger.
     */
    public static int updateTimer(final int currTimer, final int elapsedTime) {
        return Math.max(currTimer - elapsedTime, 0);
    }

    // scales a value from the 240x320 reference screen to the current canvas
    public static int getIntCoords(final int fpValue, final boolean vertical) {
        // Multiplying before dividing keeps precision: with a 480-wide canvas, an x value of 120
        // becomes 480 * 120 / 240 = 240.
        return vertical ? (Control.canvasHeight * fpValue) / 320 : (Control.canvasWidth * fpValue)
                / 240;
    }

    //checks for the end of an animation naively
    public static boolean isAnimationDone(final SG_Presenter animReference) {
        {
            // Requires the last tframe with its time run out. It also requires more than one frame,
            // so one-frame animations never report done here.
            return (animReference.chroniker[0][SG_Chroniker.TFRAME] == animReference.chroniker[0][SG_Chroniker.COUNT]
                    - 1)
                    && ((animReference.chroniker[0][SG_Chroniker.TIME] == animReference.chroniker[0][SG_Chroniker.DURATION]))
                    && (SG_Home.archetypeID__to__animationID__to__tframeCount[animReference.archetypeID][animReference.animationID] > 1);
        }

    }
    /**
     * Runs the same last-frame and time-expired test on chroniker[0] as isAnimationDone, but skips
     * the frame-count check, so one-frame animations can also report done.
     */
    public static boolean isSingleFrameAnimationDone(final SG_Presenter animReference) {
        {
           return  animReference.chroniker[0][SG_Chroniker.TFRAME] == animReference.chroniker[0][SG_Chroniker.COUNT]
                    - 1
                    && (animReference.chroniker[0][SG_Chroniker.TIME] == animReference.chroniker[0][SG_Chroniker.DURATION]);
        }

    }

    /**
     * Steps by the image width in both directions, vertical included. For example, length 25 with
     * a width of 10 draws at offsets 0 and 10, then pulls the third piece back by 5 so it starts
     * at 15 and overlaps the second. A length of 0 or less draws nothing.
     */
    public static void drawBar(final Graphics g, final DeviceImage image, int length, final int x, final int y, final boolean vertical,
            final int transform) {
        int currentX = 0;
        int offset = 0;
        int barX = x;
        int barY = y;
        final int increment = image.getWidth();
        while (currentX < length) {
            // pull the last piece back so it ends exactly at length
            if (currentX + increment > length) {
                offset = length - (currentX + increment);
            }

            if (vertical) {
                barY = y + currentX + offset;
            } else {
                barX = x + currentX + offset;
            }
            image.drawTransform(g, barX, barY, transform);
            currentX += increment;
        }

    }

    /**
     * Works the same as the other drawBar, except useImageHeight picks the image height instead of
     * the width as the step between pieces.
     */
    public static void drawBar(final Graphics g, final DeviceImage image, final int length, final int x, final int y,
            final boolean vertical, final int transform, final boolean useImageHeight) {
        int currentX = 0;
        int offset = 0;
        int barX = x;
        int barY = y;

        int increment = 0;
        if (!useImageHeight) {
            increment = image.getWidth();
        } else {
            increment = image.getHeight();
        }

        while (currentX < length) {
            // pull the last piece back so it ends exactly at length
            if (currentX + increment > length) {
                offset = length - (currentX + increment);
            }

            if (vertical) {
                barY = y + currentX + offset;
            } else {
                barX = x + currentX + offset;
            }

            image.drawTransform(g, barX, barY, transform);
            currentX += increment;
        }

    }

    /**
     * Starts a new tile at each image step while the start is still inside the region. Tiles at
     * the right and bottom edges can run past width and height because nothing is clipped.
     */
    public static void drawTiledRegion(final Graphics g, final DeviceImage image, final int x, final int y, final int width, final int height) {
        for (int currentX = x; currentX < x + width; currentX += image.getWidth()) {
            for (int currentY = y; currentY < y + height; currentY += image.getHeight()) {
                image.drawImage(g, currentX, currentY);
            }
        }

    }

    /**
     *
     * @param imgNumbers  the digit images, followed by the images for -1 and -2
     * @param number  the value to draw
     * @param forUpgradeReminder  draw the number button behind the value
     */
    public static void drawNodeNumber(final Graphics g, final DeviceImage[] imgNumbers, int number, int x, int y, final int anchor,
            final boolean forUpgradeReminder) {
        // Values above 10 put the button at top and horizontal centre, whatever anchor the caller
        // passed.
        if (forUpgradeReminder) {
            if (number > 10) {
                DinerGame.imgNumberButton.drawImage(g, x, y, Graphics.TOP | Graphics.HCENTER);

            } else {
                DinerGame.imgNumberButton.drawImage(g, x, y, anchor);
            }
            // Moves y down by half the height difference so the digits sit vertically centred on
            // the button.
            y += (DinerGame.imgNumberButton.getHeight() - imgNumbers[0].getHeight()) >> 1;
        }

        // Draws from the least significant digit and moves x left by each digit's width, so x
        // marks the right end. For example, 47 draws 7 at x and then 4 at x minus the width of 7.
        // The do-while makes 0 draw a single "0".
        if (number >= 0) {

            do {
                final int digit = number % 10;
                number /= 10;
                imgNumbers[digit].drawImage(g, x, y, anchor);
                x -= imgNumbers[digit].getWidth();

            } while (number > 0);
        } else if (number == -1) {
            // -1 and -2 use the two images after the ten digits. Any other negative value draws
            // nothing.
            imgNumbers[10].drawImage(g, x, y, anchor);

        } else if (number == -2) {

            imgNumbers[11].drawImage(g, x, y, anchor);
        }
    }

    /**
     * Draws each character by showing one charWidth-wide slice of a font strip ordered star, plus,
     * minus, then 0–9.
     */
    public static void drawNumbers(final Graphics g, final char[] digits, final DeviceImage image, final int charWidth, int x, int y,
            final boolean centeredHoriz, final boolean centeredVert) {
        final int length = digits.length;
        int relX = 0;

        if (centeredHoriz) {
            // Shifts left by half the character count, rounded down, so 5 characters move x back
            // two widths.
            x -= (length >> 1) * charWidth;
        }

        if (centeredVert) {
            y -= image.getHeight() >> 1;
        }

        // Saving here and restoring after the loop keeps the per-glyph clips from leaking into the
        // caller's clip.
        GluUI.saveClip(g);
        for (int i = 0; i < length; i++) {

            // offset of the glyph within the font strip
            switch (digits[i]) {
                case CHAR_ADD_ASC -> relX = charWidth * DinerUtil.CHAR_ADD;
                case CHAR_SUBTRACT_ASC -> relX = charWidth * DinerUtil.CHAR_SUBTRACT;
                case CHAR_STAR_ASC -> relX = charWidth * DinerUtil.CHAR_STAR;
                // A digit's slice follows the three symbols: '7' gives (3 + 7) * charWidth.
                default -> relX = charWidth * (DinerUtil.CHAR_NUM0 + (digits[i] - DinerUtil.CHAR_NUM0_ASC));
            }

            g.setClip(x, y, charWidth, image.getHeight());

            // Shifting the strip left by relX lines the chosen glyph up with the clip window at x.
            image.drawImage(g, x - relX, y);
            x += charWidth;

        }
        GluUI.restoreClip(g);

    }

    public static void drawRectWithBorder(final Graphics g, final int fillColor, final int borderColor, final int x, final int y,
            final int w, final int h) {
        // The outline goes first, then the fill starts one pixel in and is one pixel smaller, so
        // it sits inside the border.
        g.setColor(borderColor);
        g.drawRect(x, y, w, h);

        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, w - 1, h - 1);

    }

    public static void paintGradientTrapezoid(final Graphics graphics, final int x, final int y, final int width, final int height,
            final int startColor, final int endColor) {
        // Each shift pair pulls out one 8-bit channel: 0xFF8000 gives R 255, G 128, B 0. The top
        // byte, alpha, is dropped.
        final int startR = (startColor << 8) >>> 24;
        final int startG = (startColor << 16) >>> 24;
        final int startB = (startColor << 24) >>> 24;
        final int endR = (endColor << 8) >>> 24;
        final int endG = (endColor << 16) >>> 24;
        final int endB = (endColor << 24) >>> 24;

        // Fills one-pixel rows of full width and blends linearly, so row 0 is startColor and row
        // height - 1 is endColor. With height 3, the middle row gets half the difference.
        for (int i = 0; i < height; i++) {
            int thisR = startR;
            int thisG = startG;
            int thisB = startB;
            // A height of 1 keeps the start colour and avoids dividing by height - 1 = 0.
            if (height != 1) {
                thisR = startR + ((endR - startR) * i / (height - 1));
                thisG = startG + ((endG - startG) * i / (height - 1));
                thisB = startB + ((endB - startB) * i / (height - 1));
            }
            graphics.setColor((thisR << 16) | (thisG << 8) | (thisB));

            graphics.fillRect(x, y + i, width, 1);
        }
    }

    /**
     * Loads numImages images from consecutive IDs starting at imageId, so the IDs must sit next to
     * each other.
     */
    public static DeviceImage[] loadImageArray(int imageId, final int numImages) {
        final DeviceImage[] images = new DeviceImage[numImages];
        for (int i = 0; i < numImages; i++, imageId++) {
            images[i] = GluImage.createImage(imageId);
        }
        return images;
    }

    // reads strings from resource files starting at firstStringID
    public static String[] loadStringArray(final int firstStringID, final int count, final String[] args) {
        final String[] strArray = new String[count];
        for (int i = 0; i < count; ++i) {
            // Strings come from consecutive IDs, and when args is non-null the same substitution
            // arguments go into every string.
            String str = ResMgr.getString(firstStringID + i);

            if (args != null) {
                str = GluString.substitute(str, args);
            }

            strArray[i] = str;
        }
        return strArray;
    }

    // ////////////////////////////////// debugging stuff ///////////////////////////////////

    public static void testSpriteGluHeap() {
        // Collects garbage before each memory reading so the before and after free-memory figures
        // show what loading the characters kept.
        System.gc();
        Debug.println("free memory before: " + Runtime.getRuntime().freeMemory());
        SG_Home.construct();
        // Loads every character of archetypes 0 to 14: character 0 first, then 1 up to that
        // archetype's character count minus one.
        for (int k = 0; k < 15; k++) {
            SG_Home.loadArchetypeCharacter(k, 0);
            for (int j = 1; j < SG_Home.archetypeID__to__characterCount[k]; j++) {
                SG_Home.loadArchetypeCharacter(k, j);
            }
        }
        System.gc();
        Debug.println("free memory after: " + Runtime.getRuntime().freeMemory());
    }
}
