/*
 * Acts as a touch direction pad: while the pointer is held inside a screen region, update()
 * records an anchor where the press began, moves a target point toward the pointer, and turns the
 * direction from anchor to pointer into exactly one set slot among five in MainCanvas.keyPressed.
 * On release, the points go back to a fixed spot and the five slots are overwritten. render()
 * draws one image at the anchor and another at the target. The static block must build
 * numericConstants before any instance exists, since the constructor and every method index into
 * it.
 */
package unnamed;

public class CursorTracker {
   private int targetX;
   private int anchorX;
   /**
    * Last target computed by the radius scaling below; reused when the pointer sits exactly on the
    * anchor.
    */
   private int lastX;
   private int targetY;
   private int anchorY;
   private int lastY;
   /**
    * Tells update() whether this press was already being tracked, so the anchor is only moved on
    * the first frame of a press.
    */
   private boolean active;
   private static int[] numericConstants;
   private static String decodedStrings;
   private static int opaqueFlag;

   public CursorTracker() {
      this.resetPosition();
   }

   public static boolean allFlagsClear() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Returns the boolean form of table entry 1 when none of the five direction slots is set,
      // and of entry 2 otherwise.
      return !MainCanvas.keyPressed[numericConstants[2]] && !MainCanvas.keyPressed[numericConstants[13]] && !MainCanvas.keyPressed[numericConstants[11]] && !MainCanvas.keyPressed[numericConstants[4]] && !MainCanvas.keyPressed[numericConstants[9]] ? numericConstants[1] != 0 : numericConstants[2] != 0;
   }

   private void resetPosition() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Rest position sits table entry 0 in from the left edge and up from the bottom edge, with
      // last mirrored so the fallback starts there.
      this.targetX = this.anchorX = numericConstants[0];
      this.targetY = this.anchorY = MainCanvas.screenHeight - numericConstants[0];
      this.lastX = this.targetX;
      this.lastY = this.targetY;
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The final two bytes are not payload but a big-endian 16-bit checksum compared below.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // Running hash times 31 kept to 16 bits; decoded bytes {1, 2} give 1, then 1*31+2 = 33, so
      // the trailing bytes must be 0x00 0x21.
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

   // Packs every four chars of the decoded string into one int.
   private static void initConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String source = decodedStrings;
      // Chars are packed high to low, and any one to three leftover chars are dropped, so a
      // 10-char string yields two ints.
      int count = source.length() / 4;
      numericConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   private static void syncFlags() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Writes the same value into all five direction slots that update() later picks one of.
      MainCanvas.keyPressed[numericConstants[2]] = numericConstants[1] != 0;
      MainCanvas.keyPressed[numericConstants[13]] = numericConstants[1] != 0;
      MainCanvas.keyPressed[numericConstants[11]] = numericConstants[1] != 0;
      MainCanvas.keyPressed[numericConstants[4]] = numericConstants[1] != 0;
      MainCanvas.keyPressed[numericConstants[9]] = numericConstants[1] != 0;
   }

   public final void render(ScaledGraphics g) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(Game.cursorImage != null) {
         // Anchor image is drawn first so the target image lands on top of it.
         g.drawImage(Game.cursorImage, this.anchorX, this.anchorY, numericConstants[11]);
      }

      if(Game.cursorHighlight != null) {
         g.drawImage(Game.cursorHighlight, this.targetX, this.targetY, numericConstants[11]);
      }

   }

   public final void update() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // With no press, the position is reset and the slots are rewritten every frame, so a
      // released pad never leaves a direction set.
      if(!MainCanvas.pointerPressed) {
         this.resetPosition();
         this.active = numericConstants[1] != 0;
         syncFlags();
      } else {
         int pointerX = MainCanvas.pointerX;
         int pointerY = MainCanvas.pointerY;
         // Presses to the right of the shifted screen width minus entry 3, or above the shifted
         // screen height, are ignored and end tracking.
         if(pointerX > (MainCanvas.screenWidth >> numericConstants[2]) - numericConstants[3] || pointerY < MainCanvas.screenHeight >> numericConstants[2]) {
            this.active = numericConstants[1] != 0;
            syncFlags();
            return;
         }

         // The first frame of a press moves the anchor to the pointer, so the delta starts at zero
         // wherever the press lands.
         if(!this.active) {
            this.targetX = pointerX;
            this.anchorX = pointerX;
            this.targetY = pointerY;
            this.anchorY = pointerY;
            this.lastX = this.targetX;
            this.lastY = this.targetY;
         }

         this.active = numericConstants[2] != 0;
         int deltaX = pointerX - this.anchorX;
         int deltaY = pointerY - this.anchorY;
         int distance = TrigMath.distanceSquaredRoot(pointerX, pointerY, this.anchorX, this.anchorY);
         // Inside this dead zone neither the target nor the slots change, so the previous frame's
         // direction stays set.
         if(Math.abs(deltaX) > numericConstants[4] || Math.abs(deltaY) > numericConstants[4]) {
            int angle = TrigMath.atan2Degrees(deltaX, deltaY);
            // When the pointer leaves the square of side entry 6 around the anchor, the target is
            // pulled back onto a circle of radius entry 5.
            if(!MainCanvas.isTouchInRectChecked(this.anchorX - numericConstants[5], this.anchorY - numericConstants[5], numericConstants[6], numericConstants[6])) {
               if(distance != 0) {
                  // Scales the delta by radius over distance; a delta of (30, 40) with a distance
                  // of 50 puts the target at anchor plus (30*r/50, 40*r/50).
                  this.targetX = deltaX * numericConstants[5] / distance + this.anchorX;
                  this.targetY = deltaY * numericConstants[5] / distance + this.anchorY;
                  this.lastX = this.targetX;
                  this.lastY = this.targetY;
               } else {
                  // A zero distance would divide by zero, so the last scaled target is reused.
                  this.targetX = this.lastX;
                  this.targetY = this.lastY;
               }
            } else {
               this.targetX = pointerX;
               this.targetY = pointerY;
            }

            // Rewrites all five slots first so the branch below leaves just one of them set.
            syncFlags();
            // Angles in the range (entry 8, entry 7] go to the first of thresholds 10, 12 and 14
            // they exceed, falling through to slot entry 4; any other angle sets slot entry 9.
            if(angle <= numericConstants[7] && angle > numericConstants[8]) {
               if(angle > numericConstants[10]) {
                  MainCanvas.keyPressed[numericConstants[11]] = numericConstants[2] != 0;
               } else if(angle > numericConstants[12]) {
                  MainCanvas.keyPressed[numericConstants[13]] = numericConstants[2] != 0;
               } else if(angle > numericConstants[14]) {
                  MainCanvas.keyPressed[numericConstants[2]] = numericConstants[2] != 0;
               } else {
                  MainCanvas.keyPressed[numericConstants[4]] = numericConstants[2] != 0;
               }
            } else {
               MainCanvas.keyPressed[numericConstants[9]] = numericConstants[2] != 0;
            }
         }
      }

   }

   private static void initDecodedStrings() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      byte[] encoded = new byte[]{};
      decodedStrings = decodeString(encoded);
   }

   static {
      // The string must be decoded before initConstants reads it.
      initDecodedStrings();
      initConstants();
   }
}
