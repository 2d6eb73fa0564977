/*
 * Integer trigonometry tables plus small game helpers: random numbers, countdown text, string
 * splitting, point distance and resetting a graphics context. Class initialization decodes a byte
 * array into a string and unpacks it into the int pool `constants`. It then fills `sinTable` from
 * index/value pairs taken from that pool. `buildTanTable` derives `cosTable` and `tanTable` from
 * `sinTable` and must be called before `cosine`, `cosScaled` or `atan2Degrees`, because until then
 * those arrays are null. `sine` and `cosine` wrap angles at 360 and fold every range onto the one
 * stored range by mirroring and sign changes; the scaled variants multiply and shift back by the
 * table's fixed-point shift.
 */
package unnamed;

import java.util.Random;

public final class TrigMath {
    /**
     * Fixed-point tangent for each index from constants[1] to constants[2], scaled by the same
     * left shift constants[4] that `atan2Degrees` applies to its ratio, so the two can be compared
     * directly; null until `buildTanTable` runs.
     */
    private static int[] tanTable;
    private static int opaqueGuard;
    /**
     * Cosine values for the stored range, mirrored out of `sinTable` by `buildTanTable`; `cosine`
     * and `cosScaled` read it and fail with a null reference if it was never built.
     */
    private static short[] cosTable;
    /**
     * Sine values for the stored range, filled once during class initialization; every other table
     * is derived from it.
     */
    private static short[] sinTable;
    /**
     * Single generator shared by `nextRandom` and `randomInRange`, created at the end of class
     * initialization.
     */
    private static Random random;
    /**
     * Decoded text whose chars are regrouped four at a time into `constants`; set by `initEncoded`
     * and read only by `unpackConstants`.
     */
    private static String packedConstants;
    /**
     * Int pool read by almost every method for table sizes, index bounds, shift amounts and
     * sentinels; unusable before `unpackConstants` has run.
     */
    private static int[] constants;

    static {
        // Order matters: `unpackConstants` reads `packedConstants`, which only `initEncoded` sets,
        // and every `constants` read below needs the pool unpacked first.
        initEncoded();
        unpackConstants();
        // Sized by constants[0], the same length `buildTanTable` uses for the cosine and tangent
        // tables, so an index valid in one table is valid in all three.
        short[] table = new short[constants[0]];
        // Each assignment stores a pool value at a pool index, so the whole table is fixed by the
        // decoded data; any slot not named here keeps Java's default of zero.
        table[constants[1]] = (short) constants[1];

        table[constants[8]] = (short) constants[10];
        table[constants[9]] = (short) constants[11];

        table[constants[12]] = (short) constants[13];
        table[constants[14]] = (short) constants[15];
        table[constants[16]] = (short) constants[17];
        table[constants[18]] = (short) constants[19];
        table[constants[20]] = (short) constants[21];
        table[constants[22]] = (short) constants[23];
        table[constants[24]] = (short) constants[25];
        table[constants[4]] = (short) constants[26];
        table[constants[27]] = (short) constants[28];
        table[constants[29]] = (short) constants[30];
        table[constants[31]] = (short) constants[32];
        table[constants[33]] = (short) constants[34];
        table[constants[35]] = (short) constants[36];
        table[constants[37]] = (short) constants[38];
        table[constants[39]] = (short) constants[40];
        table[constants[10]] = (short) constants[41];
        table[constants[42]] = (short) constants[43];
        table[constants[44]] = (short) constants[45];
        table[constants[46]] = (short) constants[47];
        table[constants[48]] = (short) constants[49];
        table[constants[50]] = (short) constants[51];
        table[constants[52]] = (short) constants[53];
        table[constants[54]] = (short) constants[55];
        table[constants[56]] = (short) constants[57];
        table[constants[58]] = (short) constants[59];
        table[constants[60]] = (short) constants[61];
        table[constants[62]] = (short) constants[63];
        table[constants[64]] = (short) constants[65];
        table[constants[66]] = (short) constants[67];
        table[constants[68]] = (short) constants[69];
        table[constants[70]] = (short) constants[71];
        table[constants[72]] = (short) constants[73];
        table[constants[74]] = (short) constants[75];
        table[constants[11]] = (short) constants[76];
        table[constants[77]] = (short) constants[78];
        table[constants[79]] = (short) constants[80];
        table[constants[81]] = (short) constants[82];
        table[constants[83]] = (short) constants[84];
        table[constants[85]] = (short) constants[86];
        table[constants[87]] = (short) constants[88];
        table[constants[89]] = (short) constants[90];
        table[constants[91]] = (short) constants[92];
        table[constants[93]] = (short) constants[94];
        table[constants[95]] = (short) constants[96];
        table[constants[97]] = (short) constants[98];
        table[constants[99]] = (short) constants[100];
        table[constants[101]] = (short) constants[102];
        table[constants[103]] = (short) constants[104];
        table[constants[105]] = (short) constants[106];
        table[constants[107]] = (short) constants[108];
        table[constants[109]] = (short) constants[110];
        table[constants[13]] = (short) constants[111];
        table[constants[112]] = (short) constants[113];
        table[constants[114]] = (short) constants[115];
        table[constants[116]] = (short) constants[117];
        table[constants[118]] = (short) constants[119];
        table[constants[120]] = (short) constants[121];
        table[constants[122]] = (short) constants[123];
        table[constants[124]] = (short) constants[125];
        table[constants[126]] = (short) constants[127];
        table[constants[128]] = (short) constants[129];
        table[constants[130]] = (short) constants[131];
        table[constants[132]] = (short) constants[133];
        table[constants[134]] = (short) constants[135];
        table[constants[136]] = (short) constants[137];
        table[constants[138]] = (short) constants[139];
        table[constants[140]] = (short) constants[141];
        table[constants[142]] = (short) constants[143];
        table[constants[15]] = (short) constants[144];
        table[constants[145]] = (short) constants[146];
        table[constants[147]] = (short) constants[148];
        table[constants[149]] = (short) constants[150];
        table[constants[151]] = (short) constants[152];
        table[constants[153]] = (short) constants[154];
        table[constants[155]] = (short) constants[156];
        table[constants[157]] = (short) constants[158];
        table[constants[159]] = (short) constants[160];
        table[constants[161]] = (short) constants[162];
        table[constants[163]] = (short) constants[164];
        table[constants[165]] = (short) constants[166];
        table[constants[167]] = (short) constants[168];
        table[constants[169]] = (short) constants[170];
        table[constants[171]] = (short) constants[172];
        table[constants[173]] = (short) constants[174];
        table[constants[175]] = (short) constants[176];
        table[constants[177]] = (short) constants[176];
        table[constants[17]] = (short) constants[178];
        table[constants[2]] = (short) constants[178];
        // The table is published only after every slot has been written, so `sine` and
        // `buildTanTable` always read the finished contents.
        sinTable = table;
        // Constructed without a seed, so the sequence differs from run to run; it is created after
        // the tables and does not depend on the pool.
        random = new Random();
    }

