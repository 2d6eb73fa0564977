/*
 * Runs a menu screen. activate() sizes and centres a panel for the screen, draws a new tile seed
 * from the clock, and builds the soft-key buttons. paint() draws the background, the panel, a
 * title badge, and one row for each menu string, with the selected row highlighted. Each frame,
 * updateSlots() turns held keys into a selection toggle and a tap on the panel into onAction().
 * Only command 1000 acts: it clears storage and opens the shop screen. onHide() advances and wraps
 * World.elapsedFrames. The static block decodes the byte arrays before any instance exists, so
 * numericConstants is ready for the field initialiser of selectedIndex.
 */
package unnamed;

public final class MenuScreen extends HudController implements ActionHandler {
   /**
    * Top-left corner and size of the panel, computed in activate() and shared by paint() and the
    * tap test in updateSlots().
    */
   private int buttonX;
   private int buttonY;
   private int buttonWidth;
   private int buttonHeight;
   private int selectedIndex = numericConstants[0];
   private static int opaqueFlag;
   private static String decodedStrings;
   private static String encodedStrings;
   private static int[] numericConstants;

   public static void showMessage(int level) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Stores the given value through RecordStorage under the key held in decodedStrings.
      RecordStorage.writeByte(decodedStrings, level);
   }

   @Override
   public final void activate() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The height is saved before setLayout runs, in case the layout call changes it.
      World.savedHeight = MainCanvas.screenHeight;
      if(MainCanvas.backgroundId == numericConstants[1]) {
         MainCanvas.setLayout(numericConstants[2]);
      } else {
         // Uses the seed left by the previous activation, because the new seed is only drawn a few
         // lines further down.
         MainCanvas.setLayout(TileMap.tileSeed);
      }

      super.activate();
      if(World.cachedScene != null) {
         World.cachedScene = null;
      }

      // The clock time is taken mod 9, giving 0 to 8; for example, 1234567 ms gives 1.
      TileMap.tileSeed = (byte)((int)(System.currentTimeMillis() % 9L));
      // Two of those values are swapped for entry 5, so the seed never takes them.
      if(TileMap.tileSeed == numericConstants[3] || TileMap.tileSeed == numericConstants[4]) {
         TileMap.tileSeed = (byte)numericConstants[5];
      }

      World.setFlag(numericConstants[6] != 0);
      World.elapsedFrames = numericConstants[7];
      this.buttonWidth = numericConstants[8];
      this.buttonHeight = numericConstants[9];
      // On a screen width equal to entry 10, or a height no more than entry 11, the panel uses the
      // alternate size.
      if(MainCanvas.screenWidth == numericConstants[10] || MainCanvas.screenHeight <= numericConstants[11]) {
         this.buttonWidth = numericConstants[12];
         this.buttonHeight = numericConstants[13];
      }

      // Screen and panel sizes are divided separately, so integer rounding applies to each term.
      this.buttonX = MainCanvas.screenWidth / numericConstants[1] - this.buttonWidth / numericConstants[1];
      this.buttonY = MainCanvas.screenHeight / numericConstants[1] - this.buttonHeight / numericConstants[1];
      if(MainCanvas.screenHeight <= numericConstants[14]) {
         this.buttonY -= numericConstants[15];
      }

      // Both the left soft key and a panel tap reach onAction with command entry 16; on touch
      // screens the left soft key has an empty label.
      this.bottomSlot = new Button(MainCanvas.touchEnabled?"":EncodedStrings.leftSoftKey, this, numericConstants[16], null);
      this.rightSlot = new Button(EncodedStrings.rightSoftKey, MainCanvas.instance, numericConstants[17], null);
      // Touch input starts with selection entry 0, while key input starts with entry 2.
      this.selectedIndex = numericConstants[0];
      if(!MainCanvas.touchEnabled) {
         this.selectedIndex = numericConstants[2];
      }

      // On wide touch screens, the two soft keys are spread around the centre near the bottom
      // edge.
      if(MainCanvas.touchEnabled && MainCanvas.screenWidth >= numericConstants[18]) {
         this.bottomSlot.posX = MainCanvas.screenWidth / numericConstants[1] - numericConstants[19];
         this.rightSlot.posX = MainCanvas.screenWidth / numericConstants[1] + numericConstants[20];
         this.bottomSlot.posY = this.rightSlot.posY = MainCanvas.screenHeight - numericConstants[21];
      }

   }

   @Override
   public final void paint(ScaledGraphics g) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Clears the whole screen before the background is drawn, so no earlier frame shows through.
      g.setColor(numericConstants[2]);
      g.fillRect(numericConstants[2], numericConstants[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
      MainCanvas.drawBackground(g);
      ScreenPainter.drawBevelFrame(this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight, g);
      g.setColor(ScreenPainter.topMargin);
      // The title badge is measured from the title text plus padding; the fill and the outline
      // that follows share the same geometry.
      g.fillRoundRect(MainCanvas.halfWidth - BitmapFont.titleFont.measureWidth(EncodedStrings.titleText) / numericConstants[1] - numericConstants[22], this.buttonY + numericConstants[23], BitmapFont.titleFont.measureWidth(EncodedStrings.titleText) + numericConstants[24], numericConstants[25], numericConstants[4], numericConstants[4]);
      g.setColor(ScreenPainter.highlightColor);
      g.drawRoundRect(MainCanvas.halfWidth - BitmapFont.titleFont.measureWidth(EncodedStrings.titleText) / numericConstants[1] - numericConstants[22], this.buttonY + numericConstants[23], BitmapFont.titleFont.measureWidth(EncodedStrings.titleText) + numericConstants[24], numericConstants[25], numericConstants[4], numericConstants[4]);
      BitmapFont.titleFont.drawString(g, EncodedStrings.titleText, MainCanvas.halfWidth, this.buttonY + numericConstants[22], numericConstants[1]);
      String[] strings = EncodedStrings.menuItems;
      int y = this.buttonY + numericConstants[26];

      // Each row sits entry 19 pixels below the previous one; the selected row is overdrawn in the
      // highlight colour and outlined again.
      for(int i = numericConstants[2]; i < strings.length; ++i) {
         g.setColor(ScreenPainter.topMargin);
         g.fillRect(this.buttonX + numericConstants[15], y + i * numericConstants[19], this.buttonWidth - numericConstants[27], numericConstants[28]);
         g.setColor(numericConstants[29]);
         g.drawRect(this.buttonX + numericConstants[15], y + i * numericConstants[19], this.buttonWidth - numericConstants[27], numericConstants[28]);
         if(i == this.selectedIndex) {
            g.setColor(ScreenPainter.highlightColor);
            g.fillRect(this.buttonX + numericConstants[15], y + i * numericConstants[19], this.buttonWidth - numericConstants[27], numericConstants[28]);
            g.setColor(numericConstants[30]);
            g.drawRect(this.buttonX + numericConstants[15], y + i * numericConstants[19], this.buttonWidth - numericConstants[27], numericConstants[28]);
         }

         // Each label is centred horizontally on the panel.
         BitmapFont.largeFont.drawString(g, strings[i], this.buttonX + this.buttonWidth / numericConstants[1], y + i * numericConstants[19] + numericConstants[31], numericConstants[1]);
      }

      super.paint(g);
      // Soft keys are drawn last so they sit above the panel.
      ScreenPainter.drawSoftKeys(g, this.topSlot, this.bottomSlot, this.rightSlot);
   }

   private static void initEncodedStrings() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      byte[] emptyData = new byte[]{};
      decodedStrings = decodeString(emptyData);
      // The last two bytes of this array are the checksum; the rest decodes to text that
      // initConstants packs, so the array length sets the table size.
      byte[] constantData = new byte[]{(byte)99, (byte)104, (byte)14, (byte)17, (byte)-42, (byte)-103, (byte)-108, (byte)-47, (byte)-1, (byte)82, (byte)-86, (byte)75, (byte)-10, (byte)96, (byte)67, (byte)67, (byte)-10, (byte)-5, (byte)-61, (byte)-113, (byte)-91, (byte)10, (byte)57, (byte)122, (byte)-81, (byte)98, (byte)122, (byte)-107, (byte)6, (byte)-80, (byte)115, (byte)16, (byte)-122, (byte)-117, (byte)-109, (byte)92, (byte)117, (byte)-6, (byte)-55, (byte)110, (byte)113, (byte)50, (byte)10, (byte)-23, (byte)20, (byte)83, (byte)-93, (byte)-29, (byte)86, (byte)21, (byte)35, (byte)-32, (byte)5, (byte)-86, (byte)100, (byte)16, (byte)79, (byte)-62, (byte)-38, (byte)-65, (byte)102, (byte)-48, (byte)-45, (byte)-15, (byte)6, (byte)107, (byte)115, (byte)16, (byte)-106, (byte)92, (byte)-87, (byte)-48, (byte)63, (byte)-88, (byte)-22, (byte)9, (byte)-69, (byte)-25, (byte)107, (byte)-125, (byte)54, (byte)21, (byte)61, (byte)-1, (byte)-27, (byte)74, (byte)122, (byte)96, (byte)-17, (byte)-94, (byte)-70, (byte)52, (byte)-58, (byte)112, (byte)51, (byte)-117, (byte)-58, (byte)-53, (byte)-45, (byte)106, (byte)-75, (byte)58, (byte)9, (byte)100, (byte)-33, (byte)114, (byte)74, (byte)-96, (byte)22, (byte)64, (byte)99, (byte)61, (byte)-106, (byte)-101, (byte)-29, (byte)-72, (byte)69, (byte)-22, (byte)-39, (byte)14, (byte)-113, (byte)2, (byte)26, (byte)-27, (byte)38, (byte)-112, (byte)-109, (byte)-41, (byte)-90, (byte)80, (byte)4, (byte)27, (byte)21, (byte)20, (byte)49, (byte)78, (byte)-105, (byte)-112, (byte)66, (byte)-55, (byte)118, (byte)-32, (byte)-53, (byte)-61, (byte)118, (byte)123, (byte)-66, (byte)0, (byte)37, (byte)-118, (byte)-18, (byte)-32, (byte)47, (byte)-30, (byte)60, (byte)72, (byte)-70};
      encodedStrings = decodeString(constantData);
   }

   @Override
   public final void updateSlots() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Any of four held key slots flips the selection between entries 6 and 2.
      if(MainCanvas.keyHeld[numericConstants[1]] || MainCanvas.keyHeld[numericConstants[5]] || MainCanvas.keyHeld[numericConstants[4]] || MainCanvas.keyHeld[numericConstants[31]]) {
         this.selectedIndex = this.selectedIndex == 0?numericConstants[6]:numericConstants[2];
      }

      if(MainCanvas.pointerReleased && MainCanvas.isTouchInRectChecked(this.buttonX + numericConstants[15], this.buttonY + numericConstants[33], this.buttonWidth - numericConstants[15], numericConstants[34])) {
         if(MainCanvas.tapCandidate) {
            // Row index is the pointer's offset below the hit area divided by the row pitch, so an
            // offset of two and a half rows selects row 2.
            this.selectedIndex = (MainCanvas.pointerY - (this.buttonY + numericConstants[33])) / numericConstants[19];
         }

         // The action fires on any release inside the area, keeping the earlier selection when the
         // tap is not a candidate.
         this.onAction(numericConstants[16], null);
      }

      super.updateSlots();
      // Keys are cleared after the slots have been processed, so each press counts once.
      MainCanvas.resetKeys();
   }

   @Override
   public final void onAction(int command, Object target) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      switch(command) {
         // Clears the pending dialog and storage, sets the screen size again, starts a track, and
         // hands control to the shop screen.
         case 1000:
            MainCanvas.pendingDialog = null;
            RecordStorage.clearAll();
            MainCanvas.initScreenSize();
            Audio.playTrack(numericConstants[2]);
            MainCanvas.shopScreen.activate();
            break;
         default:
            break;
      }
   }

   @Override
   public final void onHide() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The counter wraps back to the same start value activate() gives it once it passes screen
      // width times entry 32 plus entry 7.
      World.elapsedFrames += numericConstants[6];
      if(World.elapsedFrames > MainCanvas.screenWidth * numericConstants[32] + numericConstants[7]) {
         World.elapsedFrames = numericConstants[7];
      }

      super.onHide();
   }

   // Packs every four chars of the decoded string into one int.
   private static void initConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String source = encodedStrings;
      // Every four chars give one entry, and leftover chars are dropped.
      int count = source.length() / 4;
      numericConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The trailing two bytes hold the big-endian checksum tested below, not text.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // Hash times 31 masked to 16 bits; decoded bytes {1, 2} must end with bytes 0x00 0x21.
      for(int i = 0; i < length; ++i) {
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
      }

      if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Decoding must come first because initConstants reads encodedStrings.
      initEncodedStrings();
      initConstants();
   }
}
