/*
 * Automates a unit's actions once its stage reaches a threshold; below that, handleAction defers
 * to the inherited dispatcher. For each stage and animation value it chooses a phase to request,
 * an item id to send and an engage mode. The static setup has a fixed order: the strings are
 * decoded first, the constant pool is then unpacked from one of them, and only after that are the
 * two per-stage order id tables built from pool entries. handleAction reads shared static state in
 * TileMap, World, Unit, Actor and Game, talks to the Dispatcher singleton, and pauses with
 * Timer.sleep between sends. A common pattern: if TileMap.phase already equals the wanted phase,
 * it sends an item id and engages; otherwise it calls requestPhase and returns, so a later call
 * can carry on.
 */
package unnamed;

public class CommandHandler extends ActionDispatcher {
   /**
    * Per-instance value, set from the first pool entry in the constructor and read only in stage
    * 9.
    */
   private int state;
   private static String noOrdersMessage;
   /**
    * Source text for the constant pool; initConstants reads it four chars per int, so any leftover
    * chars after the last full group are ignored.
    */
   private static String encodedConstants;
   /**
    * Indexed by unit.stats.value in stage 16, so that value must lie inside the table length
    * constants[12].
    */
   private static int[] stage16OrderIds;
   private static String upgradeMessage;
   private static int[] stage14OrderIds;
   private static String abortMessage;
   /**
    * Every numeric value in this class is read from this pool, so it must be filled before the
    * static block builds the id tables and before any method runs.
    */
   private static int[] constants;
   private static int opaqueValue;
   private static String displayName;

   static {
      // initStrings must run first because initConstants reads encodedConstants, which initStrings
      // assigns.
      initStrings();
      initConstants();
      // Both tables fill the same seven slot positions and share their first entry, constants[7];
      // they differ only in the other six values.
      int[] ids = new int[constants[12]];
      ids[constants[0]] = constants[7];
      ids[constants[4]] = constants[45];
      ids[constants[10]] = constants[34];
      ids[constants[13]] = constants[46];
      ids[constants[2]] = constants[47];
      ids[constants[8]] = constants[48];
      ids[constants[9]] = constants[49];
      stage14OrderIds = ids;
      int[] otherIds = new int[constants[12]];
      otherIds[constants[0]] = constants[7];
      otherIds[constants[4]] = constants[50];
      otherIds[constants[10]] = constants[51];
      otherIds[constants[13]] = constants[52];
      otherIds[constants[2]] = constants[53];
      otherIds[constants[8]] = constants[54];
      otherIds[constants[9]] = constants[55];
      stage16OrderIds = otherIds;
   }

   /**
    * The parent is initialised before the per-instance state is set.
    */
   public CommandHandler() {
      super.init();
      this.state = constants[0];
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decode(byte[] data) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      // The last two bytes are not text but the stored checksum, so only the bytes before them are
      // decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3)&15, then
         // reduced by the key byte at i&15 and masked to 0..255, so key indices wrap every sixteen
         // positions.
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // Rolling hash kept to 16 bits; for decoded bytes 1 and 2 it goes 0, then 1, then 31+2 =
         // 33.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }
      // The stored checksum is big-endian: the first trailing byte is the high byte.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         // A mismatch gives an empty string instead of an exception, so callers always receive a
         // String.
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      // Each value is decoded once, at class load; encodedConstants is consumed right after by
      // initConstants, and displayName is what toString returns.
      abortMessage = decode(new byte[]{});
      upgradeMessage = decode(new byte[]{});
      noOrdersMessage = decode(new byte[]{});
      displayName = decode(new byte[]{});
      encodedConstants = decode(new byte[]{});
   }

