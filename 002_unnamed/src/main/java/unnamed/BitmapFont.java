/*
 * Loads bitmap fonts and uses them to measure, draw and word-wrap text. Each font pairs a glyph
 * sheet image with a metrics table read from a resource stream, and a char-map string whose
 * character positions are glyph indices. The static initializer fills the path and char-map
 * strings, then builds the integer pool, then constructs the shared public fonts, in that order,
 * because each step reads what the one before it wrote. drawString, drawOutlinedString and
 * wrapTextList all size text through measureWidth, so drawing, alignment and wrapping agree on the
 * same per-glyph advance. Every index into a metrics row and most constants come from the static
 * numberPool array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A final class with a private constructor, so the public static fields below are the only
 * instances made here, and they are shared by all callers.
 */
public final class BitmapFont
{

    /**
     * Built in the static initializer. The other public fonts below are set the same way,
     * differing only in image path, metrics path, char map or spacing.
     */
    public static BitmapFont defaultFont;

    public static BitmapFont boldFont;

    public static BitmapFont italicFont;

    public static BitmapFont actionFont;

    public static BitmapFont largeFont;

    public static BitmapFont smallFont;

    public static BitmapFont condensedFont;

    public static BitmapFont outlineFont;

    public static BitmapFont shadowFont;

    public static BitmapFont dotFont;

    public static BitmapFont accentFont;

    public static BitmapFont numberFont;

    public static BitmapFont tinyFont;

    public static BitmapFont symbolFont;

    public static BitmapFont captionFont;

    public static BitmapFont titleFont;

    public static BitmapFont spacedFont;

    public static BitmapFont smallCapsFont;

    public static BitmapFont punctuationFont;

    public static BitmapFont menuFont;

    /**
     * Set while the metrics table loads, from the height slot of each glyph in turn, so it ends up
     * holding the last glyph's value.
     */
    private int lineHeight;

    /**
     * Kept after construction so loadImage can fetch the sheet again after releaseImage has
     * dropped it.
     */
    private String imagePath;

    /**
     * The glyph sheet that the drawing methods pass to drawRegion. It is null after releaseImage
     * until loadImage runs again.
     */
    private Image image;

    /**
     * One row per glyph, indexed by the glyph's position in charMap. The slots at pool indices 0,
     * 2, 3 and 4 are passed to drawRegion as the glyph's region. Slot 3 is also the horizontal
     * advance used by measureWidth and both draw loops, and slot 4 feeds lineHeight.
     */
    private int[][] glyphMetrics;

    /**
     * The index that indexOf returns for a character here selects its row in glyphMetrics, so the
     * char map and the metrics file must list glyphs in the same order.
     */
    private String charMap;

    /**
     * Extra pixels added after every glyph's advance, including the last one in a string.
     */
    private int spacing;

    /**
     * Filled by initStrings and copied into defaultCharMap before any font is built.
     */
    private static String charMapText;

    private static String defaultCharMap;

    private static String defaultImagePath;

    private static String defaultMetricsPath;

    private static String boldImagePath;

    private static String italicImagePath;

    private static String actionImagePath;

    private static String largeImagePath;

    private static String smallImagePath;

    private static String condensedImagePath;

    private static String condensedMetricsPath;

    private static String outlineImagePath;

    private static String shadowImagePath;

    private static String dotImagePath;

    private static String accentImagePath;

    private static String numberImagePath;

    private static String symbolImagePath;

    private static String punctuationImagePath;

    private static String spacedImagePath;

    private static String spacedMetricsPath;

    private static String smallCapsCharMap;

    private static String smallCapsImagePath;

    private static String smallCapsMetricsPath;

    private static String titleImagePath;

    private static String captionImagePath;

    private static String menuImagePath;

    private static String tinyImagePath;

    /**
     * Decoded text that initNumberPool turns into numberPool, four characters per int.
     */
    private static String numberPoolText;

    /**
     * Shared constants used as array indices, row sizes, shift counts and comparison values by
     * every method and constructor. It stays unset until initNumberPool has run.
     */
    private static int[] numberPool;

    private static int opaqueValue;

