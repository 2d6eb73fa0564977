/*
 * Keeps a one-axis scrolling list with two offsets. The target offset (posX/posY) is moved by
 * input and clamped to 0..maxPos. The displayed offset (displayX/displayY) is eased toward the
 * target by tick and applied as a translation by render. configure sets the viewport, item size
 * and limits; each frame step reads MainCanvas pointer state, drags both offsets, picks an item
 * index on tap or long press, and on release turns the last finger movement into fling momentum
 * that tick spends. Every threshold is an entry of the constants table, which the static
 * initializer unpacks from an encoded byte string.
 */
package unnamed;

public final class ScrollController {
   /**
    * Decoded text that initTable unpacks into constants, four chars per int.
    */
   private static String encodedTable;
   /**
    * Set when a press lands while a fling is still running, so catching a moving list neither
    * selects an item nor starts a new fling on that press.
    */
   private boolean stuck;
   /**
    * Target horizontal offset; the input and fling paths clamp it to 0..maxPosX.
    */
   private int posX;
   private int posY;
   /**
    * Rendered horizontal offset; during a drag it may pass outside 0..maxPosX, and tick then eases
    * it back toward posX.
    */
   public int displayX;
   public int displayY;
   private int accelX;
   private int accelY;
   /**
    * Fixed-point accumulator for the horizontal easing; only the bits kept by the constants[14]
    * mask carry over between ticks.
    */
   private int velX;
   private int velY;
   private boolean dragging;
   /**
    * Pointer coordinate at press time; after a long press or tap it becomes constants[5], so the
    * long-press match fires once per anchor.
    */
   private int touchAnchor;
   /**
    * Recent pointer coordinates on the scroll axis, newest at index constants[2]; its size is
    * constants[0].
    */
   private int[] touchHistory;
   /**
    * Momentum left after release; each tick moves the offset by fling / constants[10] and then
    * decays it.
    */
   private int fling;
   private int maxPosX;
   private int maxPosY;
   /**
    * In vertical mode, a value above constants[1] turns hits into a grid index: row * columns +
    * column.
    */
   private int columns;
   public int originY;
   public int originX;
   public int width;
   public int height;
   public int itemSize;
   /**
    * Frames the pointer has been held since the drag started; it is compared with constants[4] to
    * detect a long press.
    */
   private int idleFrames;
   /**
    * Index of the selected item, or constants[3] when nothing is selected.
    */
   private int targetPage;
   private boolean vertical = constants[1] != 0;
   public static ScrollController shared;
   private static int opaqueSeed;
   private static int[] constants;

   /**
    * Sets the offsets, easing state, limits and size to constants[2]; fling, dragging, touch
    * history and origin keep their values.
    */
   public final void reset() {
      int seed = opaqueSeed;

      this.posX = constants[2];
      this.posY = constants[2];
      this.displayX = constants[2];
      this.displayY = constants[2];
      this.accelX = constants[2];
      this.accelY = constants[2];
      this.velX = constants[2];
      this.velY = constants[2];
      this.maxPosX = constants[2];
      this.maxPosY = constants[2];
      this.width = constants[2];
      this.height = constants[2];
   }

   /**
    * Call once per frame after step: the fling is spent first, then the displayed offsets ease
    * toward the targets, and both parts pause while a drag is held.
    */
   public final void tick() {
      int seed = opaqueSeed;

      // Apply the remaining fling momentum and let it decay
      if (this.fling != 0 && !this.dragging) {
         // Fling moves only the active axis; when clamped, display is not synced here, so the
         // easing below glides it to the edge.
         if (this.vertical) {
            this.posY += this.fling / constants[10];
            if (this.posY < 0) {
               this.posY = constants[2];
            } else if (this.posY > this.maxPosY) {
               this.posY = this.maxPosY;
            } else {
               this.displayY = this.posY;
            }
         } else {
            this.posX += this.fling / constants[10];
            if (this.posX < 0) {
               this.posX = constants[2];
            } else if (this.posX > this.maxPosX) {
               this.posX = this.maxPosX;
            } else {
               this.displayX = this.posX;
            }
         }

         // Decays geometrically by constants[11] / constants[8]; once inside the open band
         // (constants[12], constants[10]) it is cleared, so integer rounding cannot leave a tail
         // that never reaches zero.
         this.fling = this.fling * constants[11] / constants[8];
         if (this.fling < constants[10] && this.fling > constants[12]) {
            this.fling = constants[2];
         }
      }

      // Ease the displayed offset towards the target position in fixed point
      if (this.displayX != this.posX && !this.dragging) {
         // Subtraction binds tighter than the shift, so the gap (posX - displayX) is scaled up by
         // constants[6] bits, added to velocity, and velocity scaled down by constants[13] bits
         // moves the display.
         this.accelX = this.posX - this.displayX << constants[6];
         this.velX += this.accelX;
         this.displayX += this.velX >> constants[13];
         this.velX &= constants[14];
      }

      if (this.displayY != this.posY && !this.dragging) {
         this.accelY = this.posY - this.displayY << constants[6];
         this.velY += this.accelY;
         this.displayY += this.velY >> constants[13];
         this.velY &= constants[14];
      }

   }