    /**
     * Builds the encoded byte array and stores its decoded text in `packedConstants`; it runs
     * once, from the static initializer, before `unpackConstants`.
     */
    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Slots that receive no assignment below stay zero, since Java zero-fills new arrays.
        byte[] gl = new byte[774];

        gl[0] = -4;
        gl[1] = -48;
        gl[2] = 70;
        gl[3] = -6;
        gl[4] = -104;
        gl[5] = -102;
        gl[6] = -19;
        gl[7] = -126;
        gl[8] = 14;
        gl[9] = 12;
        gl[10] = 122;
        gl[11] = 73;
        gl[12] = -127;
        gl[13] = 92;
        gl[14] = 35;
        gl[15] = 25;
        gl[16] = 83;
        gl[17] = 95;
        gl[18] = 117;
        gl[19] = 65;
        gl[20] = -88;
        gl[21] = -54;
        gl[22] = -73;
        gl[23] = -14;
        gl[24] = 94;
        gl[25] = 60;
        gl[26] = 108;
        gl[27] = 63;
        gl[28] = -2;
        gl[29] = -53;
        gl[30] = 77;
        gl[31] = 6;
        gl[32] = 92;
        gl[33] = 112;
        gl[34] = -25;
        gl[35] = -23;
        gl[36] = 120;
        gl[37] = 58;
        gl[38] = 77;
        gl[39] = 35;
        gl[40] = 110;
        gl[41] = 108;
        gl[42] = -38;
        gl[43] = 1;
        gl[44] = -82;
        gl[45] = -5;
        gl[46] = -100;
        gl[47] = -22;
        gl[48] = -116;
        gl[49] = -96;
        gl[50] = -42;
        gl[51] = 125;
        gl[52] = 8;
        gl[53] = 106;
        gl[54] = 29;
        gl[55] = 21;
        gl[56] = -66;
        gl[57] = -100;
        gl[58] = 10;
        gl[59] = 29;
        gl[60] = -98;
        gl[61] = -85;
        gl[62] = -20;
        gl[63] = -88;
        gl[64] = -68;
        gl[65] = -112;
        gl[66] = 6;
        gl[67] = -82;
        gl[68] = -40;
        gl[69] = 90;
        gl[70] = 45;
        gl[71] = 71;
        gl[72] = -50;
        gl[73] = -52;
        gl[74] = 58;
        gl[75] = 10;
        gl[76] = 78;
        gl[77] = 91;
        gl[78] = 60;
        gl[79] = -98;
        gl[80] = -20;
        gl[81] = -64;
        gl[82] = 118;
        gl[83] = 26;
        gl[84] = -24;
        gl[85] = -118;
        gl[86] = -3;
        gl[87] = -87;
        gl[88] = 30;
        gl[89] = -4;
        gl[90] = 106;
        gl[91] = 54;
        gl[92] = 62;
        gl[93] = 11;
        gl[94] = 12;
        gl[95] = 76;
        gl[96] = 28;
        gl[97] = 48;
        gl[98] = -90;
        gl[99] = 115;
        gl[100] = 9;
        gl[101] = -6;
        gl[102] = -115;
        gl[103] = -30;
        gl[104] = 55;
        gl[105] = 44;
        gl[106] = -102;
        gl[107] = 67;
        gl[108] = -84;
        gl[109] = 91;
        gl[110] = 92;
        gl[111] = 68;
        gl[112] = 76;
        gl[113] = 62;
        gl[114] = 64;
        gl[115] = 97;
        gl[116] = 72;
        gl[117] = 42;
        gl[118] = 80;
        gl[119] = -46;
        gl[120] = 126;
        gl[121] = 92;
        gl[122] = 15;
        gl[123] = -112;
        gl[124] = -34;
        gl[125] = -21;
        gl[126] = -84;
        gl[127] = -32;
        gl[128] = 124;
        gl[129] = 80;
        gl[130] = -58;
        gl[131] = -46;
        gl[132] = -93;
        gl[133] = 26;
        gl[134] = 109;
        gl[135] = 2;
        gl[136] = -109;
        gl[137] = -116;
        gl[138] = -6;
        gl[139] = 35;
        gl[140] = -51;
        gl[141] = -15;
        gl[142] = -4;
        gl[143] = -92;
        gl[144] = -84;
        gl[145] = -110;
        gl[146] = 54;
        gl[147] = -63;
        gl[148] = 40;
        gl[149] = -115;
        gl[150] = -123;
        gl[151] = 114;
        gl[152] = -34;
        gl[153] = -68;
        gl[154] = 27;
        gl[155] = -13;
        gl[156] = 126;
        gl[157] = 74;
        gl[158] = -59;
        gl[159] = -12;
        gl[160] = -36;
        gl[161] = -16;
        gl[162] = 86;
        gl[163] = -15;
        gl[164] = -8;
        gl[165] = -69;
        gl[166] = -41;
        gl[167] = -94;
        gl[168] = -18;
        gl[169] = -20;
        gl[170] = 109;
        gl[171] = -125;
        gl[172] = 46;
        gl[173] = 122;
        gl[174] = 55;
        gl[175] = 4;
        gl[176] = 12;
        gl[177] = 33;
        gl[178] = 10;
        gl[179] = -95;
        gl[180] = -120;
        gl[181] = -22;
        gl[182] = -120;
        gl[183] = -110;
        gl[184] = 62;
        gl[185] = 27;
        gl[186] = -7;
        gl[187] = 83;
        gl[188] = 30;
        gl[189] = 43;
        gl[190] = 88;
        gl[191] = 84;
        gl[192] = 60;
        gl[193] = 17;
        gl[194] = -28;
        gl[195] = 81;
        gl[196] = 88;
        gl[197] = -38;
        gl[198] = -70;
        gl[199] = -62;
        gl[200] = 78;
        gl[201] = 75;
        gl[202] = 43;
        gl[203] = 99;
        gl[204] = -50;
        gl[205] = -37;
        gl[206] = -118;
        gl[207] = 100;
        gl[208] = 108;
        gl[209] = 65;
        gl[210] = 48;
        gl[211] = -127;
        gl[212] = 104;
        gl[213] = 10;
        gl[214] = 125;
        gl[215] = 25;
        gl[216] = -98;
        gl[217] = 124;
        gl[218] = -19;
        gl[219] = 113;
        gl[220] = 14;
        gl[221] = -117;
        gl[222] = -116;
        gl[223] = -76;
        gl[224] = -124;
        gl[225] = -80;
        gl[226] = 38;
        gl[227] = 48;
        gl[228] = -2;
        gl[229] = -38;
        gl[230] = 13;
        gl[231] = 98;
        gl[232] = -82;
        gl[233] = 67;
        gl[234] = 26;
        gl[235] = -61;
        gl[236] = 111;
        gl[237] = -3;
        gl[238] = -115;
        gl[239] = -60;
        gl[240] = -52;
        gl[241] = -32;
        gl[242] = 40;
        gl[243] = -31;
        gl[244] = -56;
        gl[245] = -85;
        gl[246] = -104;
        gl[247] = -45;
        gl[248] = -2;
        gl[249] = -36;
        gl[250] = 74;
        gl[251] = -72;
        gl[252] = 94;
        gl[253] = 107;
        gl[254] = 45;
        gl[255] = 41;
        gl[256] = 109;
        gl[257] = -48;
        gl[258] = 70;
        gl[259] = -111;
        gl[260] = -92;
        gl[261] = -102;
        gl[262] = -19;
        gl[263] = -125;
        gl[264] = -55;
        gl[265] = 107;
        gl[266] = 122;
        gl[267] = -93;
        gl[268] = 14;
        gl[269] = 6;
        gl[270] = 124;
        gl[271] = 36;
        gl[272] = 45;
        gl[273] = 95;
        gl[274] = 102;
        gl[275] = 65;
        gl[276] = -88;
        gl[277] = -54;
        gl[278] = -93;
        gl[279] = -14;
        gl[280] = 94;
        gl[281] = 58;
        gl[282] = -86;
        gl[283] = 115;
        gl[284] = -2;
        gl[285] = -53;
        gl[286] = 115;
        gl[287] = 116;
        gl[288] = 92;
        gl[289] = 110;
        gl[290] = -43;
        gl[291] = 113;
        gl[292] = 120;
        gl[293] = 58;
        gl[294] = 109;
        gl[295] = 34;
        gl[296] = 110;
        gl[297] = 106;
        gl[298] = -5;
        gl[299] = 3;
        gl[300] = -82;
        gl[301] = -5;
        gl[302] = -67;
        gl[303] = -124;
        gl[304] = -116;
        gl[305] = -66;
        gl[306] = -124;
        gl[307] = 33;
        gl[308] = 8;
        gl[309] = 106;
        gl[310] = 63;
        gl[311] = 18;
        gl[312] = -66;
        gl[313] = -102;
        gl[314] = 73;
        gl[315] = -45;
        gl[316] = -98;
        gl[317] = -85;
        gl[318] = -49;
        gl[319] = -44;
        gl[320] = -68;
        gl[321] = -114;
        gl[322] = 73;
        gl[323] = -47;
        gl[324] = -40;
        gl[325] = 92;
        gl[326] = -9;
        gl[327] = 66;
        gl[328] = -50;
        gl[329] = -52;
        gl[330] = 17;
        gl[331] = -29;
        gl[332] = 78;
        gl[333] = 93;
        gl[334] = -44;
        gl[335] = -28;
        gl[336] = -20;
        gl[337] = -64;
        gl[338] = 92;
        gl[339] = -127;
        gl[340] = -24;
        gl[341] = -116;
        gl[342] = 11;
        gl[343] = -78;
        gl[344] = 30;
        gl[345] = -4;
        gl[346] = 67;
        gl[347] = -77;
        gl[348] = 62;
        gl[349] = 13;
        gl[350] = 78;
        gl[351] = -56;
        gl[352] = 28;
        gl[353] = 48;
        gl[354] = -90;
        gl[355] = -23;
        gl[356] = -72;
        gl[357] = -6;
        gl[358] = -113;
        gl[359] = -92;
        gl[360] = -72;
        gl[361] = 44;
        gl[362] = -102;
        gl[363] = 67;
        gl[364] = 55;
        gl[365] = 59;
        gl[366] = 92;
        gl[367] = 58;
        gl[368] = 14;
        gl[369] = -64;
        gl[370] = -106;
        gl[371] = 97;
        gl[372] = 72;
        gl[373] = 116;
        gl[374] = 93;
        gl[375] = -46;
        gl[376] = 120;
        gl[377] = 26;
        gl[378] = 25;
        gl[379] = 19;
        gl[380] = -34;
        gl[381] = -21;
        gl[382] = -121;
        gl[383] = -108;
        gl[384] = 124;
        gl[385] = 78;
        gl[387] = -37;
        gl[388] = 24;
        gl[389] = 26;
        gl[390] = 109;
        gl[391] = 62;
        gl[392] = -114;
        gl[393] = -116;
        gl[394] = -4;
        gl[395] = 96;
        gl[396] = 9;
        gl[397] = -101;
        gl[398] = -4;
        gl[399] = -92;
        gl[400] = 65;
        gl[401] = -128;
        gl[402] = 54;
        gl[403] = -61;
        gl[404] = -19;
        gl[405] = -2;
        gl[406] = 61;
        gl[407] = 114;
        gl[408] = -34;
        gl[409] = 78;
        gl[410] = 42;
        gl[411] = -13;
        gl[412] = 124;
        gl[413] = 12;
        gl[414] = 109;
        gl[415] = -12;
        gl[416] = -36;
        gl[417] = -16;
        gl[418] = 53;
        gl[419] = -15;
        gl[420] = -8;
        gl[421] = -68;
        gl[422] = -120;
        gl[423] = 31;
        gl[424] = -18;
        gl[425] = -20;
        gl[426] = 90;
        gl[427] = -77;
        gl[428] = 46;
        gl[429] = 123;
        gl[430] = 30;
        gl[431] = 57;
        gl[432] = 117;
        gl[433] = 32;
        gl[434] = 86;
        gl[435] = -95;
        gl[436] = -33;
        gl[437] = -22;
        gl[438] = -99;
        gl[439] = -107;
        gl[440] = 59;
        gl[441] = 28;
        gl[442] = -118;
        gl[443] = 83;
        gl[444] = -52;
        gl[445] = 43;
        gl[446] = 108;
        gl[447] = 41;
        gl[448] = 44;
        gl[449] = 16;
        gl[450] = -122;
        gl[451] = 81;
        gl[452] = 13;
        gl[453] = -38;
        gl[454] = -83;
        gl[455] = -59;
        gl[456] = 34;
        gl[457] = 76;
        gl[458] = -70;
        gl[459] = 99;
        gl[460] = 26;
        gl[461] = -37;
        gl[462] = -68;
        gl[463] = 25;
        gl[464] = -117;
        gl[465] = 64;
        gl[466] = -10;
        gl[467] = 1;
        gl[468] = 51;
        gl[469] = 10;
        gl[470] = 125;
        gl[471] = 53;
        gl[472] = -24;
        gl[473] = 124;
        gl[474] = -22;
        gl[475] = 48;
        gl[476] = 114;
        gl[477] = -117;
        gl[478] = -116;
        gl[479] = -76;
        gl[480] = 107;
        gl[481] = -80;
        gl[482] = 38;
        gl[483] = 50;
        gl[484] = 113;
        gl[485] = 122;
        gl[486] = 13;
        gl[487] = 98;
        gl[488] = -26;
        gl[489] = -84;
        gl[490] = 26;
        gl[491] = -64;
        gl[492] = -97;
        gl[493] = -69;
        gl[494] = -36;
        gl[495] = -60;
        gl[496] = 53;
        gl[497] = -32;
        gl[498] = 22;
        gl[499] = -30;
        gl[500] = -75;
        gl[501] = -86;
        gl[502] = -35;
        gl[503] = 82;
        gl[504] = -80;
        gl[505] = -36;
        gl[506] = 74;
        gl[507] = -112;
        gl[508] = -70;
        gl[509] = 107;
        gl[510] = 44;
        gl[511] = 20;
        gl[512] = 7;
        gl[513] = -48;
        gl[514] = 70;
        gl[515] = -110;
        gl[516] = 10;
        gl[517] = -102;
        gl[518] = -19;
        gl[519] = -126;
        gl[520] = 66;
        gl[521] = 12;
        gl[522] = 122;
        gl[523] = -96;
        gl[524] = -103;
        gl[525] = 27;
        gl[526] = 124;
        gl[527] = 36;
        gl[528] = -47;
        gl[530] = -74;
        gl[531] = 66;
        gl[532] = 110;
        gl[533] = 74;
        gl[534] = -67;
        gl[535] = -14;
        gl[536] = 94;
        gl[537] = -2;
        gl[538] = -86;
        gl[539] = 115;
        gl[540] = -3;
        gl[541] = -115;
        gl[542] = -60;
        gl[543] = 116;
        gl[544] = 92;
        gl[545] = 112;
        gl[546] = -91;
        gl[547] = 113;
        gl[548] = 120;
        gl[549] = 61;
        gl[550] = 15;
        gl[551] = -78;
        gl[552] = 110;
        gl[553] = 108;
        gl[554] = -38;
        gl[555] = -61;
        gl[556] = -82;
        gl[557] = -5;
        gl[558] = -97;
        gl[559] = -70;
        gl[560] = 20;
        gl[561] = -96;
        gl[562] = -42;
        gl[563] = 33;
        gl[564] = 79;
        gl[565] = 106;
        gl[566] = 29;
        gl[567] = 21;
        gl[568] = 120;
        gl[569] = -4;
        gl[570] = 10;
        gl[571] = -45;
        gl[572] = -98;
        gl[573] = 109;
        gl[574] = -20;
        gl[575] = -44;
        gl[576] = -65;
        gl[577] = -50;
        gl[578] = -83;
        gl[579] = -47;
        gl[580] = -40;
        gl[581] = 90;
        gl[582] = -24;
        gl[583] = 66;
        gl[584] = -50;
        gl[585] = -55;
        gl[586] = -4;
        gl[587] = 84;
        gl[588] = 78;
        gl[589] = 91;
        gl[590] = 60;
        gl[591] = 88;
        gl[592] = -20;
        gl[593] = -64;
        gl[594] = 113;
        gl[595] = 67;
        gl[596] = 51;
        gl[597] = -118;
        gl[598] = -3;
        gl[599] = -78;
        gl[600] = 91;
        gl[601] = -4;
        gl[602] = 106;
        gl[603] = -80;
        gl[604] = 124;
        gl[605] = 119;
        gl[606] = 12;
        gl[607] = 52;
        gl[608] = 28;
        gl[609] = -22;
        gl[610] = -90;
        gl[611] = -79;
        gl[612] = -67;
        gl[613] = 61;
        gl[614] = 15;
        gl[615] = -30;
        gl[616] = 46;
        gl[617] = 41;
        gl[618] = 95;
        gl[619] = -37;
        gl[620] = -18;
        gl[621] = 59;
        gl[622] = 92;
        gl[623] = -4;
        gl[624] = 76;
        gl[625] = 96;
        gl[626] = -111;
        gl[627] = -94;
        gl[628] = -6;
        gl[629] = 42;
        gl[630] = 93;
        gl[631] = -46;
        gl[632] = 39;
        gl[633] = 92;
        gl[634] = -54;
        gl[635] = 16;
        gl[636] = -99;
        gl[637] = 124;
        gl[638] = -84;
        gl[639] = -108;
        gl[640] = 124;
        gl[641] = -122;
        gl[642] = -58;
        gl[643] = 17;
        gl[644] = 29;
        gl[645] = -35;
        gl[646] = -11;
        gl[647] = 2;
        gl[648] = -114;
        gl[649] = -116;
        gl[650] = -73;
        gl[651] = 35;
        gl[652] = -114;
        gl[653] = -100;
        gl[654] = -65;
        gl[655] = 71;
        gl[656] = -84;
        gl[657] = -128;
        gl[658] = 54;
        gl[659] = -75;
        gl[660] = 40;
        gl[661] = 74;
        gl[662] = 56;
        gl[663] = 53;
        gl[664] = 56;
        gl[665] = -68;
        gl[666] = 42;
        gl[667] = -13;
        gl[668] = -125;
        gl[669] = 75;
        gl[670] = -52;
        gl[671] = -119;
        gl[672] = -97;
        gl[673] = 74;
        gl[674] = 102;
        gl[675] = -15;
        gl[676] = -8;
        gl[677] = -56;
        gl[678] = -51;
        gl[679] = -94;
        gl[680] = -23;
        gl[681] = -87;
        gl[682] = -12;
        gl[683] = -125;
        gl[684] = 46;
        gl[685] = 123;
        gl[686] = -45;
        gl[687] = 4;
        gl[688] = 12;
        gl[689] = 63;
        gl[690] = -111;
        gl[691] = 116;
        gl[692] = -120;
        gl[693] = -22;
        gl[694] = -99;
        gl[695] = 66;
        gl[696] = 62;
        gl[697] = 28;
        gl[698] = -113;
        gl[699] = 16;
        gl[700] = 78;
        gl[701] = 43;
        gl[702] = 108;
        gl[703] = 84;
        gl[704] = -19;
        gl[705] = 16;
        gl[706] = -122;
        gl[707] = 82;
        gl[708] = -99;
        gl[709] = 13;
        gl[710] = -83;
        gl[711] = -62;
        gl[712] = 78;
        gl[713] = -102;
        gl[714] = -70;
        gl[715] = 99;
        gl[716] = -51;
        gl[717] = -100;
        gl[718] = -22;
        gl[719] = 100;
        gl[720] = 108;
        gl[721] = 64;
        gl[722] = -127;
        gl[723] = 1;
        gl[724] = 104;
        gl[725] = 13;
        gl[726] = 56;
        gl[727] = 122;
        gl[728] = -98;
        gl[729] = 124;
        gl[730] = -22;
        gl[731] = -33;
        gl[732] = -66;
        gl[733] = -117;
        gl[734] = -113;
        gl[735] = -119;
        gl[736] = -26;
        gl[737] = -80;
        gl[738] = 38;
        gl[739] = 49;
        gl[740] = 67;
        gl[741] = 122;
        gl[742] = 13;
        gl[743] = 101;
        gl[744] = 105;
        gl[745] = -32;
        gl[746] = 26;
        gl[747] = -61;
        gl[748] = 110;
        gl[749] = 97;
        gl[750] = -36;
        gl[751] = -60;
        gl[752] = -49;
        gl[753] = -65;
        gl[754] = -44;
        gl[755] = -31;
        gl[756] = -56;
        gl[757] = -86;
        gl[758] = 4;
        gl[759] = 82;
        gl[760] = -2;
        gl[761] = -39;
        gl[762] = -113;
        gl[763] = -44;
        gl[764] = 94;
        gl[765] = 107;
        gl[766] = 44;
        gl[767] = -68;
        gl[768] = -4;
        gl[769] = -48;
        gl[770] = 66;
        gl[771] = -111;
        gl[772] = 125;
        gl[773] = -114;
        // If the checksum in the last two bytes does not match, `decodeString` returns its
        // fallback text, and `unpackConstants` then produces a pool too short for the static
        // initializer.
        packedConstants = decodeString(gl);
    }

    /**
     * Reduces an angle by one subtraction and one addition of 360 instead of a modulo. The result
     * is only guaranteed to lie in the table's range for inputs within one turn of it, and `sine`,
     * `cosine` and the scaled variants depend on that range.
     */
    public static final int normalizeAngle(int angle) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Values at or above the bound constants[7] drop by one full turn; a value two or more
        // turns above remains too large.
        angle = angle >= constants[7] ? angle - 360 : angle;
        // A negative value gains one full turn; for example, -30 becomes 330, while -400 would
        // still be negative.
        angle = angle < 0 ? angle + 360 : angle;
        return angle;
    }

    /**
     * Returns an angle for the vector (x, y). It searches the tangent table for the first-range
     * angle of |y/x| in fixed point, then places that angle in the right range from the signs of x
     * and y. It requires `buildTanTable` to have run.
     */
    public static final int atan2Degrees(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Starting value; it is kept only when the search finds no table entry and falls back to
        // constants[1].
        int i = constants[1];
        // A zero x is handled on its own, so the division below never divides by zero; the vector
        // (0, 0) takes the `constants[6]` result because y > 0 is false.
        if (x == 0) {
            i = y > 0 ? constants[2] : constants[6];
        } else {
            // y is shifted by constants[4] before the division so the integer quotient keeps
            // fractional precision, at the same scale as `tanTable`. Taking the absolute value
            // lets the search use only the first range and leaves the signs for the quadrant steps
            // below.
            int tanCrack = Math.abs((y << constants[4]) / x);
            // first table angle whose tangent reaches the ratio
            for (i = constants[1]; i <= constants[2] && TrigMath.tanTable[i] < tanCrack; i++) {
            }
            // When every entry up to constants[2] is smaller than the ratio, the loop ends one
            // past that bound and the result falls back to constants[1].
            if (i > constants[2]) {
                i = constants[1];
            }
            // The sign tests move the first-range angle into its quadrant: negative x with
            // non-negative y mirrors about constants[5]; both negative adds half a turn of 180;
            // negative y with non-negative x mirrors about constants[7]. Non-negative x and y keep
            // the searched angle.
            if (y >= 0 && x < 0) {
                i = constants[5] - i;
            }
            if (y < 0 && x < 0) {
                i += 180;
            }
            if (y < 0 && x >= 0) {
                i = constants[7] - i;
            }
        }
        return i;
    }

    /**
     * Builds remaining-time text for a deadline of `ms` plus `extra` milliseconds, measured
     * against the wall clock. Only the two largest nonzero units are shown: days with hours, hours
     * with minutes, minutes with seconds, or seconds alone.
     */
    public static String formatCountdown(long ms, int extra) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // `extra` is widened to long before the sum. The division truncates toward zero, so a
        // deadline 2500 ms ahead gives 2 and one 900 ms ahead gives 0.
        long l = (ms + extra - System.currentTimeMillis()) / 1000L;
        // Deadlines that are already past, or less than one whole second away, return immediately
        // without any formatting.
        if (l <= 0L) {
            return "";
        } else {
            String s;
            long dd = 0L;
            long hh = 0L;
            // These defaults serve the under-a-minute case, where `mm` is 0 and `ss` is the whole
            // count; the branches below overwrite them for larger counts.
            long mm = l / 60L;
            long ss = l;
            // For 90000 seconds, `dd` = 1 and `hh` = 3600 / 3600 = 1; `mm` and `ss` keep their
            // defaults but the day branch never reads them.
            if (l >= 86400L) {
                dd = l / 86400L;
                hh = l % 86400L / 3600L;
            } else if (l >= 3600L) {
                hh = l / 3600L;
                mm = l % 3600L / 60L;
            } else if (l >= 60L) {
                mm = l / 60L;
                ss = l % 60L;
            }

            // When the hour count is zero, only the day count is printed; the minor unit is
            // appended only when it is at least one.
            if (dd > 0L) {
                if (hh < 1L) {
                    s = dd + "";
                } else if (hh < 10L) {
                    s = dd + "" + hh + "";
                } else {
                    s = dd + "" + hh + "";
                }

                return s;
            } else if (hh > 0L) {
                if (mm < 1L) {
                    s = hh + "";
                } else if (mm < 10L) {
                    s = hh + "" + mm + "";
                } else {
                    s = hh + "" + mm + "";
                }

                return s;
            } else if (mm > 0L) {
                if (ss < 10L) {
                    s = mm + "" + ss + "";
                } else {
                    s = mm + "" + ss + "";
                }

                return s;
            } else {
                // Under a minute, a single-digit second count is prefixed with a zero digit, so 7
                // seconds prints with two digits.
                if (ss < 10L) {
                    s = "0" + ss + "";
                } else {
                    s = ss + "";
                }
            }

            return s;
        }
    }

    /**
     * Looks up the cosine for an angle after wrapping it. Each range is folded onto the stored
     * `cosTable` range by mirroring about constants[5] or constants[7], with a negated result in
     * the two middle ranges.
     */
    public static final int cosine(int rad) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        rad = normalizeAngle(rad);
        // Direct lookup for the stored range; the lower bound also rejects a negative angle left
        // over from a `normalizeAngle` input more than one turn below zero.
        if (rad >= 0 && rad < constants[2]) {
            return TrigMath.cosTable[rad];
        } else if (rad >= constants[2] && rad < constants[5]) {
            return -TrigMath.cosTable[constants[5] - rad];
        } else {
            return rad >= constants[5] && rad < constants[6] ? -TrigMath.cosTable[rad - constants[5]] : TrigMath.cosTable[constants[7] - rad];
        }
    }

    /**
     * Returns a value from 0 up to but excluding `bound`; `Random.nextInt` throws
     * IllegalArgumentException unless `bound` is positive.
     */
    public static int nextRandom(int bound) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return TrigMath.random.nextInt(bound);
    }

    /**
     * Resets the graphics context for screen-space drawing. It passes the negated current
     * translation offsets to `translate` and then clips to the full `MainCanvas` screen size, so
     * earlier translation and clipping no longer limit later drawing.
     */
    public static void invertPosition(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The clip starts at constants[1] on both axes and spans `MainCanvas.screenWidth` by
        // `MainCanvas.screenHeight`.
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    /**
     * Scales a length by the sine of an angle. The table value and `radius` are multiplied first
     * and then shifted right by constants[4], the table's fixed-point shift. The arithmetic shift
     * rounds negative products toward negative infinity, so -3 >> 1 gives -2.
     */
    public static int sinScaled(int angle, int radius) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return sine(normalizeAngle(angle)) * radius >> constants[4];
    }

    /**
     * Derives the cosine and tangent tables from `sinTable`. It must run after class
     * initialization and before any call to `cosine`, `cosScaled` or `atan2Degrees`. Calling it
     * again replaces both arrays with new copies of the same values.
     */
    public static void buildTanTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only indices constants[1] to constants[2] are filled below; any slots past that range
        // keep zero.
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];

        // `cosTable` mirrors the sine table: cos[idx] = sin[constants[2] - idx], so reading from
        // both ends of the stored range gives the complementary angle.
        for (int idx = constants[1]; idx <= constants[2]; idx++) {
            cosTable[idx] = sinTable[constants[2] - idx];
            // Where the cosine is zero, the tangent has no finite quotient. The sentinel
            // constants[3] is stored instead and the division is skipped, which also prevents an
            // ArithmeticException.
            if (cosTable[idx] == 0) {
                tanTable[idx] = constants[3];
            } else {
                // The sine is shifted left by constants[4] before dividing, so the integer
                // quotient keeps fractional bits at the same scale that `atan2Degrees` uses for
                // its ratio.
                tanTable[idx] = (sinTable[idx] << constants[4]) / cosTable[idx];
            }
        }
    }

    /**
     * Returns a value from `min` up to but excluding `max`; for (5, 8) the results are 5, 6 or 7.
     * `max` must be greater than `min`, or `nextInt` throws. A difference that overflows int also
     * reaches `nextInt` as a non-positive bound.
     */
    public static int randomInRange(int min, int max) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return min + TrigMath.random.nextInt(max - min);
    }

    /**
     * Zero returns zero through the negation. Integer.MIN_VALUE returns itself, because its
     * negation overflows back to the same value.
     */
    public static int absolute(int val) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return val > 0 ? val : -val;
    }

    /**
     * Turns `packedConstants` into the int pool, four chars per value. It must run after
     * `initEncoded` and before anything reads `constants`.
     */
    private static void unpackConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String gl = packedConstants;
        // Integer division drops any trailing chars beyond a multiple of four. A string shorter
        // than four chars yields an empty pool, and the static initializer's first read of
        // constants[0] then throws.
        int size = gl.length() / 4;
        constants = new int[size];

        // every four chars form one big-endian int
        for (int i = 0; i < size; i++) {
            // For example, chars with codes 0, 0, 1 and 44 combine into 256 + 44 = 300.
            constants[i] = gl.charAt(i * 4) << 24 | gl.charAt(i * 4 + 1) << 16 | gl.charAt(i * 4 + 2) << 8 | gl.charAt(i * 4 + 3);
        }

    }

    /**
     * Splits `title` on each occurrence of `separator` by recursion, storing the pieces in order
     * starting at index `c`. The call with no separator left allocates the array, and each outer
     * level writes its own piece as the recursion unwinds.
     */
    public static String[] splitString(String title, String separator, int c) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int index;
        String[] dc;
        // An empty separator is found at index 0 every time, so the recursion never shrinks the
        // text and ends in StackOverflowError. The recursion depth equals the number of
        // separators.
        if ((index = title.indexOf(separator)) >= 0) {

            String newTitle = title.substring(index + separator.length());
            // The remainder after the separator gets the next slot index, c + constants[8], so its
            // pieces follow this one.
            dc = splitString(newTitle, separator, c + constants[8]);
        } else {
            // The deepest level knows the final count and sizes the array to cover its own index.
            // Setting `index` to the full length makes its piece the whole remaining text.
            dc = new String[c + constants[8]];
            index = title.length();
        }

        // The text before the first separator, or the whole remainder at the deepest level, goes
        // into this level's slot.
        String currentStr = title.substring(constants[1], index);
        dc[c] = currentStr;
        return dc;
    }

    /**
     * Scales a length by the cosine of an angle, using the same multiply-then-shift as
     * `sinScaled`. It relies on `buildTanTable` having filled `cosTable`.
     */
    public static int cosScaled(int ang, int mult) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return cosine(normalizeAngle(ang)) * mult >> constants[4];
    }

    /**
     * Turns the encoded bytes into text. Every byte except the last two is transformed, the result
     * is checked against the two-byte checksum, and the checked bytes are read as UTF-8. A
     * checksum mismatch or a failed conversion returns the fallback text.
     */
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The last two input bytes hold no text, so the 774-byte array from `initEncoded` yields
        // 772 decoded bytes.
        int dataLen = bytes.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};

        int idx;
        for (idx = 0; idx < dataLen; idx++) {
            int v = idx * 13 & 255;
            int k = key[(idx * 7 + 3) & 0xf] & 255;
            int h = bytes[idx] & 255;
            h ^= v;
            h ^= k;
            h -= key[idx & 0xf] & 255;
            buf[idx] = (byte) (h & 255);
        }

        // the last two bytes hold a checksum of the decoded data
        int hash = 0;
        // Addition binds tighter than the mask, so each step is (hash * 31 + byte) & 0xFFFF. For
        // decoded bytes 1 and 2, the hash goes 1, then 31 + 2 = 33, which the final two bytes must
        // encode big-endian as 0 and 33.
        for (idx = 0; idx < dataLen; idx++) {
            hash = hash * 31 + (buf[idx] & 255) & '\uffff';
        }

        if (hash != ((bytes[dataLen] & 255) << 8 | bytes[dataLen + 1] & 255)) {
            return "";
        } else {
            try {
                // UTF-8 decoding happens only after the checksum has matched.
                String decoded = new String(buf, 0, buf.length, "UTF-8");
                return decoded;
            } catch (Exception ignored) {
                return "";
            }
        }
    }

    /**
     * Returns an integer approximation of the distance between two points. The squared distance is
     * refined by integer iteration until successive estimates differ by at most constants[8].
     */
    public static int distanceSquaredRoot(int x1, int y1, int x2, int y2) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The squares are computed in int, so large coordinate differences can overflow; a sum
        // that wraps to zero or below takes the early return.
        int distSq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // Coincident points give zero and return constants[1] directly. This skips the iteration,
        // which divides by the estimate.
        if (distSq <= 0) {
            return constants[1];
        } else {
            // The first estimate is derived from the squared distance itself, so the loop starts
            // above the root for large inputs and works downward.
            int root = (distSq + constants[8]) / constants[9];
            int last;
            // integer Newton iteration for the square root
            do {
                last = root;
                root = root / constants[9] + distSq / (root << constants[8]);
            } while (Math.abs(last - root) > constants[8]);
            // Because of the stopping tolerance, the result can differ slightly from the exact
            // floor of the square root.
            return root;
        }
    }

    /**
     * Looks up the sine for an angle after wrapping it. The second range mirrors about
     * constants[5] with the same sign; the third and fourth ranges return negated table values,
     * mirrored about constants[5] and constants[7]. It needs only `sinTable`, so it works before
     * `buildTanTable` has run.
     */
    public static final int sine(int rad) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        rad = normalizeAngle(rad);
        // The non-negative lower bound matters for the same reason as in `cosine`, since
        // `normalizeAngle` adds only one turn.
        if (rad >= 0 && rad < constants[2]) {
            return sinTable[rad];
        } else if (rad >= constants[2] && rad < constants[5]) {
            return sinTable[constants[5] - rad];
        } else {
            // Whatever fails the third-range test, including values outside every range, falls to
            // the mirror about constants[7].
            return rad >= constants[5] && rad < constants[6] ? -sinTable[rad - constants[5]] : -sinTable[constants[7] - rad];
        }
    }

}
