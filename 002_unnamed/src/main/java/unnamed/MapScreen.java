/*
 * Runs a map screen that shows one of two views, chosen by the muted flag: a scrolling minimap of
 * the live world, or a background image with a fixed set of labelled points. A cursor moves with
 * direction keys or with taps. Each frame the scroll eases toward a target that keeps the cursor
 * centred, and a drag moves the view directly. The point under the cursor is picked, and when two
 * picks in a row land on the same point it is sent to the Dispatcher. activate releases fonts and
 * sprites, loads the screen's images and computes the layout that updateSlots and paint read.
 * onShow reverses this. Almost every number comes from constTable, which the static initializer
 * unpacks from a decoded string before anything else runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapScreen extends HudController implements ActionHandler
{
    /**
     * Loaded in activate together with markerImage and cursorImage. The null check on this field
     * alone gates all three loads. onShow sets it back to null, so the next activate reloads all
     * three.
     */
    private static Image backgroundImage;
    private static Image markerImage;
    private static Image cursorImage;
    /**
     * Refreshed every updateSlots from World.pickedIndex(). paint treats a negative value as no
     * hover; any other value indexes the point arrays and TileMap.labels.
     */
    private static int hoveredIndex;
    /**
     * Cursor position in scrolled map coordinates, before paint applies the negative scroll
     * translation. updateSelection places it, the direction keys nudge it, a tap sets it, and
     * layoutViewport compares it with each point.
     */
    private static int cursorX;
    private static int cursorY;
    /**
     * Scroll position that updateSlots eases toward. It is set to the cursor minus half the screen
     * so the cursor ends up centred. A drag moves it directly and clamps it.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Current scroll. paint translates by its negative. updateSlots keeps it between zero and
     * clampMaxX or clampMaxY after each easing step.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Accumulators for the easing step. Each frame the scaled distance to the target is added, the
     * shifted value moves the scroll, and the result is masked before the next frame.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Screen offset of the background image. It is added to every point coordinate when testing
     * picks, placing the cursor and drawing labels. activate sets it only when the screen is
     * taller than the image.
     */
    private static int offsetY;
    /**
     * Horizontal counterpart of offsetY. activate sets it only when the screen is wider than the
     * image.
     */
    private static int viewOffsetX;
    /**
     * Index of the point found under the cursor by the latest layoutViewport call, or the
     * constTable[4] entry when no point was hit. paint reads it for the picked label, and event
     * 14004 passes it to LevelLoadTask.
     */
    private static int pickedPoint;
    /**
     * Top-left corner at which the tile map image is drawn in the muted view. updateSelection
     * computes it by centring the image, with a floor at the first table entry.
     */
    private int mapOriginX;
    private int mapOriginY;
    /**
     * Largest scroll allowed on each axis. It is zero when the content fits on screen, because
     * updateSelection lifts negative results. The easing step and the drag both clamp to it.
     */
    private static int clampMaxX;
    private static int clampMaxY;
    /**
     * Despite the name, these bound the cursor, not the scroll: the right and down keys stop the
     * cursor here. updateSelection computes them per view and then pulls them in by the margin
     * entry at index 13.
     */
    private int maxScrollX;
    private int maxScrollY;
    /**
     * Size of the background image, measured once when activate loads it. Later it decides both
     * the image offsets and how paint anchors the image.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Counts frames in updateSlots and wraps back to the first entry once it passes the
     * constTable[29] entry.
     */
    private static int frameCounter;
    /**
     * Scratch values for the scaled distance between target and scroll, rewritten on every easing
     * frame.
     */
    private static int deltaX;
    private static int deltaY;
    /**
     * Pick from the previous layoutViewport call. A new pick that matches it triggers a dispatch.
     * The constTable[4] entry means nothing is pending.
     */
    private static int pendingSelection;
    /**
     * Pointer position recorded on the previous drag frame. The next drag frame moves the target
     * by the difference from this position.
     */
    private int lastCameraX;
    private int lastCameraY;
    /**
     * True while a drag that started above the button band is in progress. A pointer release
     * clears it.
     */
    private boolean followCamera;
    /**
     * Chooses the view. When true, paint draws the tile map with units, signs, buildings and
     * tiles, and updateSelection sizes bounds from that map. When false, paint draws the
     * background with its fixed points.
     */
    private boolean muted;
    /**
     * Shared instance created lazily by getInstance.
     */
    private static MapScreen instance;
    private static int zeroSentinel;
    /**
     * Per-point coordinates relative to the background image, filled in the static initializer.
     * Where both arrays hold the constTable[17] entry, paint treats the point as having no drawn
     * location.
     */
    private static int[] xPositions;
    private static int[] yPositions;
    /**
     * Label for the top button. It, the three image paths and the level prefix are each produced
     * by decodeBytes in initStrings.
     */
    private static String emptyLabel;
    private static String backgroundPath;
    private static String markerPath;
    private static String cursorPath;
    /**
     * Text that paint places before the pickedPoint number.
     */
    private static String levelLabelPrefix;
    /**
     * Integers unpacked from packedData that supply nearly every number in this class. The static
     * initializer fills it before the point arrays, the constructor or any method reads it.
     */
    private static int[] constTable;
    /**
     * Decoded source string for constTable. Each group of four chars becomes one int.
     */
    private static String packedData;

    public MapScreen()
    {
        // Starts with no drag in progress. It then builds the three HUD buttons with this screen
        // as their handler and ids from the table, and marks no selection as pending. activate
        // rebuilds the same buttons on every activation.
        followCamera = MapScreen.constTable[0] != 0;
        rightSlot = new Button(EncodedStrings.rightLabel, this, MapScreen.constTable[1], null);
        bottomSlot = new Button(EncodedStrings.bottomLabel, this, MapScreen.constTable[2], null);
        topSlot = new Button(MapScreen.emptyLabel, this, MapScreen.constTable[3], null);
        pendingSelection = MapScreen.constTable[4];
    }

    @Override
    public final void onAction(int eventId, Object data)
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Handles the button ids sent to this screen. Ids that are not listed fall through and do
        // nothing.
        switch (eventId)
        {
            case 1000:
                // If the player unit has no hit points left, or its state equals the
                // constTable[37] entry, the bottom button is replaced with the world's bottomItem
                // and hp is reset to the first entry. This runs before the world is activated.
                if (Unit.getInstance().hp <= 0 || Unit
                        .getInstance().state == MapScreen.constTable[37])
                {
                    bottomSlot = World.getInstance().bottomItem;
                    Unit.getInstance().hp = MapScreen.constTable[0];
                }

                // Hands control to the World. The early return skips the rest of the switch.
                World.getInstance().activate();
                return;

            case 1001:
                // Sets muted from the low bit of one of two table entries, chosen by its current
                // value. updateSelection then rebuilds the buttons, bounds and cursor for the view
                // that was chosen.
                muted = !muted ? (MapScreen.constTable[17] & 1) != 0
                               : (MapScreen.constTable[0] & 1) != 0;
                updateSelection();
                return;

            case 14004:
                // Starts the level load on a new thread and returns at once. The index is read
                // from pickedPoint at this moment, so a later pick does not change the task.
                new Thread(new LevelLoadTask(MapScreen.pickedPoint)).start();
                break;

            default:
                break;
        }
    }

    // Picks the map point under the cursor; picking the same point twice dispatches it.
    private static void layoutViewport()
    {
        int px;
        int py;
        int i;

        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Moves the last pick into pendingSelection and clears pickedPoint to the none marker. If
        // the loop below finds no point, pickedPoint stays cleared while the previous pick remains
        // pending.
        pendingSelection = pickedPoint;
        pickedPoint = MapScreen.constTable[4];

        // Scans every point in index order. The first point whose box contains the cursor wins,
        // even if a later point lies closer.
        for (i = MapScreen.constTable[0]; i < xPositions.length; ++i)
        {
            // Offsets between the cursor and the point's screen position. The point's stored
            // coordinates are shifted by the same image offsets that paint adds.
            px = cursorX - (xPositions[i] + viewOffsetX);
            py = cursorY - (yPositions[i] + offsetY);

            // The hit test is a square, not a circle: both absolute offsets must be below the
            // constTable[13] entry. A cursor far off on one axis misses even when it is exactly
            // aligned on the other.
            if (TrigMath
                    .absolute(px) < MapScreen.constTable[13] && TrigMath
                            .absolute(py) < MapScreen.constTable[13])
            {
                pickedPoint = i;

                // Two consecutive calls on the same point dispatch it. For example, call one hits
                // point 5, giving pending equal to the earlier pick and picked 5. Call two hits 5
                // again, giving pending 5 and picked 5, so sendStep(5) runs and both reset to
                // none. If a miss comes between them, pending becomes none and no dispatch
                // happens.
                if (pendingSelection != MapScreen.constTable[4] && pendingSelection == pickedPoint)
                {
                    Dispatcher.getInstance().sendStep(pickedPoint);
                    pendingSelection = MapScreen.constTable[4];
                    pickedPoint = MapScreen.constTable[4];
                }

                // Returns straight after the first hit, so a dispatch and its reset are never
                // overwritten by a later point.
                return;
            }
        }
    }

    private void updateSelection()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // The muted view has no top button, which is why updateSlots checks topSlot for null
        // before placing it.
        if (muted)
        {
            topSlot = null;
        }
        else
        {
            topSlot = new Button(MapScreen.emptyLabel, this, MapScreen.constTable[3], null);
        }

        // Centres the tile map image: the spare space is divided by the constTable[5] entry, and a
        // band of the constTable[6] entry is reserved vertically. For example, a 240 wide screen
        // and a 200 wide image leave 40 to split. When the image is wider than the screen, the
        // result is negative and is lifted to the first entry.
        int mapWidth = ScaledGraphics.getImageWidth(TileMap.mapImage);
        mapOriginX = (MainCanvas.screenWidth -  mapWidth) / MapScreen.constTable[5];
        mapOriginY = (MainCanvas.screenHeight - MapScreen.constTable[6] - ScaledGraphics
                .getImageHeight(TileMap.mapImage)) / MapScreen.constTable[5];

        if (mapOriginX < 0)
        {
            mapOriginX = MapScreen.constTable[0];
        }

        if (mapOriginY < 0)
        {
            mapOriginY = MapScreen.constTable[0];
        }

        // Muted view. The scroll limit is the map size plus a margin minus the screen size. The
        // cursor bounds are the map size plus the margin, but never less than the screen size
        // (less the band on the vertical axis). This lets the cursor reach the screen edge even on
        // a small map.
        if (muted)
        {
            clampMaxX = mapWidth + MapScreen.constTable[6] - MainCanvas.screenWidth;
            clampMaxY = ScaledGraphics.getImageHeight(TileMap.mapImage) + MapScreen.constTable[7] - MainCanvas.screenHeight;
            maxScrollX = mapWidth + MapScreen.constTable[6];
            maxScrollY = ScaledGraphics.getImageHeight(TileMap.mapImage) + MapScreen.constTable[7];

            if (maxScrollY < MainCanvas.screenHeight - MapScreen.constTable[8])
            {
                maxScrollY = MainCanvas.screenHeight - MapScreen.constTable[8];
            }

            if (maxScrollX < MainCanvas.screenWidth)
            {
                maxScrollX = MainCanvas.screenWidth;
            }

            // Puts the cursor on the player. The unit position is divided by the constTable[9]
            // entry, the same divisor paint uses to turn world positions into minimap cells.
            cursorX = mapOriginX + Unit.getInstance().posX / MapScreen.constTable[9];
            cursorY = mapOriginY + Unit.getInstance().posY / MapScreen.constTable[9];
        }
        else
        {
            // Point view. The scroll limit comes from a fixed extent in the constTable[10] entry.
            // The cursor starts on the current TileMap point, so TileMap.currentIndex must be a
            // valid index into the point arrays.
            clampMaxX = MapScreen.constTable[10] - MainCanvas.screenWidth;
            clampMaxY = MapScreen.constTable[10] - MainCanvas.screenHeight;
            cursorX = xPositions[TileMap.currentIndex] + viewOffsetX;
            cursorY = yPositions[TileMap.currentIndex] + offsetY;
            maxScrollX = MapScreen.constTable[11] + viewOffsetX;
            maxScrollY = MapScreen.constTable[12] + offsetY;
        }

        // Pulls both cursor bounds in by the margin entry, which also serves as the pick radius
        // and the drag threshold.
        maxScrollX -= MapScreen.constTable[13];
        maxScrollY -= MapScreen.constTable[13];

        // A negative limit means the content already fits on screen. Lifting it to the first entry
        // lets the clamps in updateSlots hold the scroll still.
        if (clampMaxX < 0)
        {
            clampMaxX = MapScreen.constTable[0];
        }

        if (clampMaxY < 0)
        {
            clampMaxY = MapScreen.constTable[0];
        }

        // Resets the scroll, then aims the target so that the cursor is centred. For example,
        // cursorX 300 and halfWidth 120 give targetX 180. The target is not clamped here;
        // updateSlots clamps the eased scroll instead.
        scrollY = MapScreen.constTable[0];
        scrollX = MapScreen.constTable[0];
        targetY = MapScreen.constTable[0];
        targetX = MapScreen.constTable[0];
        targetX = cursorX - MainCanvas.halfWidth;
        targetY = cursorY - MainCanvas.halfHeight;
    }

    @Override
    public final void activate()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Frees sprite images and resets the tile map before this screen loads its own images.
        // onShow undoes this when the screen is left.
        super.activate();
        SpriteCache.releaseImages();
        TileMap.resetMap();
        // Rebuilds all three buttons on every activation, which restores the top button that muted
        // mode may have removed.
        rightSlot = new Button(EncodedStrings.rightLabel, this, MapScreen.constTable[1], null);
        bottomSlot = new Button(EncodedStrings.bottomLabel, this, MapScreen.constTable[2], null);
        topSlot = new Button(MapScreen.emptyLabel, this, MapScreen.constTable[3], null);

        // Loads all three images only when the background is missing. This happens on the first
        // activation and after onShow has nulled it. The size is measured here so later layout
        // does not reload the image.
        if (MapScreen.backgroundImage == null)
        {
            MapScreen.backgroundImage = MainCanvas.loadImage(MapScreen.backgroundPath);
            MapScreen.markerImage = MainCanvas.loadImage(MapScreen.markerPath);
            MapScreen.cursorImage = MainCanvas.loadImage(MapScreen.cursorPath);
            imageWidth = ScaledGraphics.getImageWidth(MapScreen.backgroundImage);
            imageHeight = ScaledGraphics.getImageHeight(MapScreen.backgroundImage);
        }

        // When the screen is wider than the background, the image is centred and shifted left by
        // the constTable[9] entry. Otherwise viewOffsetX keeps its earlier value, which is the
        // first entry set in the static initializer unless a previous activation changed it.
        if (MainCanvas.screenWidth > imageWidth)
        {
            viewOffsetX = MainCanvas.halfWidth - imageWidth / MapScreen.constTable[5] - MapScreen
                          .constTable[9];
        }

        // Centres the background vertically when the screen is taller than it. The same condition
        // in paint anchors the image at the screen centre.
        if (MainCanvas.screenHeight > imageHeight)
        {
            offsetY = MainCanvas.halfHeight - imageHeight / MapScreen.constTable[5];
        }

        // Order matters here: updateSelection reads the offsets computed just above to place the
        // cursor, and layoutViewport then picks the point under that cursor.
        updateSelection();
        layoutViewport();
        // Releases the font images while the map is shown; onShow loads the same fonts again.
        // System.gc then asks the VM to reclaim the freed images.
        BitmapFont.captionFont.releaseImage();
        BitmapFont.smallFont.releaseImage();
        BitmapFont.titleFont.releaseImage();
        BitmapFont.menuFont.releaseImage();
        BitmapFont.menuFont.releaseImage();
        BitmapFont.smallCapsFont.releaseImage();
        BitmapFont.condensedFont.releaseImage();
        BitmapFont.symbolFont.releaseImage();
        BitmapFont.outlineFont.releaseImage();
        BitmapFont.punctuationFont.releaseImage();
        BitmapFont.numberFont.releaseImage();
        BitmapFont.boldFont.releaseImage();
        BitmapFont.italicFont.releaseImage();
        BitmapFont.defaultFont.releaseImage();
        BitmapFont.largeFont.releaseImage();
        System.gc();
        // Clears the pending pick after the initial layoutViewport. pickedPoint is kept, so the
        // next pick copies it into pending and can still match it.
        pendingSelection = MapScreen.constTable[4];
    }

    public static MapScreen getInstance()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Creates the screen on first use. Later calls return the same object.
        if (instance == null)
        {
            instance = new MapScreen();
        }

        return instance;
    }

    static
    {
        // initStrings must run first, because initConstTable unpacks packedData. Every later line
        // here indexes constTable.
        MapScreen.initStrings();
        MapScreen.initConstTable();
        backgroundImage = null;
        viewOffsetX = MapScreen.constTable[0];
        MapScreen.offsetY = MapScreen.constTable[0];
        // Both point arrays are sized by the constTable[38] entry. Each slot is then set from a
        // pair of table entries, an index and a value. Slots that no line assigns keep Java's
        // default of zero.
        xPositions = new int[MapScreen.constTable[38]];
        MapScreen.xPositions[MapScreen.constTable[0]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[17]] = MapScreen.constTable[39];
        MapScreen.xPositions[MapScreen.constTable[5]] = MapScreen.constTable[40];
        MapScreen.xPositions[MapScreen.constTable[18]] = MapScreen.constTable[41];
        MapScreen.xPositions[MapScreen.constTable[30]] = MapScreen.constTable[42];
        MapScreen.xPositions[MapScreen.constTable[21]] = MapScreen.constTable[43];
        MapScreen.xPositions[MapScreen.constTable[32]] = MapScreen.constTable[44];
        MapScreen.xPositions[MapScreen.constTable[45]] = MapScreen.constTable[46];
        MapScreen.xPositions[MapScreen.constTable[19]] = MapScreen.constTable[39];
        MapScreen.xPositions[MapScreen.constTable[47]] = MapScreen.constTable[48];
        MapScreen.xPositions[MapScreen.constTable[13]] = MapScreen.constTable[49];
        MapScreen.xPositions[MapScreen.constTable[50]] = MapScreen.constTable[51];
        MapScreen.xPositions[MapScreen.constTable[9]] = MapScreen.constTable[52];
        MapScreen.xPositions[MapScreen.constTable[53]] = MapScreen.constTable[54];
        MapScreen.xPositions[MapScreen.constTable[37]] = MapScreen.constTable[55];
        MapScreen.xPositions[MapScreen.constTable[31]] = MapScreen.constTable[56];
        MapScreen.xPositions[MapScreen.constTable[57]] = MapScreen.constTable[58];
        MapScreen.xPositions[MapScreen.constTable[24]] = MapScreen.constTable[59];
        MapScreen.xPositions[MapScreen.constTable[28]] = MapScreen.constTable[60];
        MapScreen.xPositions[MapScreen.constTable[61]] = MapScreen.constTable[62];
        MapScreen.xPositions[MapScreen.constTable[6]] = MapScreen.constTable[63];
        MapScreen.xPositions[MapScreen.constTable[64]] = MapScreen.constTable[65];
        MapScreen.xPositions[MapScreen.constTable[66]] = MapScreen.constTable[67];
        MapScreen.xPositions[MapScreen.constTable[68]] = MapScreen.constTable[69];
        MapScreen.xPositions[MapScreen.constTable[70]] = MapScreen.constTable[71];
        MapScreen.xPositions[MapScreen.constTable[72]] = MapScreen.constTable[73];
        MapScreen.xPositions[MapScreen.constTable[8]] = MapScreen.constTable[74];
        MapScreen.xPositions[MapScreen.constTable[75]] = MapScreen.constTable[76];
        MapScreen.xPositions[MapScreen.constTable[77]] = MapScreen.constTable[46];
        MapScreen.xPositions[MapScreen.constTable[78]] = MapScreen.constTable[79];
        MapScreen.xPositions[MapScreen.constTable[27]] = MapScreen.constTable[80];
        MapScreen.xPositions[MapScreen.constTable[69]] = MapScreen.constTable[81];
        MapScreen.xPositions[MapScreen.constTable[82]] = MapScreen.constTable[83];
        MapScreen.xPositions[MapScreen.constTable[84]] = MapScreen.constTable[85];
        MapScreen.xPositions[MapScreen.constTable[86]] = MapScreen.constTable[60];
        MapScreen.xPositions[MapScreen.constTable[35]] = MapScreen.constTable[12];
        MapScreen.xPositions[MapScreen.constTable[87]] = MapScreen.constTable[88];
        MapScreen.xPositions[MapScreen.constTable[89]] = MapScreen.constTable[90];
        MapScreen.xPositions[MapScreen.constTable[91]] = MapScreen.constTable[92];
        MapScreen.xPositions[MapScreen.constTable[93]] = MapScreen.constTable[94];
        MapScreen.xPositions[MapScreen.constTable[7]] = MapScreen.constTable[95];
        MapScreen.xPositions[MapScreen.constTable[96]] = MapScreen.constTable[97];
        MapScreen.xPositions[MapScreen.constTable[98]] = MapScreen.constTable[99];
        MapScreen.xPositions[MapScreen.constTable[100]] = MapScreen.constTable[101];
        MapScreen.xPositions[MapScreen.constTable[102]] = MapScreen.constTable[103];
        MapScreen.xPositions[MapScreen.constTable[104]] = MapScreen.constTable[105];
        MapScreen.xPositions[MapScreen.constTable[106]] = MapScreen.constTable[86];
        MapScreen.xPositions[MapScreen.constTable[107]] = MapScreen.constTable[108];
        MapScreen.xPositions[MapScreen.constTable[109]] = MapScreen.constTable[7];
        MapScreen.xPositions[MapScreen.constTable[110]] = MapScreen.constTable[111];
        MapScreen.xPositions[MapScreen.constTable[112]] = MapScreen.constTable[67];
        MapScreen.xPositions[MapScreen.constTable[113]] = MapScreen.constTable[114];
        MapScreen.xPositions[MapScreen.constTable[108]] = MapScreen.constTable[115];
        MapScreen.xPositions[MapScreen.constTable[116]] = MapScreen.constTable[117];
        MapScreen.xPositions[MapScreen.constTable[118]] = MapScreen.constTable[119];
        MapScreen.xPositions[MapScreen.constTable[73]] = MapScreen.constTable[120];
        MapScreen.xPositions[MapScreen.constTable[121]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[122]] = MapScreen.constTable[123];
        MapScreen.xPositions[MapScreen.constTable[124]] = MapScreen.constTable[125];
        MapScreen.xPositions[MapScreen.constTable[67]] = MapScreen.constTable[126];
        MapScreen.xPositions[MapScreen.constTable[127]] = MapScreen.constTable[128];
        MapScreen.xPositions[MapScreen.constTable[129]] = MapScreen.constTable[130];
        MapScreen.xPositions[MapScreen.constTable[94]] = MapScreen.constTable[131];
        MapScreen.xPositions[MapScreen.constTable[132]] = MapScreen.constTable[68];
        MapScreen.xPositions[MapScreen.constTable[133]] = MapScreen.constTable[63];
        MapScreen.xPositions[MapScreen.constTable[134]] = MapScreen.constTable[135];
        MapScreen.xPositions[MapScreen.constTable[136]] = MapScreen.constTable[137];
        MapScreen.xPositions[MapScreen.constTable[138]] = MapScreen.constTable[139];
        MapScreen.xPositions[MapScreen.constTable[140]] = MapScreen.constTable[54];
        MapScreen.xPositions[MapScreen.constTable[141]] = MapScreen.constTable[6];
        MapScreen.xPositions[MapScreen.constTable[142]] = MapScreen.constTable[106];
        MapScreen.xPositions[MapScreen.constTable[131]] = MapScreen.constTable[142];
        MapScreen.xPositions[MapScreen.constTable[143]] = MapScreen.constTable[111];
        MapScreen.xPositions[MapScreen.constTable[144]] = MapScreen.constTable[5];
        // From here on, each assigned slot gets the constTable[17] entry in both arrays. paint
        // reads that pair as a point with no drawn location: it skips the cursor and label for it
        // but can still hover or pick it.
        MapScreen.xPositions[MapScreen.constTable[145]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[146]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[147]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[148]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[111]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[149]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[150]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[74]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[114]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[151]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[152]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[153]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[154]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[155]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[36]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[156]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[65]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[157]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[95]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[158]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[159]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[160]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[161]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[162]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[163]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[99]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[25]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[164]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[165]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[166]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[167]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[168]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[169]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[170]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[171]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[172]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[173]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[76]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[174]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[175]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[115]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[176]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[63]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[97]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[177]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[178]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[179]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[180]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[181]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[182]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[183]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[44]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[135]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[184]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[185]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[186]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[187]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[188]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[189]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[190]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[101]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[191]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[192]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[193]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[194]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[195]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[40]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[196]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[120]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[197]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[198]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[199]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[200]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[128]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[46]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[201]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[202]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[203]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[204]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[205]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[103]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[206]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[39]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[207]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[119]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[208]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[34]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[209]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[210]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[211]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[212]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[213]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[214]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[215]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[216]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[217]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[218]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[219]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[220]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[48]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[41]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[105]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[221]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[222]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[223]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[117]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[224]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[225]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[226]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[227]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[228]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[229]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[230]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[79]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[231]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[232]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[233]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[234]] = MapScreen.constTable[17];
        MapScreen.xPositions[MapScreen.constTable[235]] = MapScreen.constTable[17];
        // The y array uses the same slot indices as the x array, so a point's two coordinates
        // always share one index.
        yPositions = new int[MapScreen.constTable[38]];
        MapScreen.yPositions[MapScreen.constTable[0]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[17]] = MapScreen.constTable[140];
        MapScreen.yPositions[MapScreen.constTable[5]] = MapScreen.constTable[146];
        MapScreen.yPositions[MapScreen.constTable[18]] = MapScreen.constTable[36];
        MapScreen.yPositions[MapScreen.constTable[30]] = MapScreen.constTable[150];
        MapScreen.yPositions[MapScreen.constTable[21]] = MapScreen.constTable[170];
        MapScreen.yPositions[MapScreen.constTable[32]] = MapScreen.constTable[155];
        MapScreen.yPositions[MapScreen.constTable[45]] = MapScreen.constTable[115];
        MapScreen.yPositions[MapScreen.constTable[19]] = MapScreen.constTable[192];
        MapScreen.yPositions[MapScreen.constTable[47]] = MapScreen.constTable[34];
        MapScreen.yPositions[MapScreen.constTable[13]] = MapScreen.constTable[216];
        MapScreen.yPositions[MapScreen.constTable[50]] = MapScreen.constTable[42];
        MapScreen.yPositions[MapScreen.constTable[9]] = MapScreen.constTable[236];
        MapScreen.yPositions[MapScreen.constTable[53]] = MapScreen.constTable[80];
        MapScreen.yPositions[MapScreen.constTable[37]] = MapScreen.constTable[237];
        MapScreen.yPositions[MapScreen.constTable[31]] = MapScreen.constTable[238];
        MapScreen.yPositions[MapScreen.constTable[57]] = MapScreen.constTable[239];
        MapScreen.yPositions[MapScreen.constTable[24]] = MapScreen.constTable[240];
        MapScreen.yPositions[MapScreen.constTable[28]] = MapScreen.constTable[241];
        MapScreen.yPositions[MapScreen.constTable[61]] = MapScreen.constTable[242];
        MapScreen.yPositions[MapScreen.constTable[6]] = MapScreen.constTable[76];
        MapScreen.yPositions[MapScreen.constTable[64]] = MapScreen.constTable[114];
        MapScreen.yPositions[MapScreen.constTable[66]] = MapScreen.constTable[149];
        MapScreen.yPositions[MapScreen.constTable[68]] = MapScreen.constTable[67];
        MapScreen.yPositions[MapScreen.constTable[70]] = MapScreen.constTable[216];
        MapScreen.yPositions[MapScreen.constTable[72]] = MapScreen.constTable[84];
        MapScreen.yPositions[MapScreen.constTable[8]] = MapScreen.constTable[77];
        MapScreen.yPositions[MapScreen.constTable[75]] = MapScreen.constTable[86];
        MapScreen.yPositions[MapScreen.constTable[77]] = MapScreen.constTable[104];
        MapScreen.yPositions[MapScreen.constTable[78]] = MapScreen.constTable[6];
        MapScreen.yPositions[MapScreen.constTable[27]] = MapScreen.constTable[118];
        MapScreen.yPositions[MapScreen.constTable[69]] = MapScreen.constTable[102];
        MapScreen.yPositions[MapScreen.constTable[82]] = MapScreen.constTable[61];
        MapScreen.yPositions[MapScreen.constTable[84]] = MapScreen.constTable[7];
        MapScreen.yPositions[MapScreen.constTable[86]] = MapScreen.constTable[127];
        MapScreen.yPositions[MapScreen.constTable[35]] = MapScreen.constTable[25];
        MapScreen.yPositions[MapScreen.constTable[87]] = MapScreen.constTable[105];
        MapScreen.yPositions[MapScreen.constTable[89]] = MapScreen.constTable[213];
        MapScreen.yPositions[MapScreen.constTable[91]] = MapScreen.constTable[101];
        MapScreen.yPositions[MapScreen.constTable[93]] = MapScreen.constTable[225];
        MapScreen.yPositions[MapScreen.constTable[7]] = MapScreen.constTable[49];
        MapScreen.yPositions[MapScreen.constTable[96]] = MapScreen.constTable[243];
        MapScreen.yPositions[MapScreen.constTable[98]] = MapScreen.constTable[244];
        MapScreen.yPositions[MapScreen.constTable[100]] = MapScreen.constTable[245];
        MapScreen.yPositions[MapScreen.constTable[102]] = MapScreen.constTable[80];
        MapScreen.yPositions[MapScreen.constTable[104]] = MapScreen.constTable[244];
        MapScreen.yPositions[MapScreen.constTable[106]] = MapScreen.constTable[43];
        MapScreen.yPositions[MapScreen.constTable[107]] = MapScreen.constTable[246];
        MapScreen.yPositions[MapScreen.constTable[109]] = MapScreen.constTable[247];
        MapScreen.yPositions[MapScreen.constTable[110]] = MapScreen.constTable[248];
        MapScreen.yPositions[MapScreen.constTable[112]] = MapScreen.constTable[249];
        MapScreen.yPositions[MapScreen.constTable[113]] = MapScreen.constTable[250];
        MapScreen.yPositions[MapScreen.constTable[108]] = MapScreen.constTable[251];
        MapScreen.yPositions[MapScreen.constTable[116]] = MapScreen.constTable[252];
        MapScreen.yPositions[MapScreen.constTable[118]] = MapScreen.constTable[71];
        MapScreen.yPositions[MapScreen.constTable[73]] = MapScreen.constTable[248];
        MapScreen.yPositions[MapScreen.constTable[121]] = MapScreen.constTable[5];
        MapScreen.yPositions[MapScreen.constTable[122]] = MapScreen.constTable[253];
        MapScreen.yPositions[MapScreen.constTable[124]] = MapScreen.constTable[254];
        MapScreen.yPositions[MapScreen.constTable[67]] = MapScreen.constTable[195];
        MapScreen.yPositions[MapScreen.constTable[127]] = MapScreen.constTable[57];
        MapScreen.yPositions[MapScreen.constTable[129]] = MapScreen.constTable[28];
        MapScreen.yPositions[MapScreen.constTable[94]] = MapScreen.constTable[243];
        MapScreen.yPositions[MapScreen.constTable[132]] = MapScreen.constTable[255];
        MapScreen.yPositions[MapScreen.constTable[133]] = MapScreen.constTable[256];
        MapScreen.yPositions[MapScreen.constTable[134]] = MapScreen.constTable[230];
        MapScreen.yPositions[MapScreen.constTable[136]] = MapScreen.constTable[179];
        MapScreen.yPositions[MapScreen.constTable[138]] = MapScreen.constTable[178];
        MapScreen.yPositions[MapScreen.constTable[140]] = MapScreen.constTable[191];
        MapScreen.yPositions[MapScreen.constTable[141]] = MapScreen.constTable[170];
        MapScreen.yPositions[MapScreen.constTable[142]] = MapScreen.constTable[44];
        MapScreen.yPositions[MapScreen.constTable[131]] = MapScreen.constTable[135];
        MapScreen.yPositions[MapScreen.constTable[143]] = MapScreen.constTable[46];
        MapScreen.yPositions[MapScreen.constTable[144]] = MapScreen.constTable[18];
        MapScreen.yPositions[MapScreen.constTable[145]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[146]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[147]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[148]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[111]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[149]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[150]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[74]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[114]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[151]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[152]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[153]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[154]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[155]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[36]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[156]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[65]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[157]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[95]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[158]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[159]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[160]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[161]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[162]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[163]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[99]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[25]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[164]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[165]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[166]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[167]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[168]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[169]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[170]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[171]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[172]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[173]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[76]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[174]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[175]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[115]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[176]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[63]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[97]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[177]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[178]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[179]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[180]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[181]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[182]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[183]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[44]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[135]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[184]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[185]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[186]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[187]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[188]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[189]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[190]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[101]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[191]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[192]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[193]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[194]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[195]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[40]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[196]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[120]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[197]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[198]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[199]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[200]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[128]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[46]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[201]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[202]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[203]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[204]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[205]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[103]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[206]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[39]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[207]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[119]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[208]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[34]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[209]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[210]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[211]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[212]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[213]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[214]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[215]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[216]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[217]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[218]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[219]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[220]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[48]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[41]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[105]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[221]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[222]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[223]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[117]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[224]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[225]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[226]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[227]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[228]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[229]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[230]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[79]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[231]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[232]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[233]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[234]] = MapScreen.constTable[17];
        MapScreen.yPositions[MapScreen.constTable[235]] = MapScreen.constTable[17];
    }

    private static void initStrings()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Each string is decoded and checked separately. A failed check stores an empty string
        // rather than throwing, so a bad entry shows up only as blank text or a failed image load.
        emptyLabel = decodeBytes(new byte[]
        {} );
        backgroundPath = decodeBytes(new byte[]
        {
            14, 7, (byte) 183, (byte) 151, (byte) 236, (byte) 209, 8, 48, 0
        });
        markerPath = decodeBytes(new byte[]
        {} );
        cursorPath = decodeBytes(new byte[]
        {} );
        levelLabelPrefix = decodeBytes(new byte[]
        {} );
        packedData = decodeBytes(new byte[]
        {
            -33, -116, 34, -27, 124, 71, 100, 52, 49, 87, 25, -90, -87, 51, -48, -95,
            -63, 2, -114, -14, 13, -44, -16, 68, 118, 36, -120, 115, 100, 52, -26, -15,
            127, 44, 126, 5, -100, -25, -21, -39, 57, 55, -97, 3, 52, 4, 60, 1,
            -81, -3, 14, 85, -20, -74, -35, -23, -23, -58, -93, -45, 4, 84, 78, 81,
            -35, 122, 44, 75, 126, 45, -93, -12, -26, -105, 89, -29, -23, 101, -41, -96,
            -49, -100, 18, -11, 15, 87, 115, 73, 74, -89, 9, -77, 92, -12, -25, 112,
            2, 47, -115, 6, 92, 39, 3, 18, 121, 119, -92, 2, 116, -60, -16, -63,
            82, 127, -14, 21, -84, -58, -45, 41, 41, -21, -87, 19, 68, 41, -120, 17,
            95, 12, 64, 101, -4, -57, -43, -7, -39, -8, -119, 35, 20, 100, 84, 33,
            -113, -36, -95, -75, -52, -105, -71, -119, -119, -26, -119, -13, -28, -76, 38, -47,
            -1, -84, 2, -30, 28, 103, 67, -31, -71, -73, 57, -115, -76, -124, -80, 124,
            -84, 124, 50, -43, 46, -109, 19, 105, 105, 5, 125, 83, -124, -44, -122, 7,
            31, 76, -30, -30, 48, 7, 35, 57, 90, -108, -39, 99, 84, -89, 16, -31,
            79, 7, -110, 117, -116, 21, 71, -55, -55, 39, -98, 51, 36, 116, 102, -26,
            -65, -20, 66, -126, 85, -89, -125, -103, -14, -9, 121, -61, -55, -79, 112, 65,
            -17, -29, 16, -107, 44, 119, 94, -87, -87, -122, 49, -109, -60, -21, 127, -111,
            -33, -115, -33, -27, 124, 71, 83, 121, 89, 86, 47, -93, -108, -101, 7, -95,
            15, 93, 9, 53, 76, 23, 4, 9, 9, 102, 12, 115, 100, 52, 116, -15,
            127, 44, 127, 5, -100, -25, -67, -39, 57, 55, -109, 3, 52, 4, -17, 1,
            -81, -4, 73, 85, -20, -73, -80, -23, -23, -57, 65, -45, 4, 84, 7, -107,
            -97, -52, 98, -68, 60, -121, -93, 96, -103, -105, 89, 16, -44, -92, -112, 68,
            -49, -100, 18, 70, 12, 87, 115, -83, 73, -89, 9, -116, -92, -12, -96, 115,
            122, 108, -62, -59, 17, -100, 3, 25, 121, 52, -70, 67, 116, -60, 16, -63,
            111, 61, 8, 21, -84, -9, -14, 41, 41, 6, -103, 19, 68, 20, -26, 17,
            95, 12, 78, 101, -4, -58, -33, -7, -39, -41, -94, 35, 20, 27, -123, 33,
            -113, -36, -72, -75, -52, -106, -103, -119, -119, -25, 112, -13, -28, -76, -94, 113,
            -1, -84, -90, -123, 28, 103, 106, 89, -71, -73, -78, -125, -76, -124, 94, -127,
            47, 124, -99, -43, 108, 55, 60, 105, 105, 71, -73, -43, -124, -44, -64, -123,
            31, 76, -30, -29, 6, 7, 35, 57, -12, 23, -39, 99, 106, -11, 16, -31,
            79, 46, -110, 117, -116, -128, -13, -55, -55, -5, -119, 51, 36, 36, 32, 49,
            -65, -35, 66, 69, -36, -47, -125, -103, -7, 37, 121, -61, -12, 9, 112, 65,
            -17, 82, 114, -107, 44, -27, 83, -87, -87, 90, 41, -109, -60, -86, -41, -111,
            -33, -116, -8, -27, 124, 71, -91, 27, 89, 87, 25, -31, -26, -28, -48, -95,
            -57, 92, -46, 53, -105, 23, 51, 9, 74, -40, -55, 115, 100, 114, -32, -15,
            124, 19, -126, 5, -100, 36, 21, -39, 57, 55, 125, 3, 52, 4, 118, -84,
            -81, -4, -78, 40, -20, -73, -110, 58, -23, -57, 105, 26, 4, 84, 64, 16,
            -97, -52, 98, -27, 60, -121, -93, 118, -103, -105, 89, 125, -44, -92, -112, 35,
            -49, -100, 19, -124, 12, 87, 115, -124, 73, -89, 22, -115, -92, -12, -96, -51,
            63, 108, -62, -128, 92, 39, 3, -45, 121, 119, -7, -117, 116, -60, -16, -70,
            111, 60, -14, 91, -84, -9, -45, -100, 41, 7, -87, -33, 68, 20, 0, 102,
            95, 12, -94, 54, -4, -57, -29, 73, -39, -41, -103, -42, 20, 100, 80, 77,
            -113, -36, 82, -32, -52, -105, -77, 51, -119, -25, 73, 10, -28, -76, 96, 26,
            -1, -84, 2, -38, 28, 103, 67, -6, -71, -73, 57, 125, -76, -124, -80, -32,
            47, 124, 50, 117, 108, 55, 19, -58, 105, 71, -23, -79, -124, -44, -64, 78,
            31, 76, -30, -113, -68, 7, 35, -112, 25, 23, -39, -117, 84, 36, 16, 122,
            79, 28, -110, -37, -116, -41, -13, 92, -55, 39, -119, -33, 36, 116, 32, -90,
            -65, -20, 66, -9, -36, -89, -125, 9, -7, -9, 121, 80, -12, 68, 112, -52,
            -17, -68, 114, 47, 44, 119, 83, 48, -87, -121, 41, 11, -60, -108, -128, 26,
            -33, -116, 34, 91, 124, 71, 99, -4, 89, 87, 25, 63, -108, -28, -48, 32,
            15, 92, -46, -13, -52, 23, 51, 9, 75, -26, -55, 115, 100, 10, 102, -15,
            127, 44, -52, -126, -100, -25, -61, -105, -67, 55, -71, 3, 10, -1, 48, 1,
            -81, -94, 57, 85, -20, -73, 85, 97, -23, -57, 105, -111, 115, 84, 64, 81,
            -35, 90, 98, -91, 60, 69, 44, -71, -103, -105, 7, 108, -44, -92, -112, -93,
            -66, -100, 18, -11, 78, -25, 115, 73, 73, -27, -90, -77, -92, -12, -26, 3,
            63, 108, -62, 3, -29, 39, 3, 25, 59, -55, -7, 67, 116, -6, -117, -63,
            111, 60, -68, -115, -84, -9, -45, 103, -80, 7, -87, 19, 122, -15, 0, 17,
            95, 82, -57, 101, -4, -57, 37, -104, -39, -41, -103, 97, 75, 100, 80, 33,
            -51, 98, 82, -75, -52, 85, 20, -119, -119, -25, 23, 87, -28, -76, 96, -77,
            -96, -84, 2, -123, 94, -55, 67, 89, -71, -11, -128, -125, -76, -124, -10, 89,
            47, 124, 50, 19, -57, 55, 19, 105, 43, -19, -23, 83, -124, -22, -81, -47,
            31, 76, -84, -55, -68, 7, 35, 119, 105, 23, -39, 99, 106, -21, 16, -31,
            79, 66, -52, 117, -116, -41, 53, -107, -55, 39, -119, 113, 111, 116, 32, 49,
            -3, -90, 66, 69, -36, 101, 88, -103, -7, -9, 39, -101, -12, 68, 112, -125,
            -92, -68, 114, -107, 110, -83, 83, -87, -87, -59, 109, -109, -60, -108, -58, 86,
            -33, -116, 34, 35, 58, 71, 99, 121, 27, 16, 25, -93, -108, -39, 80, -95,
            15, 92, -99, -83, 76, 23, 51, 68, 113, 103, -55, 112, -109, 52, -32, -14,
            -109, 44, -126, 4, -112, -25, -61, -39, 122, -97, -71, 3, 52, 57, -68, 1,
            -81, -4, -3, -59, -20, -73, -109, -92, 116, -57, 105, -45, 57, -80, 64, 81,
            -97, -109, 27, -91, 60, -121, 100, -29, -103, -105, 89, -90, -104, -92, -112, 97,
            -14, -38, 18, -11, 15, 88, 115, 73, 72, -87, 9, -77, -92, -55, -15, -79,
            63, 108, -115, 53, 92, 39, 3, 84, -4, 119, -7, 67, 73, 37, -16, -63,
            111, 99, -95, -119, 8
        });
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstTable()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Unpacks four chars per int. Any leftover chars after the last full group are ignored,
        // and an empty string yields an empty table.
        String source = MapScreen.packedData;
        int count = source.length() / 4;
        MapScreen.constTable = new int[count];
        int i = 0;

        while (i < count)
        {
            // Places the four chars from the most significant position down. For example, chars 0,
            // 0, 1, 44 give 1 shifted left by 8, which is 256, OR 44, which is 300.
            MapScreen.constTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1)
                                      << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
            ++i;
        }
    }

    // Decodes the payload and checks it against the 16-bit hash in the last two bytes.
    private static String decodeBytes(byte[] data)
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // The last two bytes are a checksum, not payload, so the output is two bytes shorter than
        // the input.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        int index = 0;

        while (index < length)
        {
            // Each byte is XORed with a position term (index times 13, low 8 bits) and with a key
            // byte picked by (index*7+3) & 0xF. Another key byte picked by index & 0xF is then
            // subtracted, and the result is kept to 8 bits.
            out[index] = (byte)((data[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
            ++index;
        }

        int hash = 0;
        index = 0;

        while (index < length)
        {
            // Runs a base 31 hash over the decoded bytes, truncated to 16 bits at every step. For
            // example, bytes 65, 66 give 65, then 65*31+66 = 2081.
            hash = hash * 31 + (out[index] & 0xFF) & 0xFFFF;
            ++index;
        }

        // Compares the hash with the trailer, read as a big-endian 16 bit value. A trailer of
        // 0x08, 0x21 matches the 2081 of the example.
        if (hash != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF))
        {
            return "";
        }
        else
        {
            try
            {
                // Decodes as UTF-8. An unsupported encoding or bad input is caught and turned into
                // an empty string, like a checksum mismatch.
                return new String(out, 0, length, "UTF-8");
            }
            catch (Exception ex)
            {
                return "";
            }
        }
    }

    @Override
    public final void updateSlots()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Runs the parent's slot update first and then the map logic, once per frame.
        super.updateSlots();
        frameCounter += MapScreen.constTable[17];

        if (frameCounter > MapScreen.constTable[29])
        {
            frameCounter = MapScreen.constTable[0];
        }

        // Eases the scroll only while it differs from the target. The distance is shifted left by
        // one entry and added into the velocity. The velocity shifted right by another entry moves
        // the scroll, and the velocity is then masked, so only the kept bits carry into the next
        // frame.
        if (scrollX != targetX || scrollY != targetY)
        {
            deltaX = targetX - scrollX << MapScreen.constTable[17];
            deltaY = targetY - scrollY << MapScreen.constTable[17];
            velocityX += deltaX;
            scrollX += velocityX >> MapScreen.constTable[30];
            velocityX &= MapScreen.constTable[31];
            velocityY += deltaY;
            scrollY += velocityY >> MapScreen.constTable[30];
            velocityY &= MapScreen.constTable[31];

            // Clamps after each easing step, so an unclamped target from updateSelection still
            // leaves the view inside the map.
            if (scrollX < 0)
            {
                scrollX = MapScreen.constTable[0];
            }

            if (scrollX > clampMaxX)
            {
                scrollX = clampMaxX;
            }

            if (scrollY < 0)
            {
                scrollY = MapScreen.constTable[0];
            }

            if (scrollY > clampMaxY)
            {
                scrollY = clampMaxY;
            }
        }

        // The four key slots move the cursor by the constTable[30] entry per frame. Slot 5 moves
        // it up, slot 19 down, slot 30 left and slot 32 right. Up and left stop one margin before
        // the image offset; down and right stop at the maxScroll bounds.
        boolean moved = MapScreen.constTable[0] != 0;

        if (MainCanvas.keyPressed[MapScreen.constTable[5]])
        {
            cursorY -= MapScreen.constTable[30];

            if (cursorY < offsetY - MapScreen.constTable[13])
            {
                cursorY = offsetY - MapScreen.constTable[13];
            }

            moved = MapScreen.constTable[17] != 0;
        }

        if (MainCanvas.keyPressed[MapScreen.constTable[19]])
        {
            cursorY += MapScreen.constTable[30];

            if (cursorY > maxScrollY)
            {
                cursorY = maxScrollY;
            }

            moved = MapScreen.constTable[17] != 0;
        }

        if (MainCanvas.keyPressed[MapScreen.constTable[30]])
        {
            cursorX -= MapScreen.constTable[30];

            if (cursorX < viewOffsetX - MapScreen.constTable[13])
            {
                cursorX = viewOffsetX - MapScreen.constTable[13];
            }

            moved = MapScreen.constTable[17] != 0;
        }

        if (MainCanvas.keyPressed[MapScreen.constTable[32]])
        {
            cursorX += MapScreen.constTable[30];

            if (cursorX > maxScrollX)
            {
                cursorX = maxScrollX;
            }

            moved = MapScreen.constTable[17] != 0;
        }

        // A key move re-centres the target and picks again. Because the cursor moves every frame a
        // key is held, two frames in a row inside the same point's box count as two matching picks
        // and dispatch it.
        if (moved)
        {
            targetX = cursorX - MainCanvas.halfWidth;
            targetY = cursorY - MainCanvas.halfHeight;
            layoutViewport();
        }

        World.getInstance();
        // Refreshes the hover from the world every frame, whether or not anything moved.
        hoveredIndex = World.pickedIndex();

        // A tap that starts above the button band (screen height minus slotOffset) begins a drag.
        // It consumes tapCandidate, so this branch fires only once per press, and records the
        // starting pointer position.
        if (MainCanvas.tapCandidate && MainCanvas.pointerY < MainCanvas.screenHeight
                - HudController.slotOffset)
        {
            MainCanvas.tapCandidate = MapScreen.constTable[0] != 0;
            followCamera = MapScreen.constTable[17] != 0;
            lastCameraX = MainCanvas.pointerX;
            lastCameraY = MainCanvas.pointerY;
        }
        else if (MainCanvas.pointerPressed && followCamera)
        {
            // Moves the view opposite to the pointer: dragging right by 30 lowers targetX by 30.
            // Both axes are clamped to 0..clampMax, and the scroll jumps straight to the target
            // instead of easing.
            targetX -= MainCanvas.pointerX - lastCameraX;
            targetY -= MainCanvas.pointerY - lastCameraY;

            if (targetX < 0)
            {
                targetX = MapScreen.constTable[0];
            }

            if (targetY < 0)
            {
                targetY = MapScreen.constTable[0];
            }

            if (targetX > clampMaxX)
            {
                targetX = clampMaxX;
            }

            if (targetY > clampMaxY)
            {
                targetY = clampMaxY;
            }

            scrollX = targetX;
            scrollY = targetY;
            lastCameraX = MainCanvas.pointerX;
            lastCameraY = MainCanvas.pointerY;
        }

        // A release handles a possible tap and ends any drag. pointerReleased is cleared so the
        // same release is not handled twice.
        if (MainCanvas.pointerReleased)
        {
            int dragX = MainCanvas.pressX - MainCanvas.pointerX;
            int dragY = MainCanvas.pressY - MainCanvas.pointerY;

            // Treats the release as a tap only if the pointer ended within the margin of where it
            // was pressed on both axes. Longer movements were drags and do not move the cursor.
            if (TrigMath.absolute(dragX) < MapScreen.constTable[13] && TrigMath.absolute(dragY) < MapScreen.constTable[13])
            {
                // Converts the press position from screen to map coordinates by adding the scroll
                // and subtracting the constTable[19] entry, then picks the point under it.
                cursorX = scrollX + MainCanvas.pressX - MapScreen.constTable[19];
                cursorY = scrollY + MainCanvas.pressY - MapScreen.constTable[19];
                layoutViewport();
            }

            followCamera = MapScreen.constTable[0] != 0;
            MainCanvas.pointerReleased = MapScreen.constTable[0] != 0;
        }

        // On touch screens at least as wide as the constTable[33] entry, the buttons are laid out
        // along the bottom edge around the screen centre. topSlot is null in the muted view, so it
        // is skipped there.
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= MapScreen.constTable[33])
        {
            if (topSlot != null)
            {
                topSlot.posX = MainCanvas.screenWidth / MapScreen.constTable[5] - MapScreen.constTable[34];
                topSlot.posY = MainCanvas.screenHeight - MapScreen.constTable[8];
            }
            bottomSlot.posX = MainCanvas.screenWidth / MapScreen.constTable[5] - MapScreen.constTable[35];
            rightSlot.posX = MainCanvas.screenWidth / MapScreen.constTable[5] + MapScreen.constTable[36];
            bottomSlot.posY
                  = rightSlot.posY = MainCanvas.screenHeight - MapScreen.constTable[8];
        }
    }

    @Override
    public final void paint(ScaledGraphics graphics)
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        // Set when paint draws a building or a hovered label. At the end it chooses where the
        // picked label goes and whether the hint is shown.
        int flag = MapScreen.constTable[0];
        graphics.setColor(MapScreen.constTable[0]);
        graphics.fillRect(MapScreen.constTable[0], MapScreen.constTable[0],
                          MainCanvas.screenWidth, MainCanvas.screenHeight);
        // Shifts by the margin and then by the negative scroll. Everything up to the reset before
        // super.paint is therefore drawn in map coordinates.
        graphics.translate(MapScreen.constTable[13], MapScreen.constTable[13]);
        graphics.translate(-scrollX, -scrollY);

        // Minimap view: the tile map image is drawn first, and markers are drawn over it as
        // squares at cell positions (world position divided by the constTable[9] entry).
        if (muted)
        {
            graphics.drawImage(TileMap.mapImage, mapOriginX, mapOriginY, MapScreen.constTable[0]);

            for (int index = MapScreen.constTable[0]; index < World.actors.size(); ++index)
            {
                BaseUnit unit = (BaseUnit)World.actors.elementAt(index);
                int cellX = unit.mapX / MapScreen.constTable[9];
                int cellY = unit.mapY / MapScreen.constTable[9];

                // Chooses a unit's colour by how far its id is from the player's currentId. Ids
                // more than the constTable[5] entry below get one colour, ids more than it above
                // get another, and ids within that range get a third.
                if (unit.id < Unit.getInstance().currentId - MapScreen.constTable[5])
                {
                    graphics.setColor(MapScreen.constTable[14]);
                }
                else if (unit.id > Unit.getInstance().currentId + MapScreen.constTable[5])
                {
                    graphics.setColor(MapScreen.constTable[15]);
                }
                else
                {
                    graphics.setColor(MapScreen.constTable[16]);
                }

                graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[17],
                                  mapOriginY + cellY - MapScreen.constTable[17],
                                  MapScreen.constTable[18], MapScreen.constTable[18]);
            }

            // Marks signs owned by units other than the player. They are drawn only while
            // animationTick modulo the margin is below the constTable[19] entry, so they blink,
            // with an outer square under a smaller inner one.
            for (int index = MapScreen.constTable[0]; index < World.signs.size(); ++index)
            {
                Sign sign = (Sign) World.signs.elementAt(index);

                if (sign.owner != null && sign.owner != Unit.getInstance())
                {
                    int cellX = sign.owner.posX / MapScreen.constTable[9];
                    int cellY = sign.owner.posY / MapScreen.constTable[9];

                    if (MainCanvas.animationTick % MapScreen.constTable[13]
                            < MapScreen.constTable[19])
                    {
                        graphics.setColor(MapScreen.constTable[20]);
                        graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[5],
                                          mapOriginY + cellY - MapScreen.constTable[5],
                                          MapScreen.constTable[21], MapScreen.constTable[21]);
                        graphics.setColor(MapScreen.constTable[22]);
                        graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[17],
                                          mapOriginY + cellY - MapScreen.constTable[17],
                                          MapScreen.constTable[18], MapScreen.constTable[18]);
                    }
                }
            }

            World.getInstance();
            // Relinks all signs after they are drawn and before the buildings. World.getInstance()
            // is called just before it, but its result is not used.
            Sign.relinkAll();

            // Every building gets an outlined square and the marker image. Drawing any building
            // sets the flag, which hides the status text and shows the hint.
            for (int index = MapScreen.constTable[0]; index < World.buildings.size(); ++index)
            {
                Building coin = (Building) World.buildings.elementAt(index);
                int cellX = coin.posX / MapScreen.constTable[9];
                int cellY = coin.posY / MapScreen.constTable[9];
                graphics.setColor(MapScreen.constTable[20]);
                graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[5],
                                  mapOriginY + cellY - MapScreen.constTable[5],
                                  MapScreen.constTable[21], MapScreen.constTable[21]);
                graphics.setColor(MapScreen.constTable[22]);
                graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[17],
                                  mapOriginY + cellY - MapScreen.constTable[17],
                                  MapScreen.constTable[18], MapScreen.constTable[18]);
                graphics.drawImage(MapScreen.markerImage, mapOriginX + cellX,
                                   mapOriginY + cellY, MapScreen.constTable[18]);
                flag = MapScreen.constTable[17];
            }

            // Draws a blinking outlined mark for each tile. Its cell comes from x plus width (and
            // y plus height) divided by the constTable[5] entry and then by the cell divisor.
            for (int index = MapScreen.constTable[0];
                    index < TileMap.tiles.size();
                    index = (byte)(index + MapScreen.constTable[17]))
            {
                Tile tile = (Tile) TileMap.tiles.elementAt(index);
                int cellX = (tile.x + tile.width) / MapScreen.constTable[5] / MapScreen.constTable[9];
                int cellY = (tile.y + tile.height) / MapScreen.constTable[5] / MapScreen.constTable[9];

                if (MainCanvas.animationTick % MapScreen.constTable[13] < MapScreen.constTable[19])
                {
                    graphics.setColor(MapScreen.constTable[0]);
                    graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[5],
                                      mapOriginY + cellY - MapScreen.constTable[5],
                                      MapScreen.constTable[21], MapScreen.constTable[21]);
                    graphics.setColor(MapScreen.constTable[20]);
                    graphics.fillRect(mapOriginX + cellX - MapScreen.constTable[17],
                                      mapOriginY + cellY - MapScreen.constTable[17],
                                      MapScreen.constTable[18], MapScreen.constTable[18]);
                }
            }

            // The player's outer square is always drawn. Its inner square is drawn only while the
            // tick modulo the margin is above the constTable[21] entry, so it blinks against the
            // frame beneath it.
            int playerCellX = Unit.getInstance().posX / MapScreen.constTable[9];
            int playerCellY = Unit.getInstance().posY / MapScreen.constTable[9];
            graphics.setColor(MapScreen.constTable[20]);
            graphics.fillRect(mapOriginX + playerCellX - MapScreen.constTable[5],
                              mapOriginY + playerCellY - MapScreen.constTable[5],
                              MapScreen.constTable[21], MapScreen.constTable[21]);

            if (MainCanvas.animationTick % MapScreen.constTable[13] > MapScreen.constTable[21])
            {
                graphics.setColor(MapScreen.constTable[23]);
                graphics.fillRect(mapOriginX + playerCellX - MapScreen.constTable[17],
                                  mapOriginY + playerCellY - MapScreen.constTable[17],
                                  MapScreen.constTable[18], MapScreen.constTable[18]);
            }

            graphics.drawImage(MapScreen.cursorImage, cursorX - MapScreen.constTable[5],
                               cursorY, MapScreen.constTable[0]);
            // Removes every translation before super.paint, so the HUD buttons stay fixed on
            // screen instead of scrolling with the map.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            super.paint(graphics);

            // With no buildings drawn, the status text appears near the bottom edge instead of the
            // hint.
            if (flag == 0)
            {
                BitmapFont.shadowFont.drawString(graphics, TileMap.statusText, MapScreen.constTable[13],
                                                 MainCanvas.screenHeight - MapScreen.constTable[24],
                                                 MapScreen.constTable[0]);
            }
        }
        else
        {
            // Anchors the background by which dimension fits. If the screen is larger on both
            // axes, the image is centred. If only the width fits, it is top centred. If only the
            // height fits, it is left centred. Otherwise it is drawn at the origin. It still
            // scrolls, because the translation is active.
            if (MainCanvas.screenWidth > imageWidth && MainCanvas.screenHeight > imageHeight)
            {
                graphics.drawImage(backgroundImage, MainCanvas.halfWidth,
                                   MainCanvas.halfHeight, CellAlign.CENTER);
            }
            else if (MainCanvas.screenWidth > imageWidth)
            {
                graphics.drawImage(backgroundImage, MainCanvas.halfWidth,
                                   MapScreen.constTable[0], CellAlign.TOP_CENTER);
            }
            else if (MainCanvas.screenHeight > imageHeight)
            {
                graphics.drawImage(backgroundImage, MapScreen.constTable[0],
                                   MainCanvas.halfHeight, CellAlign.LEFT_CENTER);
            }
            else
            {
                graphics.drawImage(backgroundImage, MapScreen.constTable[0],
                                   MapScreen.constTable[0], MapScreen.constTable[0]);
            }

            // Point labels are drawn only when the current index is within the labels array. The
            // same index then reads the point arrays.
            if (TileMap.currentIndex < TileMap.labels.length
                    && TileMap.currentIndex >= 0)
            {
                int labelAlign = MapScreen.constTable[0];

                // Draws the cursor graphic at the current point unless both of its coordinates
                // hold the unplaced marker.
                if (xPositions[TileMap.currentIndex] != MapScreen.constTable[17]
                        || MapScreen.yPositions[TileMap.currentIndex] != MapScreen.constTable[17])
                {
                    // Picks one of three label alignments from the point's x. Below the
                    // constTable[25] entry gives the first, above the constTable[26] entry gives
                    // the second, and anything between gives the third. The same rule is used for
                    // the hover and pick labels below.
                    labelAlign = xPositions[TileMap.currentIndex] < MapScreen.constTable[25]
                                 ? MapScreen.constTable[0]
                                 : (xPositions[TileMap.currentIndex]
                                    > MapScreen.constTable[26]
                                    ? MapScreen.constTable[17]
                                    : MapScreen.constTable[5]);
                    MainCanvas.drawCursor(xPositions[TileMap.currentIndex] + viewOffsetX,
                                           MapScreen.yPositions[TileMap.currentIndex] + offsetY,
                                           graphics, MapScreen.constTable[0] != 0);
                }

                int textY = MapScreen.constTable[0];

                // A hovered point takes priority over the current point. Its label is drawn above
                // it, offset by the constTable[6] entry, with the marker on the point. The flag is
                // set, and textY records the label height for the overlap check below.
                if (hoveredIndex >= 0)
                {
                    int align
                        = xPositions[hoveredIndex] < MapScreen.constTable[25]
                          ? MapScreen.constTable[0]
                          : (xPositions[hoveredIndex]
                             > MapScreen.constTable[26]
                             ? MapScreen.constTable[17]
                             : MapScreen.constTable[5]);
                    BitmapFont.shadowFont.drawOutlinedString(graphics,
                                                             TileMap.labels[hoveredIndex],
                                                             xPositions[hoveredIndex] + viewOffsetX,
                                                             MapScreen.yPositions[hoveredIndex] + offsetY
                                                             - MapScreen.constTable[6], align, BitmapFont.accentFont);
                    graphics.drawImage(MapScreen.markerImage, xPositions[hoveredIndex] + viewOffsetX,
                                       MapScreen.yPositions[hoveredIndex] + offsetY,
                                       MapScreen.constTable[18]);
                    flag = MapScreen.constTable[17];
                    textY = MapScreen.yPositions[hoveredIndex] - MapScreen.constTable[6];
                }
                else if (xPositions[TileMap.currentIndex] != MapScreen.constTable[17]
                         || MapScreen.yPositions[TileMap.currentIndex]
                         != MapScreen.constTable[17])
                {
                    textY = MapScreen.yPositions[TileMap.currentIndex] - MapScreen.constTable[6];
                    BitmapFont.shadowFont.drawOutlinedString(graphics,
                                                            TileMap.labels[TileMap.currentIndex],
                                                            xPositions[TileMap.currentIndex] + viewOffsetX,
                                                            MapScreen.yPositions[TileMap.currentIndex] + offsetY
                                                            - MapScreen.constTable[6], labelAlign, BitmapFont.accentFont);
                }

                // Puts a marker on each point that an ItemRecord of the player references. Records
                // whose mapIndex is out of range are skipped.
                for (int r = MapScreen.constTable[0]; r < Unit.getInstance().records.size(); ++r)
                {
                    ItemRecord record = (ItemRecord)Unit.getInstance().records.elementAt(r);

                    if (record.mapIndex >= 0 && record.mapIndex < xPositions.length)
                    {
                        graphics.drawImage(MapScreen.markerImage, xPositions[record.mapIndex]
                                           + viewOffsetX, MapScreen.yPositions[record.mapIndex] + offsetY,
                                           MapScreen.constTable[18]);
                    }
                }

                // Draws the picked point's label only when it differs from the label already
                // shown: the current point when nothing is hovered, or the hovered point
                // otherwise.
                if (pickedPoint >= 0
                        && ((hoveredIndex < 0 && TileMap.currentIndex != pickedPoint)
                            || (hoveredIndex >= 0 && pickedPoint != hoveredIndex)))
                {
                    int align
                        = xPositions[pickedPoint]
                          < MapScreen.constTable[25]
                          ? MapScreen.constTable[0]
                          : (xPositions[pickedPoint]
                             > MapScreen.constTable[26]
                             ? MapScreen.constTable[17]
                             : MapScreen.constTable[5]);
                    int fx = xPositions[pickedPoint];
                    int ty = MapScreen.yPositions[pickedPoint] - MapScreen.constTable[6];

                    // Moves the picked label away from the label already drawn. If it sits below
                    // within the constTable[27] entry it moves down 40, and if it sits above
                    // within the constTable[6] entry it moves up 5. For example, textY 100 and ty
                    // 110 give 150 when 10 is under that entry.
                    if (ty > textY && ty - textY
                            < MapScreen.constTable[27])
                    {
                        ty += 40;
                    }

                    if (ty < textY && textY - ty
                            < MapScreen.constTable[6])
                    {
                        ty -= 5;
                    }

                    BitmapFont.shadowFont.drawOutlinedString(graphics,
                                                            TileMap.labels[pickedPoint],
                                                            fx + viewOffsetX,
                                                            ty + offsetY, align, BitmapFont.accentFont);
                }
            }

            graphics.drawImage(MapScreen.cursorImage, cursorX - MapScreen.constTable[5],
                               cursorY, MapScreen.constTable[0]);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            super.paint(graphics);
        }

        // Shows the level text for any pick above zero, so a pick of point zero shows no text. It
        // is drawn lower when the flag is set, leaving room for the hint row.
        if (pickedPoint > 0)
        {
            int labelY = flag != 0 ? MapScreen.constTable[28] : MapScreen.constTable[21];
            BitmapFont.shadowFont.drawOutlinedString(graphics, new StringBuilder(MapScreen.levelLabelPrefix).append(pickedPoint).toString(),
                                                    MapScreen.constTable[21], labelY, MapScreen.constTable[0], BitmapFont.accentFont);
        }

        // When the flag is set, the marker image and the hint label are drawn in the top-left
        // corner, after the HUD.
        if (flag != 0)
        {
            graphics.drawImage(MapScreen.markerImage, MapScreen.constTable[13], MapScreen.constTable[13],
                               MapScreen.constTable[18]);
            BitmapFont.shadowFont.drawString(graphics, EncodedStrings.hintLabel, MapScreen.constTable[6],
                                             MapScreen.constTable[21], MapScreen.constTable[0]);
        }
    }

    @Override
    public final void onShow()
    {
        if (MapScreen.zeroSentinel != MapScreen.zeroSentinel)
        {
            int sentinel = MapScreen.zeroSentinel;
        }

        super.onShow();
        // Drops the background and marker so the next activate reloads them, and asks for garbage
        // collection before the map is released.
        backgroundImage = null;
        markerImage = null;
        System.gc();
        TileMap.releaseMap();
        // Reloads the sprite images and every font that activate released, so the screen shown
        // next has them available.
        SpriteCache.loadImages();
        BitmapFont.captionFont.loadImage();
        BitmapFont.smallFont.loadImage();
        BitmapFont.titleFont.loadImage();
        BitmapFont.menuFont.loadImage();
        BitmapFont.menuFont.loadImage();
        BitmapFont.smallCapsFont.loadImage();
        BitmapFont.condensedFont.loadImage();
        BitmapFont.symbolFont.loadImage();
        BitmapFont.outlineFont.loadImage();
        BitmapFont.punctuationFont.loadImage();
        BitmapFont.numberFont.loadImage();
        BitmapFont.boldFont.loadImage();
        BitmapFont.italicFont.loadImage();
        BitmapFont.defaultFont.loadImage();
        BitmapFont.largeFont.loadImage();
    }
}