   /**
    * Clips to the viewport minus constants[1] pixels of height, cancels whatever translation is
    * active, then shifts by the negative display offset so content drawn in list coordinates
    * appears scrolled.
    */
   public final void render(ScaledGraphics graphics) {
      int seed = opaqueSeed;

      graphics.setClip(this.originX, this.originY, this.width, this.height - constants[1]);
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.translate(-this.displayX, -this.displayY);
   }

   /**
    * Same as render but clips to a caller-supplied rectangle instead of the configured viewport.
    */
   public final void renderAt(ScaledGraphics graphics, int x, int y, int w, int h) {
      int seed = opaqueSeed;

      graphics.setClip(x, y, w, h - constants[1]);
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.translate(-this.displayX, -this.displayY);
   }

   /**
    * Places content position `position` at (viewport - itemSize) / constants[6] into the viewport
    * on the active axis, clamped to 0..maxPos; only the target moves, and tick eases the display
    * there.
    */
   public final void dragTo(int position) {
      int seed = opaqueSeed;

      if (this.vertical) {
         this.posY = position - (this.height - this.itemSize) / constants[6];
         if (this.posY < 0) {
            this.posY = constants[2];
         }

         if (this.posY > this.maxPosY) {
            this.posY = this.maxPosY;
         }
      } else {
         this.posX = position - (this.width - this.itemSize) / constants[6];
         if (this.posX < 0) {
            this.posX = constants[2];
         }

         if (this.posX > this.maxPosX) {
            this.posX = this.maxPosX;
         }
      }

   }

   /**
    * Must run before step: on the active axis the limit is count * itemSize minus the viewport
    * length, e.g. 10 items of 40 in a 300-high view give maxPosY 100; the other axis keeps its
    * previous limit and a negative result (content fits) is clamped.
    */
   public final void configure(int count, int itemSize, int originX, int originY, int width, int height, boolean vertical, int columns) {
      int seed = opaqueSeed;

      this.originX = originX;
      this.originY = originY;
      this.itemSize = itemSize;
      this.width = width;
      this.height = height;
      this.vertical = vertical;
      this.columns = columns;
      if (vertical) {
         this.maxPosY = count * itemSize - height;
      } else {
         this.maxPosX = count * itemSize - width;
      }

      if (this.maxPosY < 0) {
         this.maxPosY = constants[2];
      }

      if (this.maxPosX < 0) {
         this.maxPosX = constants[2];
      }

   }