    static {
        // Must run first: it sets numberPoolText and every path and char-map string that the lines
        // below read.
        initStrings();
        // Needs numberPoolText from initStrings. Every constructor call below reads numberPool, so
        // this call has to come before them.
        initNumberPool();
        defaultCharMap = charMapText;
        // The default font uses the default char map, image and metrics. The fonts built after it
        // share the char map and metrics and change only the image.
        defaultFont = new BitmapFont(defaultCharMap, defaultImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        boldFont = new BitmapFont(defaultCharMap, boldImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        italicFont = new BitmapFont(defaultCharMap, italicImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        actionFont = new BitmapFont(defaultCharMap, actionImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        largeFont = new BitmapFont(defaultCharMap, largeImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        smallFont = new BitmapFont(defaultCharMap, smallImagePath, defaultMetricsPath, numberPool[0], (byte) numberPool[0]);
        // From here on, several fonts share the condensed metrics file, so their sheets must keep
        // the same glyph layout.
        condensedFont = new BitmapFont(defaultCharMap, condensedImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        outlineFont = new BitmapFont(defaultCharMap, outlineImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        shadowFont = new BitmapFont(defaultCharMap, shadowImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        dotFont = new BitmapFont(defaultCharMap, dotImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        accentFont = new BitmapFont(defaultCharMap, accentImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        numberFont = new BitmapFont(defaultCharMap, numberImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        symbolFont = new BitmapFont(defaultCharMap, symbolImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        punctuationFont = new BitmapFont(defaultCharMap, punctuationImagePath, condensedMetricsPath, numberPool[0], (byte) numberPool[0]);
        // The only font given a different spacing value, pool entry 5 instead of entry 0, so each
        // of its glyphs advances by a different gap.
        spacedFont = new BitmapFont(defaultCharMap, spacedImagePath, spacedMetricsPath, numberPool[5], (byte) numberPool[0]);
        // This font and the four after it use the small-caps char map and metrics, so a given
        // character may map to a different glyph index than in the fonts above.
        smallCapsFont = new BitmapFont(smallCapsCharMap, smallCapsImagePath, smallCapsMetricsPath, numberPool[0], (byte) numberPool[0]);
        titleFont = new BitmapFont(smallCapsCharMap, titleImagePath, smallCapsMetricsPath, numberPool[0], (byte) numberPool[0]);
        captionFont = new BitmapFont(smallCapsCharMap, captionImagePath, smallCapsMetricsPath, numberPool[0], (byte) numberPool[0]);
        menuFont = new BitmapFont(smallCapsCharMap, menuImagePath, smallCapsMetricsPath, numberPool[0], (byte) numberPool[0]);
        tinyFont = new BitmapFont(smallCapsCharMap, tinyImagePath, smallCapsMetricsPath, numberPool[0], (byte) numberPool[0]);
    }

    /**
     * Stores the char map, spacing and image path, loads the image, then reads the metrics table.
     * The last byte argument is not read anywhere in the body.
     */
    private BitmapFont(String charMap, String imagePath, String metricsPath, int spacing, byte reserved) {
        try {
            this.charMap = charMap;
            this.spacing = spacing;
            this.imagePath = imagePath;
            DataInputStream datainputstream = null;
            // Goes through MainCanvas before the metrics are read, so the image path must already
            // be stored in the field.
            loadImage();
            try {
                // Metrics file: glyph count, then four shorts per glyph
                datainputstream = new DataInputStream(getClass().getResourceAsStream(metricsPath));
                // The first short sets the row count. A negative count makes array creation throw,
                // which the inner handler catches, so the font is left without a metrics table.
                glyphMetrics = new int[datainputstream.readShort()][];
                for (int glyph = numberPool[0]; glyph < glyphMetrics.length; glyph++) {
                    // The row length comes from pool entry 1. The four reads below fill the slots
                    // named by pool entries 0, 2, 3 and 4, so the row must be long enough to hold
                    // those indices.
                    glyphMetrics[glyph] = new int[numberPool[1]];
                    glyphMetrics[glyph][numberPool[0]] = datainputstream.readShort();
                    glyphMetrics[glyph][numberPool[2]] = datainputstream.readShort();
                    glyphMetrics[glyph][numberPool[3]] = datainputstream.readShort();
                    glyphMetrics[glyph][numberPool[4]] = datainputstream.readShort();
                    // Overwritten on every pass, so after the loop lineHeight holds the height
                    // slot of the final glyph row.
                    lineHeight = glyphMetrics[glyph][numberPool[4]];
                }
                // The success path returns from inside the try without reaching the close call in
                // the handler.
                return;
            }
            catch (Exception readException) {
                // Reached when any read fails part way. Rows already read stay in glyphMetrics,
                // and later rows stay null.
                try {
                    datainputstream.close();
                    return;
                }
                catch (IOException ioexception) {
                    // An IOException from close is printed here. Anything else thrown while
                    // closing goes on to the outer handler.
                    ioexception.printStackTrace();
                    return;
                }
            }
        }
        catch (Exception exception) {
            // Prints any failure not handled above, such as one from loadImage. The constructor
            // still returns normally, so the font object exists even when its data did not load.
            exception.printStackTrace();
            return;
        }
    }

    private static void initStrings()
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Each byte table here ends with two checksum bytes that decodeString checks before it
        // returns text.
        byte charMapBytes[] = new byte[450];
        charMapBytes[0] = -82;
        charMapBytes[1] = 47;
        charMapBytes[2] = -80;
        charMapBytes[3] = 48;
        charMapBytes[4] = 100;
        charMapBytes[5] = 47;
        charMapBytes[6] = -103;
        charMapBytes[7] = 108;
        charMapBytes[8] = -34;
        charMapBytes[9] = -121;
        charMapBytes[10] = 90;
        charMapBytes[11] = 116;
        charMapBytes[12] = 82;
        charMapBytes[13] = -17;
        charMapBytes[14] = 119;
        charMapBytes[15] = -53;
        charMapBytes[16] = -71;
        charMapBytes[17] = -24;
        charMapBytes[18] = 69;
        charMapBytes[19] = -22;
        charMapBytes[20] = 35;
        charMapBytes[21] = 73;
        charMapBytes[22] = -49;
        charMapBytes[23] = 71;
        charMapBytes[24] = -28;
        charMapBytes[25] = 10;
        charMapBytes[26] = -10;
        charMapBytes[27] = -82;
        charMapBytes[28] = -73;
        charMapBytes[30] = 108;
        charMapBytes[31] = -103;
        charMapBytes[32] = -56;
        charMapBytes[33] = -15;
        charMapBytes[34] = 25;
        charMapBytes[35] = -34;
        charMapBytes[36] = -114;
        charMapBytes[37] = -123;
        charMapBytes[38] = -51;
        charMapBytes[39] = 63;
        charMapBytes[40] = 16;
        charMapBytes[41] = -110;
        charMapBytes[42] = 99;
        charMapBytes[43] = 30;
        charMapBytes[44] = 97;
        charMapBytes[45] = -80;
        charMapBytes[46] = 29;
        charMapBytes[47] = -17;
        charMapBytes[48] = -97;
        charMapBytes[49] = -43;
        charMapBytes[50] = -80;
        charMapBytes[51] = -15;
        charMapBytes[52] = 101;
        charMapBytes[53] = -116;
        charMapBytes[54] = -12;
        charMapBytes[55] = 109;
        charMapBytes[56] = -128;
        charMapBytes[57] = 105;
        charMapBytes[58] = -72;
        charMapBytes[59] = -50;
        charMapBytes[60] = 81;
        charMapBytes[61] = -34;
        charMapBytes[62] = -125;
        charMapBytes[63] = -124;
        charMapBytes[64] = 101;
        charMapBytes[65] = -34;
        charMapBytes[66] = 9;
        charMapBytes[67] = -5;
        charMapBytes[68] = -53;
        charMapBytes[69] = 30;
        charMapBytes[70] = 45;
        charMapBytes[71] = 40;
        charMapBytes[72] = -90;
        charMapBytes[73] = 16;
        charMapBytes[74] = -91;
        charMapBytes[75] = -50;
        charMapBytes[76] = -90;
        charMapBytes[77] = 63;
        charMapBytes[78] = -115;
        charMapBytes[79] = -51;
        charMapBytes[80] = 36;
        charMapBytes[81] = -78;
        charMapBytes[82] = 80;
        charMapBytes[83] = 88;
        charMapBytes[84] = -24;
        charMapBytes[85] = -19;
        charMapBytes[86] = 123;
        charMapBytes[87] = 14;
        charMapBytes[88] = 67;
        charMapBytes[89] = -48;
        charMapBytes[90] = 30;
        charMapBytes[91] = -116;
        charMapBytes[92] = -18;
        charMapBytes[93] = 96;
        charMapBytes[94] = -88;
        charMapBytes[95] = 29;
        charMapBytes[96] = -44;
        charMapBytes[97] = 68;
        charMapBytes[98] = -128;
        charMapBytes[99] = 104;
        charMapBytes[100] = -78;
        charMapBytes[101] = 28;
        charMapBytes[102] = 100;
        charMapBytes[103] = -119;
        charMapBytes[104] = 114;
        charMapBytes[105] = 41;
        charMapBytes[106] = 98;
        charMapBytes[107] = 101;
        charMapBytes[108] = 36;
        charMapBytes[109] = -74;
        charMapBytes[110] = -43;
        charMapBytes[111] = -51;
        charMapBytes[112] = 95;
        charMapBytes[113] = 20;
        charMapBytes[114] = -50;
        charMapBytes[115] = -105;
        charMapBytes[116] = 76;
        charMapBytes[117] = 96;
        charMapBytes[118] = 93;
        charMapBytes[119] = -57;
        charMapBytes[120] = -2;
        charMapBytes[121] = 5;
        charMapBytes[122] = -72;
        charMapBytes[123] = -121;
        charMapBytes[124] = 78;
        charMapBytes[125] = -128;
        charMapBytes[126] = 23;
        charMapBytes[127] = -33;
        charMapBytes[128] = -70;
        charMapBytes[129] = 30;
        charMapBytes[130] = -58;
        charMapBytes[131] = 31;
        charMapBytes[132] = 11;
        charMapBytes[133] = 52;
        charMapBytes[134] = 109;
        charMapBytes[135] = 23;
        charMapBytes[136] = 10;
        charMapBytes[137] = -55;
        charMapBytes[138] = -108;
        charMapBytes[139] = 75;
        charMapBytes[140] = 18;
        charMapBytes[141] = -85;
        charMapBytes[142] = 1;
        charMapBytes[143] = -17;
        charMapBytes[144] = 109;
        charMapBytes[145] = -20;
        charMapBytes[146] = 65;
        charMapBytes[147] = 55;
        charMapBytes[148] = 44;
        charMapBytes[149] = 26;
        charMapBytes[150] = -37;
        charMapBytes[151] = 29;
        charMapBytes[152] = -32;
        charMapBytes[153] = 74;
        charMapBytes[154] = 102;
        charMapBytes[155] = -52;
        charMapBytes[156] = -69;
        charMapBytes[157] = -58;
        charMapBytes[158] = 69;
        charMapBytes[159] = -115;
        charMapBytes[160] = -49;
        charMapBytes[161] = -124;
        charMapBytes[162] = 14;
        charMapBytes[163] = 7;
        charMapBytes[164] = -4;
        charMapBytes[165] = -32;
        charMapBytes[166] = -51;
        charMapBytes[167] = -73;
        charMapBytes[168] = -98;
        charMapBytes[169] = 48;
        charMapBytes[170] = -60;
        charMapBytes[171] = -58;
        charMapBytes[172] = -35;
        charMapBytes[173] = 54;
        charMapBytes[174] = 115;
        charMapBytes[175] = 87;
        charMapBytes[176] = -27;
        charMapBytes[177] = 110;
        charMapBytes[178] = 86;
        charMapBytes[179] = -101;
        charMapBytes[180] = -90;
        charMapBytes[181] = -42;
        charMapBytes[182] = 95;
        charMapBytes[183] = -95;
        charMapBytes[184] = 106;
        charMapBytes[186] = 114;
        charMapBytes[187] = 116;
        charMapBytes[188] = -56;
        charMapBytes[189] = 21;
        charMapBytes[190] = -109;
        charMapBytes[191] = -52;
        charMapBytes[192] = -67;
        charMapBytes[193] = 35;
        charMapBytes[194] = -52;
        charMapBytes[195] = -127;
        charMapBytes[196] = 93;
        charMapBytes[197] = -34;
        charMapBytes[198] = 69;
        charMapBytes[199] = -15;
        charMapBytes[200] = 26;
        charMapBytes[201] = 86;
        charMapBytes[202] = 46;
        charMapBytes[203] = 54;
        charMapBytes[204] = 38;
        charMapBytes[205] = -72;
        charMapBytes[206] = 31;
        charMapBytes[207] = 40;
        charMapBytes[208] = -82;
        charMapBytes[209] = 14;
        charMapBytes[210] = -10;
        charMapBytes[211] = 47;
        charMapBytes[212] = 70;
        charMapBytes[213] = 54;
        charMapBytes[214] = -125;
        charMapBytes[215] = 1;
        charMapBytes[216] = -54;
        charMapBytes[217] = 124;
        charMapBytes[218] = 18;
        charMapBytes[219] = 20;
        charMapBytes[220] = 100;
        charMapBytes[221] = 6;
        charMapBytes[222] = 5;
        charMapBytes[223] = -19;
        charMapBytes[224] = 16;
        charMapBytes[225] = -121;
        charMapBytes[226] = 104;
        charMapBytes[227] = -31;
        charMapBytes[228] = 50;
        charMapBytes[229] = -100;
        charMapBytes[230] = -29;
        charMapBytes[231] = 15;
        charMapBytes[232] = -112;
        charMapBytes[233] = 90;
        charMapBytes[234] = -72;
        charMapBytes[235] = -34;
        charMapBytes[236] = -96;
        charMapBytes[237] = -34;
        charMapBytes[238] = -77;
        charMapBytes[239] = -105;
        charMapBytes[240] = 3;
        charMapBytes[241] = -43;
        charMapBytes[242] = 90;
        charMapBytes[243] = -73;
        charMapBytes[244] = -60;
        charMapBytes[245] = -20;
        charMapBytes[246] = 59;
        charMapBytes[247] = 2;
        charMapBytes[248] = -64;
        charMapBytes[249] = 41;
        charMapBytes[250] = -3;
        charMapBytes[251] = -84;
        charMapBytes[252] = -24;
        charMapBytes[253] = -26;
        charMapBytes[254] = -102;
        charMapBytes[255] = 98;
        charMapBytes[256] = -62;
        charMapBytes[257] = -3;
        charMapBytes[258] = 96;
        charMapBytes[259] = 72;
        charMapBytes[260] = -25;
        charMapBytes[261] = 124;
        charMapBytes[262] = 4;
        charMapBytes[263] = -28;
        charMapBytes[264] = 48;
        charMapBytes[265] = -7;
        charMapBytes[266] = -35;
        charMapBytes[267] = -66;
        charMapBytes[268] = -63;
        charMapBytes[269] = 97;
        charMapBytes[270] = 19;
        charMapBytes[271] = 116;
        charMapBytes[272] = -32;
        charMapBytes[273] = 108;
        charMapBytes[274] = -15;
        charMapBytes[275] = -73;
        charMapBytes[276] = -83;
        charMapBytes[277] = -17;
        charMapBytes[278] = -67;
        charMapBytes[279] = -104;
        charMapBytes[280] = 61;
        charMapBytes[281] = -32;
        charMapBytes[282] = 53;
        charMapBytes[283] = 39;
        charMapBytes[284] = 22;
        charMapBytes[285] = -81;
        charMapBytes[286] = -22;
        charMapBytes[287] = 93;
        charMapBytes[288] = -108;
        charMapBytes[289] = 11;
        charMapBytes[290] = 97;
        charMapBytes[291] = 33;
        charMapBytes[292] = -21;
        charMapBytes[293] = 63;
        charMapBytes[294] = -98;
        charMapBytes[295] = -67;
        charMapBytes[296] = 50;
        charMapBytes[297] = 72;
        charMapBytes[298] = 76;
        charMapBytes[299] = 119;
        charMapBytes[300] = 70;
        charMapBytes[301] = -97;
        charMapBytes[302] = 42;
        charMapBytes[303] = -83;
        charMapBytes[304] = 68;
        charMapBytes[305] = -53;
        charMapBytes[306] = -16;
        charMapBytes[307] = -8;
        charMapBytes[308] = 15;
        charMapBytes[309] = 110;
        charMapBytes[310] = -60;
        charMapBytes[311] = 33;
        charMapBytes[312] = -23;
        charMapBytes[313] = 109;
        charMapBytes[314] = -14;
        charMapBytes[315] = -12;
        charMapBytes[316] = 23;
        charMapBytes[317] = 38;
        charMapBytes[318] = 101;
        charMapBytes[319] = 92;
        charMapBytes[320] = -81;
        charMapBytes[321] = -28;
        charMapBytes[322] = 95;
        charMapBytes[323] = 39;
        charMapBytes[324] = -36;
        charMapBytes[325] = 17;
        charMapBytes[326] = 72;
        charMapBytes[327] = -37;
        charMapBytes[328] = 15;
        charMapBytes[329] = -88;
        charMapBytes[330] = -84;
        charMapBytes[331] = -86;
        charMapBytes[332] = -72;
        charMapBytes[333] = 9;
        charMapBytes[334] = 83;
        charMapBytes[335] = -73;
        charMapBytes[336] = 22;
        charMapBytes[337] = -93;
        charMapBytes[338] = 11;
        charMapBytes[339] = 119;
        charMapBytes[340] = -20;
        charMapBytes[341] = -59;
        charMapBytes[342] = 100;
        charMapBytes[343] = 55;
        charMapBytes[344] = -37;
        charMapBytes[345] = -100;
        charMapBytes[346] = 97;
        charMapBytes[347] = 56;
        charMapBytes[348] = -56;
        charMapBytes[349] = 80;
        charMapBytes[350] = -115;
        charMapBytes[351] = 76;
        charMapBytes[352] = 15;
        charMapBytes[353] = 68;
        charMapBytes[354] = -11;
        charMapBytes[355] = 97;
        charMapBytes[356] = -38;
        charMapBytes[357] = 28;
        charMapBytes[358] = 99;
        charMapBytes[359] = -90;
        charMapBytes[360] = 114;
        charMapBytes[361] = 3;
        charMapBytes[362] = 98;
        charMapBytes[363] = 100;
        charMapBytes[364] = 87;
        charMapBytes[365] = -74;
        charMapBytes[366] = -43;
        charMapBytes[367] = 60;
        charMapBytes[368] = 95;
        charMapBytes[369] = 20;
        charMapBytes[370] = -1;
        charMapBytes[371] = -105;
        charMapBytes[372] = 76;
        charMapBytes[373] = 113;
        charMapBytes[374] = 93;
        charMapBytes[375] = -57;
        charMapBytes[376] = 15;
        charMapBytes[377] = -91;
        charMapBytes[378] = 115;
        charMapBytes[379] = 14;
        charMapBytes[380] = 16;
        charMapBytes[381] = -81;
        charMapBytes[382] = -61;
        charMapBytes[383] = -57;
        charMapBytes[384] = -86;
        charMapBytes[385] = 30;
        charMapBytes[386] = -58;
        charMapBytes[387] = 36;
        charMapBytes[388] = 54;
        charMapBytes[389] = 38;
        charMapBytes[390] = -82;
        charMapBytes[391] = 49;
        charMapBytes[392] = -38;
        charMapBytes[393] = -111;
        charMapBytes[394] = -13;
        charMapBytes[395] = -82;
        charMapBytes[396] = -23;
        charMapBytes[397] = -128;
        charMapBytes[398] = -20;
        charMapBytes[399] = 25;
        charMapBytes[400] = -99;
        charMapBytes[401] = -107;
        charMapBytes[402] = 46;
        charMapBytes[403] = -1;
        charMapBytes[404] = 6;
        charMapBytes[405] = 118;
        charMapBytes[406] = -8;
        charMapBytes[407] = 109;
        charMapBytes[408] = -65;
        charMapBytes[409] = 96;
        charMapBytes[410] = -76;
        charMapBytes[411] = -93;
        charMapBytes[412] = -115;
        charMapBytes[413] = 52;
        charMapBytes[414] = -93;
        charMapBytes[415] = -89;
        charMapBytes[416] = 6;
        charMapBytes[417] = -66;
        charMapBytes[418] = 102;
        charMapBytes[419] = -40;
        charMapBytes[420] = -42;
        charMapBytes[421] = -122;
        charMapBytes[422] = 50;
        charMapBytes[423] = -111;
        charMapBytes[424] = -70;
        charMapBytes[425] = -19;
        charMapBytes[426] = -94;
        charMapBytes[427] = -92;
        charMapBytes[428] = -9;
        charMapBytes[429] = 99;
        charMapBytes[430] = 8;
        charMapBytes[431] = -75;
        charMapBytes[432] = 61;
        charMapBytes[433] = 42;
        charMapBytes[434] = 112;
        charMapBytes[435] = 121;
        charMapBytes[436] = -11;
        charMapBytes[437] = 12;
        charMapBytes[438] = 115;
        charMapBytes[439] = -4;
        charMapBytes[441] = -22;
        charMapBytes[442] = 43;
        charMapBytes[443] = 78;
        charMapBytes[444] = -48;
        charMapBytes[445] = 81;
        charMapBytes[446] = 122;
        charMapBytes[447] = -21;
        charMapBytes[448] = 24;
        charMapBytes[449] = 1;
        // decodeString returns an empty string when its checksum test fails, so a bad table leaves
        // its field empty rather than throwing.
        charMapText = decodeString(charMapBytes);
        defaultImagePath = decodeString(new byte[0]);
        defaultMetricsPath = decodeString(new byte[0]);
        byte[] boldImageBytes = new byte[26];
        boldImageBytes[0] = -71;
        boldImageBytes[1] = 17;
        boldImageBytes[2] = -14;
        boldImageBytes[3] = -12;
        boldImageBytes[4] = -37;
        boldImageBytes[5] = 42;
        boldImageBytes[6] = 90;
        boldImageBytes[7] = 49;
        boldImageBytes[8] = -81;
        boldImageBytes[9] = 78;
        boldImageBytes[10] = 22;
        boldImageBytes[11] = 62;
        boldImageBytes[12] = 100;
        boldImageBytes[13] = -4;
        boldImageBytes[14] = -110;
        boldImageBytes[15] = -109;
        boldImageBytes[16] = -68;
        boldImageBytes[17] = 59;
        boldImageBytes[18] = -4;
        boldImageBytes[19] = 51;
        boldImageBytes[20] = 81;
        boldImageBytes[21] = -69;
        boldImageBytes[23] = 75;
        boldImageBytes[24] = 53;
        boldImageBytes[25] = 3;
        // The bold, outline, shadow and punctuation path tables share their first bytes and differ
        // in a few middle and checksum bytes.
        boldImagePath = decodeString(boldImageBytes);
        italicImagePath = decodeString(new byte[0]);
        actionImagePath = decodeString(new byte[0]);
        largeImagePath = decodeString(new byte[0]);
        smallImagePath = decodeString(new byte[0]);
        condensedImagePath = decodeString(new byte[0]);
        condensedMetricsPath = decodeString(new byte[0]);
        byte[] outlineImageBytes = new byte[26];
        outlineImageBytes[0] = -71;
        outlineImageBytes[1] = 17;
        outlineImageBytes[2] = -14;
        outlineImageBytes[3] = -12;
        outlineImageBytes[4] = -37;
        outlineImageBytes[5] = 42;
        outlineImageBytes[6] = 90;
        outlineImageBytes[7] = 49;
        outlineImageBytes[8] = -81;
        outlineImageBytes[9] = 78;
        outlineImageBytes[10] = 22;
        outlineImageBytes[11] = 62;
        outlineImageBytes[12] = 100;
        outlineImageBytes[13] = -4;
        outlineImageBytes[14] = -111;
        outlineImageBytes[15] = -116;
        outlineImageBytes[16] = -86;
        outlineImageBytes[17] = 50;
        outlineImageBytes[18] = 12;
        outlineImageBytes[19] = -25;
        outlineImageBytes[20] = 81;
        outlineImageBytes[21] = -69;
        outlineImageBytes[23] = 75;
        outlineImageBytes[24] = -76;
        outlineImageBytes[25] = -124;
        outlineImagePath = decodeString(outlineImageBytes);
        byte[] shadowImageBytes = new byte[26];
        shadowImageBytes[0] = -71;
        shadowImageBytes[1] = 17;
        shadowImageBytes[2] = -14;
        shadowImageBytes[3] = -12;
        shadowImageBytes[4] = -37;
        shadowImageBytes[5] = 42;
        shadowImageBytes[6] = 90;
        shadowImageBytes[7] = 49;
        shadowImageBytes[8] = -81;
        shadowImageBytes[9] = 78;
        shadowImageBytes[10] = 22;
        shadowImageBytes[11] = 62;
        shadowImageBytes[12] = 100;
        shadowImageBytes[13] = -4;
        shadowImageBytes[14] = -111;
        shadowImageBytes[15] = -69;
        shadowImageBytes[16] = -74;
        shadowImageBytes[17] = -58;
        shadowImageBytes[18] = -1;
        shadowImageBytes[19] = 51;
        shadowImageBytes[20] = 81;
        shadowImageBytes[21] = -69;
        shadowImageBytes[23] = 75;
        shadowImageBytes[24] = -52;
        shadowImageBytes[25] = -106;
        shadowImagePath = decodeString(shadowImageBytes);
        dotImagePath = decodeString(new byte[0]);
        accentImagePath = decodeString(new byte[0]);
        numberImagePath = decodeString(new byte[0]);
        symbolImagePath = decodeString(new byte[0]);
        byte[] punctuationImageBytes = new byte[26];
        punctuationImageBytes[0] = -71;
        punctuationImageBytes[1] = 17;
        punctuationImageBytes[2] = -14;
        punctuationImageBytes[3] = -12;
        punctuationImageBytes[4] = -37;
        punctuationImageBytes[5] = 42;
        punctuationImageBytes[6] = 90;
        punctuationImageBytes[7] = 49;
        punctuationImageBytes[8] = -81;
        punctuationImageBytes[9] = 78;
        punctuationImageBytes[10] = 22;
        punctuationImageBytes[11] = 62;
        punctuationImageBytes[12] = 100;
        punctuationImageBytes[13] = -4;
        punctuationImageBytes[14] = -111;
        punctuationImageBytes[15] = -117;
        punctuationImageBytes[16] = -84;
        punctuationImageBytes[17] = -62;
        punctuationImageBytes[18] = 12;
        punctuationImageBytes[19] = 36;
        punctuationImageBytes[20] = 81;
        punctuationImageBytes[21] = -69;
        punctuationImageBytes[23] = 75;
        punctuationImageBytes[24] = -46;
        punctuationImageBytes[25] = 112;
        punctuationImagePath = decodeString(punctuationImageBytes);
        spacedImagePath = decodeString(new byte[0]);
        spacedMetricsPath = decodeString(new byte[0]);
        smallCapsCharMap = decodeString(new byte[0]);
        smallCapsImagePath = decodeString(new byte[0]);
        smallCapsMetricsPath = decodeString(new byte[0]);
        titleImagePath = decodeString(new byte[0]);
        captionImagePath = decodeString(new byte[0]);
        menuImagePath = decodeString(new byte[0]);
        tinyImagePath = decodeString(new byte[0]);
        byte[] numberPoolBytes = new byte[42];
        numberPoolBytes[0] = -114;
        numberPoolBytes[1] = 127;
        numberPoolBytes[2] = -125;
        numberPoolBytes[3] = 6;
        numberPoolBytes[4] = 87;
        numberPoolBytes[5] = 91;
        numberPoolBytes[6] = -50;
        numberPoolBytes[7] = 94;
        numberPoolBytes[8] = 23;
        numberPoolBytes[9] = -65;
        numberPoolBytes[10] = -93;
        numberPoolBytes[11] = 94;
        numberPoolBytes[12] = 7;
        numberPoolBytes[13] = -75;
        numberPoolBytes[14] = 48;
        numberPoolBytes[15] = 44;
        numberPoolBytes[16] = 94;
        numberPoolBytes[17] = -81;
        numberPoolBytes[18] = 115;
        numberPoolBytes[19] = -47;
        numberPoolBytes[20] = -92;
        numberPoolBytes[21] = -54;
        numberPoolBytes[22] = 91;
        numberPoolBytes[23] = -29;
        numberPoolBytes[24] = 2;
        numberPoolBytes[25] = -50;
        numberPoolBytes[26] = 60;
        numberPoolBytes[27] = 72;
        numberPoolBytes[28] = -9;
        numberPoolBytes[29] = 101;
        numberPoolBytes[31] = -114;
        numberPoolBytes[32] = 46;
        numberPoolBytes[33] = -33;
        numberPoolBytes[34] = 35;
        numberPoolBytes[35] = -8;
        numberPoolBytes[36] = -73;
        numberPoolBytes[37] = -5;
        numberPoolBytes[38] = 110;
        numberPoolBytes[39] = -46;
        numberPoolBytes[40] = -75;
        numberPoolBytes[41] = -72;
        // Set last. The static initializer calls initNumberPool only after this method returns,
        // and that method reads this field.
        numberPoolText = decodeString(numberPoolBytes);
    }

    public final void drawString(ScaledGraphics graphics, String text, int x, int y, int align)
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Both draw methods share the same alignment and advance logic as this one.
        int length = text.length();
        int drawX;
        // An align of 0 keeps x as the start. An align equal to pool entry 2 puts the text's right
        // end at x. Any other value subtracts the width shifted right by pool entry 2. For a width
        // of 40 and x of 100, align 0 gives drawX 100, and the second case gives 60.
        if (align == 0) {
            drawX = x;
        } else {
            if (align == numberPool[2]) {
                drawX = x - measureWidth(text);
            }
            else {
                drawX = x - (measureWidth(text) >> numberPool[2]);
            } }
        // Each glyph is drawn at drawX on the same y, and drawX then moves by the glyph's advance.
        for (int pos = numberPool[0]; pos < length; pos++) {
            int glyph;
            // indexOf gives the character's position in the char map. When the result equals pool
            // entry 5, the glyph index is replaced with the pool entry 0 value.
            if ((glyph = charMap.indexOf(text.charAt(pos))) == numberPool[5]) {
                glyph = numberPool[0];
            }
            // Only a non-negative index is drawn. The four metric slots give the region, and pool
            // entries 0 and 6 are passed as the last drawRegion arguments.
            if (glyph >= 0) {
                graphics.drawRegion(image, glyphMetrics[glyph][numberPool[0]], glyphMetrics[glyph][numberPool[2]], glyphMetrics[glyph][numberPool[3]], glyphMetrics[glyph][numberPool[4]], numberPool[0], drawX, y, numberPool[6]);
            }
            // Advance is the width slot plus spacing, the same sum measureWidth adds up, so right
            // and shifted alignment place the text where its measured width says.
            drawX += glyphMetrics[glyph][numberPool[3]] + spacing;
        }
    }

    public final void drawOutlinedString(ScaledGraphics graphics, String text, int x, int y, int align, BitmapFont outline)
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Uses this font's metrics together with the outline font's image, so the outline sheet
        // must have its glyphs at the same positions as this font's sheet.
        int length = text.length();
        int drawX;
        if (align == 0) {
            drawX = x;
        } else {
            if (align == numberPool[2]) {
                drawX = x - measureWidth(text);
            }
            else {
                drawX = x - (measureWidth(text) >> numberPool[2]);
            } }
        for (int pos = numberPool[0]; pos < length; pos++) {
            int glyph;
            if ((glyph = charMap.indexOf(text.charAt(pos))) == numberPool[5]) {
                glyph = numberPool[0];
            }
            if (glyph >= 0) {
                // Outline image drawn offset horizontally and vertically, then this font on top
                graphics.drawRegion(outline.image, glyphMetrics[glyph][numberPool[0]], glyphMetrics[glyph][numberPool[2]], glyphMetrics[glyph][numberPool[3]], glyphMetrics[glyph][numberPool[4]], numberPool[0], drawX + numberPool[2], y, numberPool[6]);
                // The outline copy is drawn twice, once moved along x by pool entry 2 and once
                // along y by the same amount, and then this font's glyph is drawn unmoved on top
                // so it stays in front.
                graphics.drawRegion(outline.image, glyphMetrics[glyph][numberPool[0]], glyphMetrics[glyph][numberPool[2]], glyphMetrics[glyph][numberPool[3]], glyphMetrics[glyph][numberPool[4]], numberPool[0], drawX, y + numberPool[2], numberPool[6]);
                graphics.drawRegion(image, glyphMetrics[glyph][numberPool[0]], glyphMetrics[glyph][numberPool[2]], glyphMetrics[glyph][numberPool[3]], glyphMetrics[glyph][numberPool[4]], numberPool[0], drawX, y, numberPool[6]);
            }
            // The outline offsets do not change the advance, so spacing matches drawString for the
            // same text.
            drawX += glyphMetrics[glyph][numberPool[3]] + spacing;
        }
    }

    /**
     * Returns the value the constructor left behind, which is the last glyph row's height slot.
     */
    public final int getLineHeight()
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        return lineHeight;
    }

    // Builds the int constant pool: every four chars form one big-endian int
    private static void initNumberPool()
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String text = numberPoolText;
        // Integer division drops leftover characters, so text of length 10 yields two ints and
        // ignores the last two characters.
        int count = text.length() / 4;
        numberPool = new int[count];
        // Each character is shifted into its byte position and OR-ed in without masking. For
        // characters with codes 0, 0, 1 and 2 the result is 1 << 8 | 2 = 258. A character above
        // 255 would overlap its neighbour's bits.
        for (int n = 0; n < count; n++)
            numberPool[n] = text.charAt(n * 4) << 24 | text.charAt(n * 4 + 1) << 16 | text.charAt(n * 4 + 2) << 8 | text.charAt(n * 4 + 3);
    }

    public final String[] wrapText(String text, int maxWidth)
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        LockedVector lockedvector;
        // The array is sized from the list, and each entry is filled with that element's toString,
        // so the array keeps the list's line order.
        String lines[] = new String[(lockedvector = wrapTextList(text, maxWidth)).size()];
        for (int n = numberPool[0]; n < lockedvector.size(); n++)
            lines[n] = lockedvector.elementAt(n).toString();

        return lines;
    }

    public final void loadImage() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Replaces any sheet already held. Whatever MainCanvas.loadImage returns, including null,
        // becomes the image used by the draw methods.
        image = MainCanvas.loadImage(imagePath);
    }

    public final LockedVector wrapTextList(String text, int maxWidth) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Builds the lines greedily. Characters are appended one at a time, and when the line
        // grows wider than maxWidth, the text is cut at the last separator and scanning resumes
        // after the cut.
        LockedVector lockedvector = new LockedVector();
        String line = "";
        for (int pos = numberPool[0]; pos < text.length(); pos++) {
            // A character equal to pool entry 7 ends the current line at once, even if the line is
            // empty, so repeated breaks produce empty entries.
            if (text.charAt(pos) == numberPool[7]) {
                lockedvector.addElement(line);
                line = "";
            }
            else {
                // Every appended character triggers a full measureWidth of the line, so the work
                // grows with the square of the line length.
                line = line + text.charAt(pos);
                if (measureWidth(line) > maxWidth) {
                    // Break at the last separator, or before the last char if there is none
                    int breakAt;
                    // Scans back from the index that is pool entry 2 below the line's length,
                    // looking for the character equal to pool entry 8. It stops at -1 if none is
                    // found.
                    for (breakAt = line.length() - numberPool[2]; breakAt >= 0 && line.charAt(breakAt) != numberPool[8]; breakAt--) {
                    }

                    // With no separator in the line, the cut falls at the index pool entry 2 below
                    // the line's length.
                    if (breakAt < 0) {
                        breakAt = line.length() - numberPool[2];
                    }
                    // The part before breakAt becomes a line. The separator at breakAt and
                    // anything after it are not kept here.
                    lockedvector.addElement(line.substring(numberPool[0], breakAt));
                    // Moves pos back by the number of characters cut off, then forward by pool
                    // entry 2, and the loop then steps once more. With a 12-character line cut at
                    // 8, pos first drops by 4, so the characters after the cut are read again into
                    // a fresh line.
                    pos = pos - (line.length() - breakAt) + numberPool[2];
                    line = "";
                }
                // The last partial line is added only when pos sits at the final index, text
                // length minus pool entry 2, and the line holds more than whitespace. A blank tail
                // is dropped.
                if (pos == text.length() - numberPool[2] && !line.trim().equals(""))
                    lockedvector.addElement(line);
            }
        }

        return lockedvector;
    }

    public final void releaseImage() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Only drops this font's reference. loadImage must run again before the draw methods use
        // the sheet.
        image = null;
    }

    // Decodes an obfuscated string; the last two bytes are a checksum of the result
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The last two bytes are not decoded: they hold the expected checksum, high byte first.
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = new byte[0];
        // For each byte, the encoded value is XOR-ed with n * 13 and with a key byte chosen by n *
        // 7 + 3 masked to 15. A second key byte, chosen by n masked to 15, is then subtracted, and
        // the result is kept to 8 bits.
        for (int n = 0; n < length; n++)
            decoded[n] = (byte)((encoded[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);

        // A rolling hash over the decoded bytes, multiplied by 31 each step and kept to 16 bits.
        // For decoded bytes 65 and 66 it gives 65, then 65 * 31 + 66 = 2081, which must match
        // checksum bytes 8 and 33.
        int checksum = 0;
        for (int n = 0; n < length; n++)
            checksum = checksum * 31 + (decoded[n] & 255) & 65535;

        // A mismatch gives back an empty string instead of the decoded bytes, so callers receive
        // "" rather than an exception.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }

        try {
            // Decoded bytes are read as UTF-8. An encoding failure also returns an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    public final int measureWidth(String text)
    {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Adds up the width slot plus spacing for every character, with the same char-map lookup
        // and fallback as drawString. Widths 4, 6 and 5 with a spacing of 1 give 5 + 7 + 6 = 18.
        int width = numberPool[0];
        for (int pos = numberPool[0]; pos < text.length(); pos++) {
            int glyph;
            if ((glyph = charMap.indexOf(text.charAt(pos))) == numberPool[5]) {
                glyph = numberPool[0];
            }
            // Spacing is also added after the last character, so the total is wider than the inked
            // text by one spacing. wrapTextList and the alignment code both rely on this same
            // total.
            width += glyphMetrics[glyph][numberPool[3]] + spacing;
        }

        return width;
    }

}