   @Override
   public String toString() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      return displayName;
   }

   private static int sumItemPoints() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      // Reads the items of the Unit singleton, not of the unit passed to handleAction.
      Order[] items = Unit.getInstance().items;
      int total = constants[0];
      for (int i = constants[0]; i < items.length; i++) {
         Order item;
         // Null slots are skipped; the tier indexes World.pointValues, so every matching tier must
         // be a valid index there.
         if ((item = items[i]) != null && item.template.category == constants[1] && item.template.tier <= constants[2]) {
            total += World.pointValues[item.template.tier];
         }
      }
      return total;
   }

   @Override
   public void handleAction(Unit unit, int targetPhase, byte actionCode) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      // Stages below constants[5] go to the parent; the byte cast keeps only the low eight bits of
      // targetPhase, so values above 127 become negative.
      if (unit.stage < constants[5]) {
         super.handleAction(unit, (byte)targetPhase, actionCode);
         return;
      }
      // Only stages 9 to 16 have handling here; any other stage does nothing.
      switch(unit.stage) {
      case 9: {
         // A zero stats value ends stage 9 with the abort message and a cleared Game.selection,
         // without requesting a phase.
         if (unit.stats.value != 0) {
            if (TileMap.phase == constants[6]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[6], constants[7], constants[7], constants[7]);
            return;
         }
         int currentState = this.state;
         MainCanvas.showInfo(abortMessage);
         Game.selection = null;
         return;
      }
      case 10:
         // Each of the three animation values pairs a phase with an engage mode; any other value
         // leaves the switch with nothing sent.
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[6]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[8], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[6], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[4]) {
            if (TileMap.phase == constants[2]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[9], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[2], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[10]) {
            if (TileMap.phase == constants[11]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[12], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[11], constants[7], constants[7], constants[7]);
            return;
         }
         break;
      case 11:
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[6]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[6], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[4]) {
            // Sends one filter per non-null unit, in list order, then falls through to break
            // rather than returning.
            for (int i = constants[0]; i < World.units.size(); i++) {
               Unit other;
               if ((other = (Unit)World.units.elementAt(i)) != null) {
                  Dispatcher.getInstance().sendFilter(other.label);
               }
            }
         }
         break;
      case 12: {
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[13]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[13], constants[7], constants[7], constants[7]);
            return;
         }
         // needsSelect becomes constants[4] when an item is already equipped in the matching slot
         // and goes back to constants[0] when the order has to be looked up, so sendPlayer is only
         // sent for equipped items.
         int needsSelect = constants[0];
         int orderId = constants[7];
         Order order = null;
         if (unit.animation.value == constants[4]) {
            needsSelect = constants[4];
            int[] orderIds = new int[constants[12]];
            orderIds[constants[0]] = constants[14];
            orderIds[constants[4]] = constants[15];
            orderIds[constants[10]] = constants[16];
            orderIds[constants[13]] = constants[17];
            orderIds[constants[2]] = constants[18];
            orderIds[constants[8]] = constants[19];
            orderIds[constants[9]] = constants[20];
            // stats.value indexes a table of constants[12] entries; a value outside that range
            // throws ArrayIndexOutOfBoundsException.
            orderId = orderIds[unit.stats.value];
            if ((order = unit.equipment[constants[4]]) == null) {
               needsSelect = constants[0];
               order = Game.findOrder(orderId);
            }
         } else if (unit.animation.value == constants[10]) {
            needsSelect = constants[4];
            orderId = constants[21];
            if ((order = unit.equipment[constants[5]]) == null) {
               needsSelect = constants[0];
               order = Game.findOrder(constants[21]);
            }
         } else if (unit.animation.value == constants[13]) {
            needsSelect = constants[4];
            // The unit's direction chooses which of two order ids is used for this slot.
            orderId = unit.direction == constants[4] ? constants[22] : constants[23];
            if ((order = unit.equipment[constants[24]]) == null) {
               needsSelect = constants[0];
               order = Game.findOrder(orderId);
            }
         }
         // With no order either equipped or found by id, it sends orderId from phase constants[2],
         // or requests that phase first.
         if (order == null) {
            if (TileMap.phase == constants[2]) {
               Dispatcher.getInstance().sendItemId(orderId);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[2], constants[7], constants[7], constants[7]);
            return;
         }
         int points = constants[0];
         int cost = constants[0];
         // The kind checks run in order: timed, then advanced, then flagged; an order that is none
         // of these keeps points and cost at constants[0]. The byte cast truncates points to the
         // range -128..127.
         if (order.isTimed()) {
            points = (byte)(World.pointValues[order.level] / constants[10]);
            cost = World.costs[order.level];
         } else if (order.isAdvanced()) {
            points = (byte)(World.advancedPointValues[order.level] / constants[10]);
            cost = World.advancedCosts[order.level];
         } else if (order.isFlagged()) {
            points = (byte)(World.flaggedPointValues[order.level] / constants[10]);
            cost = World.flaggedCosts[order.level];
         }
         // Shifting left by constants[4] multiplies both amounts by two to that power before the
         // comparison; with a shift of 1 and points 5, for example, the matching items must total
         // at least 10.
         if (points << constants[4] <= sumItemPoints() && cost << constants[4] <= unit.money) {
            // The upgrade only runs in phase constants[25]; the first call requests that phase and
            // returns, and a later call goes on from here.
            if (TileMap.phase != constants[25]) {
               this.requestPhase(constants[25], constants[26], constants[7], constants[7]);
               return;
            }
            if (needsSelect != 0) {
               Dispatcher.getInstance().sendPlayer(order.template.category);
               Timer.sleep(2000L);
            }
            // The starting level lets the loop and the final check detect whether the upgrade took
            // effect.
            int startLevel = order.level;
            Dispatcher.getInstance().sendPlacement(constants[9], constants[0], constants[0]);
            Timer.sleep(2000L);
            // World.currentTarget is shared with the sender for the whole upgrade and is cleared
            // again once the attempts end.
            World.currentTarget = order;
            // At most constants[10] attempts, stopping early as soon as the order's level changes.
            for (int attempt = constants[0]; attempt < constants[10] && order.level == startLevel; attempt++) {
               // Each attempt gets a fresh group. Items are removed from unit.items as they are
               // added, so a later attempt cannot reuse them.
               World.pendingGroup = new Order[constants[27]];
               int groupSize = constants[0];
               int collected = constants[0];
               // Hand over items until their points cover the upgrade.
               for (int i = constants[0]; i < unit.items.length && collected < points; i++) {
                  Order item;
                  if ((item = unit.items[i]) != null && item.template.category == constants[1] && item.template.tier <= constants[13]) {
                     unit.items[i] = null;
                     World.pendingGroup[groupSize++] = item;
                     collected += World.pointValues[item.template.tier];
                  }
               }
               // Resends about every three seconds and stops only once the first slot of
               // World.pendingGroup is null; if no item was collected that slot is already null,
               // so the body runs exactly once.
               do {
                  Timer.sleep(1000L);
                  Dispatcher.getInstance().sendOrdersWithFlag(World.currentTarget, World.pendingGroup, constants[0] != 0);
                  Timer.sleep(2000L);
               } while (World.pendingGroup[constants[0]] != null);
            }
            World.currentTarget = null;
            // The acknowledgement is sent whether or not the level rose.
            Dispatcher.getInstance().sendAck(order.slotIndex);
            // On success the menu is started and the call returns; otherwise control leaves the
            // switch.
            if (order.level > startLevel) {
               ThreadGate.startMenu();
               return;
            }
            break;
         }
         // Reached when points or money fall short: it sends item id constants[4] from phase
         // constants[11], or requests that phase.
         if (TileMap.phase == constants[11]) {
            Dispatcher.getInstance().sendItemId(constants[4]);
            this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
            return;
         }
         this.requestPhase(constants[11], constants[7], constants[7], constants[7]);
         return;
      }
      case 13: {
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[2]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[2], constants[7], constants[7], constants[7]);
            return;
         }
         // Animation constants[4] needs phase constants[28], constants[10] needs constants[0], and
         // any other value needs constants[29].
         int requiredPhase = unit.animation.value == constants[4] ? constants[28]
               : unit.animation.value == constants[10] ? constants[0] : constants[29];
         // Away from the required phase, the unit first moves to targetPhase; once there, it
         // either tops up World.progress or places and advances.
         if (TileMap.phase != requiredPhase) {
            if (TileMap.phase != targetPhase) {
               this.requestPhase(targetPhase, constants[26], constants[7], constants[7]);
               return;
            }
            // The top-up needs constants[31] money per missing step; with progress 3 and a target
            // constants[30] of 5, the unit needs at least twice constants[31].
            if (World.progress < constants[30] && unit.money >= constants[31] * (constants[30] - World.progress)) {
               Dispatcher.getInstance().sendPlacement(constants[13], constants[0], constants[0]);
               Dispatcher.getInstance().sendCommandBytes(constants[12], constants[4], constants[30] - World.progress);
               Timer.sleep(2000L);
               return;
            }
            // actionCode is used for both the placement and the position, and the map then
            // advances.
            Dispatcher.getInstance().sendPlacement(actionCode, constants[0], constants[0]);
            Dispatcher.getInstance().sendPosition(actionCode, constants[0]);
            TileMap.advance();
            return;
         }
         // The integer division rounds down; the health and energy checks are independent, so both
         // actions can fire in one call, but only while hp is above zero.
         if (unit.hp < unit.maxHp / constants[10] && unit.hp > 0) {
            ActionCooldown.tryAltAction();
         }
         if (unit.energy < unit.maxEnergy / constants[10] && unit.hp > 0) {
            ActionCooldown.tryUseAction();
         }
         Unit leader;
         // The first entry of World.units is treated as the leader to follow.
         if (World.units.size() > 0 && (leader = (Unit)World.units.elementAt(constants[0])) != null) {
            Skill effect = Actor.shortcutSkill;
            // A move is sent only when the leader is outside the shortcut skill's range on either
            // axis.
            if (TrigMath.absolute(unit.posX - leader.posX) > effect.defaultY || TrigMath.absolute(unit.posY - leader.posY) > effect.defaultX) {
               if (unit.animation.value == constants[10]) {
                  if (!Unit.isInView(leader)) {
                     // With the leader out of view, it sends fixed coordinates, then releases and
                     // presses key constants[7] with pauses, and returns without updating the
                     // selection.
                     Dispatcher.getInstance().sendShorts(constants[32], constants[33]);
                     Timer.sleep(500L);
                     GameCanvas.instance.screen.handleKeyRelease(constants[7]);
                     Timer.sleep(250L);
                     GameCanvas.instance.screen.handleKeyPress(constants[7]);
                     Timer.sleep(500L);
                     return;
                  }
                  // The x coordinate is clamped: the leader's posX when it is below mapWidth,
                  // otherwise mapWidth minus constants[34].
                  Dispatcher.getInstance().sendShorts(leader.posX < TileMap.mapWidth ? leader.posX : TileMap.mapWidth - constants[34], leader.posY);
               } else {
                  Dispatcher.getInstance().sendShorts(leader.posX < TileMap.mapWidth ? leader.posX : TileMap.mapWidth - constants[34], leader.posY);
               }
            }
            // The shared path and selection vectors are cleared first, so only the leader is sent
            // as the selection.
            Actor.path.removeAllElements();
            Actor.selected.removeAllElements();
            Actor.selected.addElement(leader);
            Dispatcher.getInstance().sendSelection(Actor.path, Actor.selected, constants[4]);
            // Once durationMs has passed since startTime, the timer restarts and blink is set;
            // both branches return.
            if (System.currentTimeMillis() - effect.startTime >= effect.durationMs) {
               effect.startTime = System.currentTimeMillis();
               effect.blink = constants[4] != 0;
               return;
            }
            return;
         }
         break;
      }
      case 14: {
         Order order;
         // With enough rank and a matching order found, the upgrade is acknowledged before the
         // animation checks, which still run afterwards.
         if (unit.rank >= constants[35] && (order = Game.findOrder(stage14OrderIds[unit.stats.value])) != null) {
            MainCanvas.showInfo(upgradeMessage);
            Dispatcher.getInstance().sendAck(order.slotIndex);
            Timer.sleep(1000L);
         }
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[36]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[36], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[4]) {
            if (TileMap.phase == constants[36]) {
               // With more than constants[4] orders, it sends constants[37] and returns if that
               // resource is available, otherwise it sends the last phase; with too few orders it
               // shows a message and clears the selection. Both of these paths then request phase
               // constants[36].
               if (Game.countOrders() > constants[4]) {
                  if (Timer.resource(constants[37])) {
                     Dispatcher.getInstance().sendItemId(constants[37]);
                     return;
                  }
                  Dispatcher.getInstance().sendItemId(TileMap.lastPhase);
               } else {
                  MainCanvas.showInfo(noOrdersMessage);
                  Game.selection = null;
               }
            }
            this.requestPhase(constants[36], this.pendingFlag, constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[10]) {
            if (TileMap.phase == constants[38]) {
               // Here engage runs before the item id is sent, the reverse of the other branches.
               this.engage(constants[35], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               Dispatcher.getInstance().sendItemId(constants[39]);
               return;
            }
            this.requestPhase(constants[38], constants[7], constants[7], constants[7]);
            return;
         }
         break;
      }
      case 15:
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[40]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[40], constants[7], constants[7], constants[7]);
            return;
         }
         // Once the unit is in targetPhase, stage 15 finishes: it places actionCode, starts the
         // menu and calls Actor.finish.
         if (TileMap.phase != targetPhase) {
            this.requestPhase(targetPhase, constants[26], constants[7], constants[7]);
            return;
         }
         Dispatcher.getInstance().sendPlacement(actionCode, constants[0], constants[0]);
         ThreadGate.startMenu();
         Actor.finish();
         return;
      case 16: {
         Order order;
         // Same as stage 14, but with rank threshold constants[41] and the stage 16 id table.
         if (unit.rank >= constants[41] && (order = Game.findOrder(stage16OrderIds[unit.stats.value])) != null) {
            MainCanvas.showInfo(upgradeMessage);
            Dispatcher.getInstance().sendAck(order.slotIndex);
            Timer.sleep(1000L);
         }
         if (unit.animation.value == 0) {
            if (TileMap.phase == constants[40]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[7], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[40], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[4]) {
            if (TileMap.phase == constants[40]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[42], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            this.requestPhase(constants[40], constants[7], constants[7], constants[7]);
            return;
         }
         if (unit.animation.value == constants[10]) {
            if (TileMap.phase == constants[43]) {
               Dispatcher.getInstance().sendItemId(constants[7]);
               this.engage(constants[44], this.chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
               return;
            }
            // There is no return here, but control still reaches break right after.
            this.requestPhase(constants[43], constants[7], constants[7], constants[7]);
         }
         break;
      }
      default:
         break;
      }
   }

   // Unpacks the constant pool: every four chars form one big-endian int.
   private static void initConstants() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      String packed = encodedConstants;
      // Integer division drops one to three trailing chars that do not make a full group.
      int count = packed.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         // Each char is shifted by 24, 16, 8 and 0 and the results are ORed; the chars 0, 0, 1, 2
         // give 258. Chars above 0xFF would overlap the next group's bits.
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
               | packed.charAt(i * 4 + 3);
      }
   }

   @Override
   public boolean shouldSkip(Unit unit) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }
      if (unit.stage >= constants[3]) {
         return constants[4] != 0;
      }
      return constants[0] != 0;
   }
}
