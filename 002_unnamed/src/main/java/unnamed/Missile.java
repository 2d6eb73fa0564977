/*
 * Runs a projectile effect that steers each tick toward either a launching Unit or a TextCell
 * target and lives in the activeEffects list until it arrives or times out. Every number it uses
 * comes from constantPool, which the static initializer builds by decoding a byte table into a
 * string and packing its chars into ints, before filling the frame, shade and angle lookup tables.
 * update adds trail sprites, turns the heading toward the goal, moves by a shifted share of
 * distance plus velocity, then on arrival or timeout calls applyDamage on the launcher or sets the
 * target's selected flag, and removes itself. render draws an animated sprite for airborne
 * missiles, or a sheet region sized by the static launchPower followed by the shared trails.
 */
package unnamed;

import java.util.Vector;

/**
 * Each instance is one projectile, but launchPower, spriteId and trails are static, so the latest
 * spawnFromLauncher call and the latest frame pick in update apply to every live missile at once.
 */
public final class Missile extends ScreenEffect
{
   // Decodes the packed constant data and verifies its trailing checksum.
   private static String decodeString(byte[] data)
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      // The last two bytes of data are the checksum, so only length minus two bytes are payload
      // and data must hold at least two bytes.
      int i = data.length - 2;
      byte[] decoded = new byte[i];
      byte[] key = new byte[0];
      int j = 0;
      for (j = 0; j < i; j++)
      {
         // Each payload byte is XORed with a position value and one key byte, then another key
         // byte is subtracted, all masked to 8 bits; for j = 2 the position value is 26, and the
         // key positions are 1 and 2, since both key indexes are masked with 0xF and cycle through
         // 0 to 15.
         int k = data[j] & 0xFF;
         int m = j * 13 & 0xFF;
         int n = key[(j * 7 + 3 & 0xF)] & 0xFF;
         int i1 = key[(j & 0xF)] & 0xFF;
         decoded[j] = ((byte)((k ^ m ^ n) - i1 & 0xFF));
      }
      j = 0;
      // The checksum is a rolling 31*j + byte kept to 16 bits; for decoded bytes {1, 2} it goes 1,
      // then 31 + 2 = 33.
      for (int k = 0; k < i; k++)
      {
         int m = decoded[k] & 0xFF;
         j = (31 * j + m & 0xFFFF);
      }
      int high = data[i] & 0xFF;
      int low = data[(i + 1)] & 0xFF;
      // The stored checksum is big-endian, so trailing bytes 0x01 and 0x21 give 289.
      int expected = high << 8 | low;
      // A mismatch yields an empty string, which initConstants turns into a zero-length constant
      // pool.
      if (j != expected)
         return "";
      try
      {
         // Decoding is UTF-8, so a multi-byte sequence becomes one char and the string can be
         // shorter than the payload; any decoding exception falls through to the empty string
         // below.
         return new String(decoded, 0, i, "UTF-8");
      }
      catch (Exception e)
      {
      }
      return "";
   }

   private static void initData()
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      // Payload bytes come first and the checksum bytes last; slots with no assignment keep Java's
      // default of 0.
      byte[] data = new byte[310];
      data[0] = 78;
      data[1] = -31;
      data[2] = -120;
      data[3] = 74;
      data[4] = -112;
      data[5] = 14;
      data[6] = 21;
      data[7] = -61;
      data[8] = 80;
      data[9] = -36;
      data[10] = 85;
      data[11] = -127;
      data[12] = -94;
      data[13] = 121;
      data[14] = 117;
      data[15] = -63;
      data[16] = -98;
      data[17] = 49;
      data[18] = 120;
      data[19] = 42;
      data[20] = -96;
      data[21] = 94;
      data[22] = 66;
      data[23] = -74;
      data[25] = -20;
      data[26] = -123;
      data[27] = 19;
      data[28] = 2;
      data[29] = -87;
      data[30] = 69;
      data[31] = -110;
      data[32] = 26;
      data[33] = 65;
      data[34] = 40;
      data[35] = -80;
      data[36] = 50;
      data[37] = 114;
      data[38] = -78;
      data[39] = 99;
      data[40] = 48;
      data[42] = -11;
      data[43] = 46;
      data[44] = 2;
      data[45] = -105;
      data[46] = -107;
      data[47] = 97;
      data[48] = 62;
      data[49] = 79;
      data[50] = 24;
      data[51] = -32;
      data[53] = -13;
      data[54] = -30;
      data[55] = 83;
      data[56] = -32;
      data[57] = -86;
      data[58] = 37;
      data[59] = -2;
      data[60] = 50;
      data[61] = -59;
      data[62] = -27;
      data[63] = 49;
      data[64] = 14;
      data[65] = -111;
      data[66] = -56;
      data[67] = 16;
      data[68] = -48;
      data[69] = -118;
      data[70] = -46;
      data[71] = 3;
      data[72] = -96;
      data[73] = 28;
      data[74] = 21;
      data[75] = -50;
      data[76] = -30;
      data[77] = 40;
      data[78] = 120;
      data[79] = 64;
      data[80] = 17;
      data[81] = -78;
      data[82] = -5;
      data[83] = -113;
      data[84] = 92;
      data[85] = 30;
      data[86] = 2;
      data[87] = 19;
      data[88] = 64;
      data[89] = 44;
      data[90] = 69;
      data[91] = -110;
      data[92] = -110;
      data[93] = 105;
      data[94] = 5;
      data[95] = -47;
      data[96] = -68;
      data[97] = 1;
      data[98] = 104;
      data[99] = 112;
      data[100] = 73;
      data[101] = 110;
      data[102] = 114;
      data[103] = -93;
      data[104] = -2;
      data[105] = -4;
      data[106] = -75;
      data[107] = 101;
      data[108] = 111;
      data[109] = 89;
      data[110] = 85;
      data[111] = -98;
      data[112] = 25;
      data[113] = 81;
      data[114] = 88;
      data[115] = -96;
      data[116] = -43;
      data[117] = -66;
      data[118] = -94;
      data[119] = -109;
      data[120] = 12;
      data[121] = -116;
      data[122] = -27;
      data[123] = 53;
      data[124] = -17;
      data[125] = -119;
      data[126] = -91;
      data[127] = 113;
      data[128] = -58;
      data[129] = 97;
      data[130] = 8;
      data[131] = -43;
      data[132] = -76;
      data[133] = -114;
      data[134] = -110;
      data[135] = 67;
      data[136] = -28;
      data[137] = 92;
      data[138] = -43;
      data[139] = 5;
      data[140] = -72;
      data[141] = -7;
      data[142] = -11;
      data[143] = 65;
      data[144] = -94;
      data[145] = -79;
      data[146] = -8;
      data[148] = -45;
      data[149] = -34;
      data[150] = -62;
      data[151] = 52;
      data[152] = 9;
      data[153] = 108;
      data[154] = 5;
      data[155] = -43;
      data[156] = 90;
      data[157] = 41;
      data[158] = -59;
      data[159] = 46;
      data[160] = -41;
      data[161] = -63;
      data[162] = -88;
      data[163] = 53;
      data[164] = 122;
      data[165] = 46;
      data[166] = 50;
      data[167] = -29;
      data[168] = -50;
      data[169] = -87;
      data[170] = 117;
      data[171] = -82;
      data[172] = -71;
      data[173] = -41;
      data[174] = 72;
      data[175] = -31;
      data[176] = -66;
      data[177] = 28;
      data[178] = -38;
      data[179] = -107;
      data[180] = -128;
      data[181] = 126;
      data[182] = 98;
      data[183] = -111;
      data[184] = -48;
      data[185] = -52;
      data[186] = -91;
      data[187] = 126;
      data[188] = -52;
      data[189] = -92;
      data[190] = 101;
      data[191] = -79;
      data[192] = -114;
      data[193] = 26;
      data[194] = 72;
      data[195] = -112;
      data[196] = 80;
      data[197] = 41;
      data[198] = 82;
      data[199] = -125;
      data[200] = 16;
      data[201] = 119;
      data[202] = -107;
      data[203] = 78;
      data[204] = 98;
      data[205] = -77;
      data[206] = -75;
      data[207] = -127;
      data[208] = -34;
      data[209] = 120;
      data[210] = 56;
      data[211] = -64;
      data[212] = 96;
      data[213] = -107;
      data[214] = -126;
      data[215] = 115;
      data[216] = -64;
      data[217] = -69;
      data[218] = -59;
      data[219] = 30;
      data[220] = 18;
      data[221] = -9;
      data[222] = -123;
      data[223] = 81;
      data[224] = 46;
      data[225] = -66;
      data[226] = -24;
      data[227] = -16;
      data[228] = 48;
      data[229] = -109;
      data[230] = -14;
      data[231] = 35;
      data[232] = -16;
      data[233] = -110;
      data[234] = 53;
      data[235] = -18;
      data[236] = -62;
      data[237] = -63;
      data[238] = -43;
      data[239] = 33;
      data[240] = 126;
      data[241] = -4;
      data[242] = -40;
      data[243] = 32;
      data[244] = -64;
      data[245] = 98;
      data[246] = 34;
      data[247] = 19;
      data[248] = -96;
      data[249] = -39;
      data[250] = 101;
      data[251] = -66;
      data[252] = -14;
      data[253] = -66;
      data[254] = 37;
      data[255] = -15;
      data[256] = 78;
      data[257] = 98;
      data[258] = -120;
      data[259] = 80;
      data[260] = -112;
      data[261] = -52;
      data[262] = 96;
      data[263] = -61;
      data[264] = 80;
      data[265] = -36;
      data[266] = -109;
      data[267] = -27;
      data[268] = -94;
      data[269] = 121;
      data[270] = 117;
      data[271] = -68;
      data[272] = 17;
      data[273] = 49;
      data[274] = 120;
      data[275] = -128;
      data[276] = -27;
      data[277] = -89;
      data[278] = 66;
      data[279] = -77;
      data[281] = -79;
      data[282] = 93;
      data[283] = 94;
      data[284] = 82;
      data[285] = -87;
      data[286] = 8;
      data[287] = -48;
      data[288] = -18;
      data[289] = 65;
      data[290] = 41;
      data[291] = -35;
      data[292] = 112;
      data[293] = -82;
      data[294] = -75;
      data[295] = -106;
      data[296] = 48;
      data[297] = -68;
      data[298] = -12;
      data[299] = -32;
      data[300] = 2;
      data[301] = -103;
      data[302] = -102;
      data[303] = -118;
      data[304] = 62;
      data[305] = -111;
      data[306] = 25;
      data[307] = 82;
      data[308] = 110;
      data[309] = -60;
      // Must finish before initConstants, which reads packedConstants.
      packedConstants = decodeString(data);
   }

   // Unpacks four chars of the decoded string into each constant.
   private static void initConstants()
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      String packed = packedConstants;
      // Integer division drops leftover chars, so a 10-char string yields 2 constants.
      int i = packed.length() / 4;
      constantPool = new int[i];
      // The four chars go in big-endian order, so chars 0, 0, 1, 2 pack to 258.
      for (int j = 0; j < i; j++)
         constantPool[j] = (packed.charAt(j * 4) << 24 | packed
            .charAt(j * 4 + 1) << 16 | packed.charAt(j * 4 + 2) << 8 | packed
            .charAt(j * 4 + 3));
   }

   private static int guardValue;
   /**
    * Passed to drawRegion for non-airborne missiles; being static, it holds whatever the most
    * recent launcher-homing update picked.
    */
   private static int spriteId;
   /**
    * Scaled by constantPool[45] in render to choose a source offset on the sheet; update reloads
    * it from stateTable.
    */
   private int shade;
   /**
    * Index into stateTable and frameTable, chosen from the direction of the last step.
    */
   private int tableIndex;
   /**
    * Forwarded unchanged to launcher.applyDamage when the missile arrives.
    */
   private int power;
   private int payload;
   /**
    * Compared directly with TrigMath.atan2Degrees results, so it uses the same angle units.
    */
   private int heading;
   /**
    * Selects the goal in update: 0 homes on the launcher, constantPool[2] homes on the target
    * cell.
    */
   private int phase;
   private TextCell target;
   /**
    * Grows by constantPool[21] per homing tick until it reaches constantPool[20].
    */
   private short speed = (short)constantPool[1];
   private int velX;
   private int velY;
   /**
    * Counts ticks toward the constantPool[16] timeout that ends the flight even without arrival.
    */
   private int ageTicks;
   /**
    * Null for missiles made by spawn, which skips the launcher-homing block in update.
    */
   private Unit launcher;
   /**
    * Multiplied by constantPool[4] to give an airborne missile its starting heading.
    */
   private int shotCount = constantPool[2];
   private int variant;
   private int x;
   private int y;
   private boolean airborne;
   private static byte[] stateTable;
   private static int[] frameTable;
   private static int[] angleBounds;
   /**
    * Trail sprites from all missiles in one list; render draws every entry and update ages and
    * prunes them.
    */
   private static Vector trails;
   /**
    * Chooses the trail and sheet size bands in update and render; set only by spawnFromLauncher.
    */
   private static int launchPower;
   private static int[] constantPool;
   private static String packedConstants;

   private void setHeading(int heading)
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      this.heading = heading;
      // Velocity is speed times the trig value, shifted right by constantPool[0] to scale the
      // product back down; callers must set speed first.
      this.velX = (this.speed * TrigMath.cosine(heading) >> constantPool[0]);
      this.velY = (this.speed * TrigMath.sine(heading) >> constantPool[0]);
   }

   /**
    * The launchPower argument is not read here; spawnFromLauncher stores it in the static field
    * instead.
    */
   private Missile(int x, int y, boolean airborne, short launchPower, int variant, int power, int payload, Unit launcher)
   {
      this.shade = constantPool[3];
      this.phase = constantPool[3];
      this.x = x;
      this.y = y;
      this.airborne = airborne;
      this.variant = variant;
      this.power = power;
      this.payload = payload;
      this.launcher = launcher;
      if (airborne)
      {
         // Airborne missiles take their heading from shotCount, which then steps by
         // constantPool[2] and wraps back to constantPool[2] once it passes constantPool[5].
         setHeading(this.shotCount * constantPool[4]);
         this.shotCount += constantPool[2];
         if (this.shotCount > constantPool[5])
            this.shotCount = constantPool[2];
      }
      else if (x > launcher.posX)
      {
         // Ground missiles start with one of two fixed headings, picked by which side of the
         // launcher they spawn on.
         setHeading(constantPool[6]);
      }
      else
      {
         setHeading(constantPool[7]);
      }
   }

   /**
    * launcher must be non-null, since the constructor reads launcher.posX when airborne is false
    * and update reads it on the launcher phase.
    */
   public static void spawnFromLauncher(int x, int y, boolean airborne, short launchPower, int variant, int power, int payload, Unit launcher)
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      // Overwrites the shared power for every missile already in flight, changing their trail and
      // sprite bands from the next tick.
      Missile.launchPower = launchPower;
      activeEffects.addElement(new Missile(x, y, airborne, launchPower, variant, power, payload, launcher));
   }

   /**
    * target must be non-null, as the constructor reads target.col and update reads its row and
    * col.
    */
   public static void spawn(int x, int y, TextCell target)
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      activeEffects.addElement(new Missile(x, y, target));
   }

   private Missile(int x, int y, TextCell target)
   {
      this.shade = constantPool[3];
      // Phase constantPool[2] routes update to the target-cell branch.
      this.phase = constantPool[2];
      this.x = x;
      this.y = y;
      this.target = target;
      if (x > target.col)
      {
         setHeading(constantPool[6]);
      }
      else
      {
         setHeading(constantPool[7]);
      }
      // The heading chosen by setHeading above is replaced with constantPool[8] and velocity is
      // recomputed, so both sides end with the same start direction.
      this.speed = (short)constantPool[1];
      this.heading = constantPool[8];
      this.velX = (this.speed * TrigMath.cosine(this.heading) >> constantPool[0]);
      this.velY = (this.speed * TrigMath.sine(this.heading) >> constantPool[0]);
   }

   /**
    * Airborne missiles show only an animated sprite; others show a sheet region banded by
    * launchPower plus every shared trail.
    */
   @Override
   public final void render(ScaledGraphics graphics)
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      Sprite trail;
      if (this.airborne)
      {
         // The animation frame comes from the global tick modulo a cycle length, so all missiles
         // of one variant animate in step.
         int i = MainCanvas.animationTick % constantPool[23];
         // Each variant has its own cycle and frame thresholds; a tick past the last threshold
         // draws nothing for that frame.
         if (this.variant == constantPool[24])
         {
            if (i < constantPool[14])
            {
               SpriteCache.drawSprite(graphics, constantPool[25], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else
            {
               SpriteCache.drawSprite(graphics, constantPool[26], this.x, this.y, constantPool[3], constantPool[5]);
            }
         }
         else if (this.variant == constantPool[27])
         {
            i = MainCanvas.animationTick % constantPool[28];
            if (i < constantPool[14])
            {
               SpriteCache.drawSprite(graphics, constantPool[29], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[30])
            {
               SpriteCache.drawSprite(graphics, constantPool[31], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[32])
            {
               SpriteCache.drawSprite(graphics, constantPool[29], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[15])
            {
               SpriteCache.drawSprite(graphics, constantPool[33], this.x, this.y, constantPool[3], constantPool[5]);
            }
         }
         else if (this.variant == constantPool[34])
         {
            i = MainCanvas.animationTick % constantPool[35];
            if (i < constantPool[14])
            {
               SpriteCache.drawSprite(graphics, constantPool[36], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[30])
            {
               SpriteCache.drawSprite(graphics, constantPool[37], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[32])
            {
               SpriteCache.drawSprite(graphics, constantPool[38], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[15])
            {
               SpriteCache.drawSprite(graphics, constantPool[39], this.x, this.y, constantPool[3], constantPool[5]);
            }
         }
         else if (this.variant == constantPool[40])
         {
            i = MainCanvas.animationTick % constantPool[28];
            if (i < constantPool[14])
            {
               SpriteCache.drawSprite(graphics, constantPool[41], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[30])
            {
               SpriteCache.drawSprite(graphics, constantPool[31], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[32])
            {
               SpriteCache.drawSprite(graphics, constantPool[42], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[15])
            {
               SpriteCache.drawSprite(graphics, constantPool[33], this.x, this.y, constantPool[3], constantPool[5]);
            }
         }
         else if ((this.variant == constantPool[43]) || (this.variant == constantPool[44]))
         {
            i = MainCanvas.animationTick % constantPool[28];
            if (i < constantPool[14])
            {
               SpriteCache.drawSprite(graphics, constantPool[41], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[30])
            {
               SpriteCache.drawSprite(graphics, constantPool[31], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[32])
            {
               SpriteCache.drawSprite(graphics, constantPool[42], this.x, this.y, constantPool[3], constantPool[5]);
            }
            else if (i < constantPool[15])
            {
               SpriteCache.drawSprite(graphics, constantPool[33], this.x, this.y, constantPool[3], constantPool[5]);
            }
         }
         // Returning here means airborne missiles never draw the shared trails.
         return;
      }
      else if (launchPower > constantPool[9])
      {
         // The bands are above constantPool[9], then down to constantPool[11], constantPool[13]
         // and 0; a launchPower of 0 or less draws no sprite but still draws trails.
         graphics.drawRegion(ImageStore.sheetImage, constantPool[3], this.shade * constantPool[45], constantPool[46], constantPool[45], spriteId, this.x, this.y, constantPool[3]);
      }
      else if ((launchPower > constantPool[11]) && (launchPower <= constantPool[9]))
      {
         graphics.drawRegion(ImageStore.sheetImage, constantPool[3], constantPool[3], constantPool[22], constantPool[22], spriteId, this.x, this.y, constantPool[3]);
      }
      else if ((launchPower > constantPool[13]) && (launchPower <= constantPool[11]))
      {
         graphics.drawRegion(ImageStore.sheetImage, constantPool[3], constantPool[3], constantPool[30], constantPool[30], spriteId, this.x, this.y, constantPool[3]);
      }
      else if ((launchPower > 0) && (launchPower <= constantPool[13]))
      {
         graphics.drawRegion(ImageStore.sheetImage, constantPool[3], constantPool[3], constantPool[30], constantPool[30], spriteId, this.x, this.y, constantPool[3]);
      }
      // Null entries are skipped rather than removed.
      for (int i = constantPool[3]; i < trails.size(); i++)
         if ((trail = (Sprite)trails.elementAt(i)) != null)
            trail.draw(graphics);
   }

   /**
    * Called once per tick; each call adds a trail, steers, moves, and may remove this missile from
    * activeEffects.
    */
   @Override
   public final void update()
   {
      if (guardValue != guardValue)
      {
         int unused = guardValue;
      }
      Sprite trail;
      // Trail style uses the same launchPower bands as render; a launchPower of 0 or less adds no
      // trail.
      if (launchPower > constantPool[9])
      {
         trail = new Sprite(this.x, this.y, constantPool[10]);
         trails.addElement(trail);
      }
      else if ((launchPower > constantPool[11]) && (launchPower <= constantPool[9]))
      {
         trail = new Sprite(this.x, this.y, constantPool[12]);
         trails.addElement(trail);
      }
      else if ((launchPower > constantPool[13]) && (launchPower <= constantPool[11]))
      {
         trail = new Sprite(this.x, this.y, constantPool[14]);
         trails.addElement(trail);
      }
      else if ((launchPower > 0) && (launchPower <= constantPool[13]))
      {
         trail = new Sprite(this.x, this.y, constantPool[5]);
         trails.addElement(trail);
      }
      // Target missiles have no launcher and skip this homing block.
      if (this.launcher != null)
      {
         int dx = this.launcher.posX - this.x;
         // Aims at the launcher's position raised by part of its height, the height shifted right
         // by constantPool[2].
         int dy = this.launcher.posY - (this.launcher.height >> constantPool[2]) - this.y;
         // ageTicks also grows in the phase-0 branch below, so launcher missiles count two steps
         // per tick toward the timeout.
         this.ageTicks += constantPool[2];
         // Homing runs only while either axis gap is at least constantPool[15] and the timeout has
         // not passed.
         if (((TrigMath.absolute(dx) >= constantPool[15]) || (TrigMath.absolute(dy) >= constantPool[15])) && (this.ageTicks <= constantPool[16]))
         {
            int angle = TrigMath.atan2Degrees(dx, dy);
            // Turning happens only when the goal is within constantPool[4] of the heading or the
            // squared distance exceeds constantPool[17]; a gap under constantPool[18] snaps
            // straight on, otherwise the heading moves constantPool[18] toward the side that the
            // difference's sign and range point to.
            if ((Math.abs(angle - this.heading) < constantPool[4]) || (dx * dx + dy * dy > constantPool[17]))
               if (Math.abs(angle - this.heading) < constantPool[18])
                  this.heading = angle;
               else if (((angle - this.heading >= 0) && (angle - this.heading < constantPool[8])) || (angle - this.heading < constantPool[19]))
                  this.heading = TrigMath.normalizeAngle(this.heading + constantPool[18]);
               else
                  this.heading = TrigMath.normalizeAngle(this.heading - constantPool[18]);
            // Speed rises by constantPool[21] per tick while below constantPool[20]; the check
            // comes before the add, so one step may go past that limit.
            if (this.speed < constantPool[20])
               this.speed = ((short)(this.speed + constantPool[21]));
            this.velX = (this.speed * TrigMath.cosine(this.heading) >> constantPool[0]);
            this.velY = (this.speed * TrigMath.sine(this.heading) >> constantPool[0]);
            // Each step covers distance plus velocity shifted by constantPool[0]; with a shift of
            // 3, dx 80 and velX 16 give 12. The shift floors negative sums, so -5 shifted by 1
            // gives -3.
            int stepX = (dx + this.velX) >> constantPool[0];
            this.x += stepX;
            int stepY = (dy + this.velY) >> constantPool[0];
            this.y += stepY;
            // Pick the sprite frame whose angle range holds the direction of travel.
            int travelAngle = TrigMath.atan2Degrees(stepX, -stepY);
            // If no range matches, index stays at constantPool[3].
            int index = constantPool[3];
            // Neighboring bounds form ranges with inclusive ends, so an angle on a shared edge
            // takes the lower range.
            for (int n = constantPool[3]; n < angleBounds.length - constantPool[2]; n++)
            {
               if ((travelAngle >= angleBounds[n]) && (travelAngle <= angleBounds[(n + constantPool[2])]))
               {
                  // Mapping indexes of constantPool[15] and above back to constantPool[3] keeps
                  // frameTable, which has constantPool[15] entries, within bounds.
                  index = (n >= constantPool[15] ? constantPool[3] : n);
                  break;
               }
            }
            this.tableIndex = index;
            this.shade = stateTable[this.tableIndex];
            // spriteId is static, so this choice sets the frame drawn for every non-airborne
            // missile.
            spriteId = frameTable[this.tableIndex];
         }
      }
      // i and j hold the gap to this missile's goal for the steering and movement below.
      int i = constantPool[3];
      int j = constantPool[3];
      if (this.phase != 0)
      {
         if (this.phase == constantPool[2])
         {
            // The target point sits constantPool[0] above the cell's row.
            i = this.target.col - this.x;
            j = this.target.row - constantPool[0] - this.y;
            this.ageTicks += constantPool[2];
            // Arrival means both axis gaps are under constantPool[15]; a timeout ends the flight
            // the same way.
            if (((TrigMath.absolute(i) < constantPool[15]) && (TrigMath.absolute(j) < constantPool[15])) || (this.ageTicks > constantPool[16]))
            {
               this.target.selected = (constantPool[2] != 0);
               // Returning right after removal skips the steering, movement and trail aging of
               // this tick.
               activeEffects.removeElement(this);
               return;
            }
         }
      }
      else
      {
         // launcher is dereferenced with no null check, so a phase of 0 requires a launcher.
         i = this.launcher.posX - this.x;
         j = this.launcher.posY - constantPool[0] - this.y;
         this.ageTicks += constantPool[2];
         // When the launcher is in either of these states, the missile also closes
         // 1/constantPool[10] of the gap on each axis.
         if ((this.launcher.state == constantPool[12]) || (this.launcher.state == constantPool[22]))
         {
            this.x += (this.launcher.posX - this.x) / constantPool[10];
            this.y += (this.launcher.posY - this.y) / constantPool[10];
         }
         if (((TrigMath.absolute(i) < constantPool[15]) && (TrigMath.absolute(j) < constantPool[15])) || (this.ageTicks > constantPool[16]))
         {
            // Damage is applied before removal, passing airborne and variant so the launcher can
            // tell hits apart.
            this.launcher.applyDamage(this.power, this.payload, this.airborne, this.variant);
            activeEffects.removeElement(this);
            return;
         }
      }
      // Same turning rule as the homing block, here for whichever goal the phase selected; velX
      // and velY are not recomputed from the new heading here.
      int k = TrigMath.atan2Degrees(i, j);
      if ((Math.abs(k - this.heading) < constantPool[4]) || (i * i + j * j > constantPool[17]))
         if (Math.abs(k - this.heading) < constantPool[18])
            this.heading = k;
         else if (((k - this.heading >= 0) && (k - this.heading < constantPool[8])) || (k - this.heading < constantPool[19]))
            this.heading = TrigMath.normalizeAngle(this.heading + constantPool[18]);
         else
            this.heading = TrigMath.normalizeAngle(this.heading - constantPool[18]);
      // Movement uses the gap found before any pull toward the launcher above, so both moves add
      // up on that tick.
      int step = (i + this.velX) >> constantPool[0];
      this.x += step;
      step = (j + this.velY) >> constantPool[0];
      this.y += step;
      // trails is shared, so each live missile's update advances every trail once more per tick.
      for (int m = constantPool[3]; m < trails.size(); m++)
      {
         trail = (Sprite)trails.elementAt(m);
         trail.advance();
         // Trails whose frame passes constantPool[5] are dropped.
         if (trail.frame > constantPool[5])
            trails.removeElementAt(m);
      }
   }

   /**
    * Runs once before any instance exists, so the field initializers for speed and shotCount can
    * read constantPool.
    */
   static
   {
      // Order matters: initData sets packedConstants, initConstants parses it, and the tables
      // below index constantPool.
      initData();
      initConstants();
      trails = new Vector();
      spriteId = constantPool[3];
      // stateTable maps each direction index to the shade row; the values cycle through three
      // constants as the index rises.
      stateTable = new byte[constantPool[47]];
      stateTable[constantPool[3]] = ((byte)constantPool[3]);
      stateTable[constantPool[2]] = ((byte)constantPool[2]);
      stateTable[constantPool[10]] = ((byte)constantPool[10]);
      stateTable[constantPool[5]] = ((byte)constantPool[2]);
      stateTable[constantPool[14]] = ((byte)constantPool[3]);
      stateTable[constantPool[12]] = ((byte)constantPool[2]);
      stateTable[constantPool[48]] = ((byte)constantPool[10]);
      stateTable[constantPool[23]] = ((byte)constantPool[2]);
      stateTable[constantPool[30]] = ((byte)constantPool[3]);
      stateTable[constantPool[49]] = ((byte)constantPool[2]);
      stateTable[constantPool[0]] = ((byte)constantPool[10]);
      stateTable[constantPool[50]] = ((byte)constantPool[2]);
      stateTable[constantPool[32]] = ((byte)constantPool[3]);
      stateTable[constantPool[51]] = ((byte)constantPool[2]);
      stateTable[constantPool[22]] = ((byte)constantPool[10]);
      stateTable[constantPool[18]] = ((byte)constantPool[2]);
      stateTable[constantPool[15]] = ((byte)constantPool[3]);
      stateTable[constantPool[35]] = ((byte)constantPool[2]);
      stateTable[constantPool[52]] = ((byte)constantPool[10]);
      stateTable[constantPool[53]] = ((byte)constantPool[2]);
      stateTable[constantPool[28]] = ((byte)constantPool[3]);
      stateTable[constantPool[54]] = ((byte)constantPool[2]);
      stateTable[constantPool[55]] = ((byte)constantPool[10]);
      stateTable[constantPool[45]] = ((byte)constantPool[2]);
      stateTable[constantPool[56]] = ((byte)constantPool[3]);
      // frameTable maps each direction index to the spriteId used by drawRegion.
      frameTable = new int[constantPool[15]];
      frameTable[constantPool[3]] = constantPool[3];
      frameTable[constantPool[2]] = constantPool[3];
      frameTable[constantPool[10]] = constantPool[3];
      frameTable[constantPool[5]] = constantPool[23];
      frameTable[constantPool[14]] = constantPool[48];
      frameTable[constantPool[12]] = constantPool[48];
      frameTable[constantPool[48]] = constantPool[48];
      frameTable[constantPool[23]] = constantPool[10];
      frameTable[constantPool[30]] = constantPool[10];
      frameTable[constantPool[49]] = constantPool[5];
      frameTable[constantPool[0]] = constantPool[5];
      frameTable[constantPool[50]] = constantPool[14];
      frameTable[constantPool[32]] = constantPool[12];
      frameTable[constantPool[51]] = constantPool[12];
      frameTable[constantPool[22]] = constantPool[12];
      frameTable[constantPool[18]] = constantPool[2];
      // angleBounds holds the edges of the direction ranges that update scans in pairs to pick
      // tableIndex.
      angleBounds = new int[constantPool[52]];
      angleBounds[constantPool[3]] = constantPool[3];
      angleBounds[constantPool[2]] = constantPool[18];
      angleBounds[constantPool[10]] = constantPool[57];
      angleBounds[constantPool[5]] = constantPool[58];
      angleBounds[constantPool[14]] = constantPool[59];
      angleBounds[constantPool[12]] = constantPool[60];
      angleBounds[constantPool[48]] = constantPool[61];
      angleBounds[constantPool[23]] = constantPool[62];
      angleBounds[constantPool[30]] = constantPool[63];
      angleBounds[constantPool[49]] = constantPool[64];
      angleBounds[constantPool[0]] = constantPool[65];
      angleBounds[constantPool[50]] = constantPool[66];
      angleBounds[constantPool[32]] = constantPool[67];
      angleBounds[constantPool[51]] = constantPool[68];
      angleBounds[constantPool[22]] = constantPool[69];
      angleBounds[constantPool[18]] = constantPool[70];
      angleBounds[constantPool[15]] = constantPool[71];
      angleBounds[constantPool[35]] = constantPool[72];
   }
}