   // Processes pointer input for this frame and reports the selected item and drag state
   public final ScrollResult step() {
      int seed = opaqueSeed;

      ScrollController self;
      int left;
      int top;
      int areaWidth;
      int areaHeight;
      int index;
      int result;
      int releaseDelta;
      // The vertical and horizontal branches mirror each other on Y and X; only the vertical
      // branch applies the column grid.
      if (this.vertical) {
         self = this;
         left = this.originX;
         top = this.originY;
         areaWidth = this.width;
         areaHeight = this.height;
         if (MainCanvas.pointerPressed) {
            // A drag starts only on a press inside the viewport; history is filled with the press
            // coordinate so the first deltas are measured from it.
            if (!this.dragging && MainCanvas.isTouchInRectChecked(left, top, areaWidth, areaHeight)) {
               index = constants[2];

               while(index < this.touchHistory.length) {
                  this.touchHistory[index] = MainCanvas.pointerY;
                  ++index;
               }

               this.touchAnchor = MainCanvas.pointerY;
               this.dragging = constants[1] != 0;
               this.targetPage = constants[3];
               this.stuck = this.fling != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
               this.fling = constants[2];
            } else if (this.dragging) {
               this.idleFrames += constants[1];
               // Long press: held more than constants[4] frames with the pointer still on the
               // anchor selects the item under it, e.g. posY 100, pointerY 70, top 20, itemSize 50
               // gives (100 + 70 - 20) / 50 = 3.
               if (this.idleFrames > constants[4] && this.touchAnchor == MainCanvas.pointerY && !this.stuck) {
                  this.touchAnchor = constants[5];
                  if (this.columns > constants[1]) {
                     index = (this.posY + MainCanvas.pointerY - top) / this.itemSize;
                     this.targetPage = index * this.columns + (this.posX + MainCanvas.pointerX - left) / this.itemSize;
                  } else {
                     this.targetPage = (this.posY + MainCanvas.pointerY - top) / this.itemSize;
                  }
               }

               int delta;
               // Any movement since the previous frame cancels a pending selection.
               if ((delta = MainCanvas.pointerY - this.touchHistory[constants[2]]) != 0 && this.targetPage != constants[3]) {
                  this.targetPage = constants[3];
               }

               // Shifts history one slot older so slot constants[2] can take this frame's
               // coordinate.
               index = this.touchHistory.length - constants[1];

               while(index > 0) {
                  this.touchHistory[index] = this.touchHistory[index - constants[1]];
                  --index;
               }

               this.touchHistory[constants[2]] = MainCanvas.pointerY;
               // The target follows the finger inversely and is clamped; the display takes the
               // same delta but cut by constants[6] once past either edge, which gives rubber-band
               // resistance.
               this.posY -= delta;
               if (this.posY < 0) {
                  this.posY = constants[2];
               }

               if (this.posY > this.maxPosY) {
                  this.posY = this.maxPosY;
               }

               if (this.displayY < 0 || this.displayY > this.maxPosY) {
                  delta /= constants[6];
               }

               this.displayY -= delta;
            }
         }

         result = constants[2];
         // Release is handled once: both drag and pointerReleased are cleared at the end, so the
         // next call skips this block.
         if (MainCanvas.pointerReleased && self.dragging) {
            releaseDelta = MainCanvas.pointerY - self.touchHistory[constants[2]];
            MainCanvas.pointerReleased = constants[2] != 0;
            // Tap: small movement in the last frame and since the press, and not stuck; the target
            // jumps to the display so tick does not drift, and the item under the pointer is
            // reported.
            if (TrigMath.absolute(releaseDelta) < constants[7] && TrigMath.absolute(MainCanvas.pointerY - self.touchAnchor) < constants[7] && !self.stuck) {
               self.fling = constants[2];
               self.posY = self.displayY;
               self.touchAnchor = constants[5];
               if (self.columns > constants[1]) {
                  index = (self.posY + MainCanvas.pointerY - top) / self.itemSize;
                  self.targetPage = index * self.columns + (self.posX + MainCanvas.pointerX - left) / self.itemSize;
               } else {
                  self.targetPage = (self.posY + MainCanvas.pointerY - top) / self.itemSize;
               }

               self.idleFrames = constants[2];
               result = constants[1];
            } else if (self.targetPage != constants[3] && self.idleFrames > constants[4]) {
               self.idleFrames = constants[2];
               result = constants[1];
            } else if (self.targetPage == constants[3] && !self.stuck) {
               if (self.displayY < 0) {
                  self.posY = constants[2];
               } else if (self.displayY > self.maxPosY) {
                  self.posY = self.maxPosY;
               } else {
                  int velocity = MainCanvas.pointerY - self.touchHistory[constants[2]] + (self.touchHistory[constants[2]] - self.touchHistory[constants[1]]) + (self.touchHistory[constants[1]] - self.touchHistory[constants[6]]);
                  // Only a sum beyond the band (constants[9], constants[8]) produces a fling,
                  // capped at that bound; sums inside the band become constants[2].
                  if (velocity > constants[8]) {
                     velocity = constants[8];
                  } else if (velocity < constants[9]) {
                     velocity = constants[9];
                  } else {
                     velocity = constants[2];
                  }

                  // Fling is opposite to finger motion and scaled by constants[10], which tick
                  // divides back out per frame.
                  self.fling = -velocity * constants[10];
               }
            }

            self.dragging = constants[2] != 0;
            self.idleFrames = constants[2];
            MainCanvas.pointerReleased = constants[2] != 0;
         }

         // A fresh result is built on each call; snapped is true only on the frame a tap or long
         // press is reported.
         ScrollResult scrollResult = new ScrollResult();
         scrollResult.targetPage = self.targetPage;
         scrollResult.snapped = (result & 1) != 0;
         scrollResult.dragging = self.dragging;
         return scrollResult;
      } else {
         // Horizontal branch: hits are always (posX + pointerX - left) / itemSize, with no grid.
         self = this;
         left = this.originX;
         top = this.originY;
         areaWidth = this.width;
         areaHeight = this.height;
         if (MainCanvas.pointerPressed) {
            if (!this.dragging && MainCanvas.isTouchInRectChecked(left, top, areaWidth, areaHeight)) {
               index = constants[2];

               while(index < this.touchHistory.length) {
                  this.touchHistory[index] = MainCanvas.pointerX;
                  ++index;
               }

               this.touchAnchor = MainCanvas.pointerX;
               this.dragging = constants[1] != 0;
               this.targetPage = constants[3];
               this.stuck = this.fling != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
               this.fling = constants[2];
            } else if (this.dragging) {
               this.idleFrames += constants[1];
               if (this.idleFrames > constants[4] && this.touchAnchor == MainCanvas.pointerX && !this.stuck) {
                  this.touchAnchor = constants[5];
                  this.targetPage = (this.posX + MainCanvas.pointerX - left) / this.itemSize;
               }

               int delta;
               if ((delta = MainCanvas.pointerX - this.touchHistory[constants[2]]) != 0 && this.targetPage != constants[3]) {
                  this.targetPage = constants[3];
               }

               index = this.touchHistory.length - constants[1];

               while(index > 0) {
                  this.touchHistory[index] = this.touchHistory[index - constants[1]];
                  --index;
               }

               this.touchHistory[constants[2]] = MainCanvas.pointerX;
               this.posX -= delta;
               if (this.posX < 0) {
                  this.posX = constants[2];
               }

               if (this.posX > this.maxPosX) {
                  this.posX = this.maxPosX;
               }

               if (this.displayX < 0 || this.displayX > this.maxPosX) {
                  delta /= constants[6];
               }

               this.displayX -= delta;
            }
         }

         result = constants[2];
         if (MainCanvas.pointerReleased && self.dragging) {
            releaseDelta = MainCanvas.pointerX - self.touchHistory[constants[2]];
            MainCanvas.pointerReleased = constants[2] != 0;
            if (TrigMath.absolute(releaseDelta) < constants[7] && TrigMath.absolute(MainCanvas.pointerX - self.touchAnchor) < constants[7] && !self.stuck) {
               self.fling = constants[2];
               self.posX = self.displayX;
               self.touchAnchor = constants[5];
               self.targetPage = (self.posX + MainCanvas.pointerX - left) / self.itemSize;
               self.idleFrames = constants[2];
               result = constants[1];
            } else if (self.targetPage != constants[3] && self.idleFrames > constants[4]) {
               self.idleFrames = constants[2];
               result = constants[1];
            } else if (self.targetPage == constants[3] && !self.stuck) {
               if (self.displayX < 0) {
                  self.posX = constants[2];
               } else if (self.displayX > self.maxPosX) {
                  self.posX = self.maxPosX;
               } else {
                  int velocity = MainCanvas.pointerX - self.touchHistory[constants[2]] + (self.touchHistory[constants[2]] - self.touchHistory[constants[1]]) + (self.touchHistory[constants[1]] - self.touchHistory[constants[6]]);
                  if (velocity > constants[8]) {
                     velocity = constants[8];
                  } else if (velocity < constants[9]) {
                     velocity = constants[9];
                  } else {
                     velocity = constants[2];
                  }

                  self.fling = -velocity * constants[10];
               }
            }

            self.dragging = constants[2] != 0;
            self.idleFrames = constants[2];
            MainCanvas.pointerReleased = constants[2] != 0;
         }

         ScrollResult scrollResult = new ScrollResult();
         scrollResult.targetPage = self.targetPage;
         scrollResult.snapped = (result & 1) != 0;
         scrollResult.dragging = self.dragging;
         return scrollResult;
      }
   }

   /**
    * History length comes from constants[0]; step reads the slots at indices constants[1] and
    * constants[6], so the table must keep them in range.
    */
   public ScrollController() {
      int seed = opaqueSeed;

      this.touchHistory = new int[constants[0]];
   }

   // Unpacks the decoded string into ints, four chars per value
   private static void initTable() {
      int seed = opaqueSeed;

      int count = encodedTable.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each group of four chars packs big-endian into one int, e.g. chars 0, 0, 1, 2 give 258.
         constants[i] = encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3);
      }

   }

   // Decodes the payload; the last two bytes hold a checksum of the result
   private static String decodeString(byte[] data) {
      int seed = opaqueSeed;

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         // Per byte: XOR with a position mask (i * 13) and a key byte, then subtract another key
         // byte, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A base-31 hash of the decoded bytes, truncated to 16 bits, is compared with the
         // trailing two bytes read big-endian; a mismatch or a decoding failure yields an empty
         // string, which leaves constants empty.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncodedTable() {
      int seed = opaqueSeed;

      byte[] data = new byte[0];
      encodedTable = decodeString(data);
   }

   static {
      initEncodedTable();
      initTable();
   }
}
