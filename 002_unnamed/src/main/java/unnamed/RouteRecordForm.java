/*
 * Switches route recording on the player's choice through an LCDUI form. The static block sets the
 * texts and then the constant table, and the constructor shows Game.recordingActive and
 * Game.recordingMode in two choice groups. On apply, commandAction either changes the flag of an
 * active recording, or drops a running RouteTracker and starts a new recording in the chosen mode,
 * resetting its counters and reporting the map and unit position. Either command returns to
 * GameCanvas.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import nso.GameMidlet;

public class RouteRecordForm extends Form implements CommandListener {
   private ChoiceGroup primaryChoice;
   private ChoiceGroup secondaryChoice;
   private Command applyCommand;
   private static String formTitle;
   private static String primaryTitle;
   private static String firstOptionText;
   private static String secondaryTitle;
   private static String secondaryOptionText0;
   private static String secondaryOptionText1;
   private static String applyCommandLabel;
   private static String cancelCommandLabel;
   private static String logOnMessage;
   private static String logOnDetail;
   private static String logOffMessage;
   private static String logOffDetail;
   private static String modeLabelA;
   private static String modeLabelB;
   private static String statusPrefix;
   private static String statusDetailPrefix;
   private static String separator;
   private static String suffix;
   private static String packedNumbers;
   private static int[] constants;
   private static int opaqueFlag;

   public RouteRecordForm() {
      super(formTitle);
      // Each group holds constants[1] options at positions constants[2] and constants[0]; the
      // primary group's option at constants[2] repeats its title text.
      String[] primaryOptions = new String[constants[1]];
      primaryOptions[constants[2]] = primaryTitle;
      primaryOptions[constants[0]] = firstOptionText;
      this.primaryChoice = new ChoiceGroup(primaryTitle, constants[0], primaryOptions, null);
      this.append(this.primaryChoice);
      String[] secondaryOptions = new String[constants[1]];
      secondaryOptions[constants[2]] = secondaryOptionText0;
      secondaryOptions[constants[0]] = secondaryOptionText1;
      this.secondaryChoice = new ChoiceGroup(secondaryTitle, constants[0], secondaryOptions, null);
      this.append(this.secondaryChoice);
      this.applyCommand = new Command(applyCommandLabel, constants[3], constants[2]);
      this.addCommand(this.applyCommand);
      this.addCommand(new Command(cancelCommandLabel, constants[4], constants[2]));
      this.setCommandListener(this);
      // The primary group shows position constants[2] while recording is active and constants[0]
      // otherwise.
      this.primaryChoice.setSelectedIndex(Game.recordingActive ? constants[2] : constants[0], constants[0] != 0);
      this.secondaryChoice.setSelectedIndex(Game.recordingMode, constants[0] != 0);
   }

   public void commandAction(Command cmd, Displayable d) {
      int iTmp = opaqueFlag != opaqueFlag ? opaqueFlag : opaqueFlag;
      if (cmd == this.applyCommand) {
         int pidx = this.primaryChoice.getSelectedIndex();
         int sidx = this.secondaryChoice.getSelectedIndex();
         // With the primary choice at constants[0], only an active recording changes: the flag
         // becomes constants[2] != 0 and the log-on texts are shown; an inactive one is left alone
         // with no message.
         if (pidx == constants[0]) {
            if (Game.recordingActive) {
               Game.recordingActive = constants[2] != 0;
               MainCanvas.showInfo(logOnMessage);
               DebugLog.logDetail(logOnDetail);
            }
         } else {
            // A RouteTracker left as the current task is dropped before the new recording starts,
            // so ReadyLoop no longer steps it.
            if (Game.currentTask instanceof RouteTracker) {
               MainCanvas.showInfo(logOffMessage);
               Game.currentTask = null;
               DebugLog.logDetail(logOffDetail);
            }

            Game.recordingActive = constants[0] != 0;
            Game.recordingMode = sidx;
            // Counters reset and the start time is taken now, so the duration counts from this
            // apply.
            Game.recordDistance = Game.recordDuration = 0L;
            Game.recordStartTime = System.currentTimeMillis();
            // Secondary position 0 picks modeLabelA and any other picks modeLabelB; the detail
            // line ends with the map name and the unit position as x,y in parentheses.
            String modeLabel = sidx == 0 ? modeLabelA : modeLabelB;
            MainCanvas.showInfo(statusPrefix + modeLabel + ")");
            DebugLog.logDetail(statusDetailPrefix + modeLabel + separator + TileMap.mapName + suffix + Unit.getInstance().posX + "," + Unit.getInstance().posY + ")");
         }
      }

      // Both apply and cancel end here and return to the game canvas.
      Display.getDisplay(nso.GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] bytesEnc) {
      int iTmp = opaqueFlag != opaqueFlag ? opaqueFlag : opaqueFlag;
      int length = bytesEnc.length - 2;
      byte[] bytesDec = new byte[length];
      byte[] keyTwo = new byte[]{};

      int crc;
      // Each payload byte is XORed with i * 13 and a key byte, then has another key byte
      // subtracted, keeping the low eight bits.
      for(int i = 0; i < length; ++i) {
         crc = bytesEnc[i] & 255;
         crc ^= i * 13 & 255;
         crc ^= keyTwo[i * 7 + 3 & 15] & 255;
         crc -= keyTwo[i & 15] & 255;
         bytesDec[i] = (byte)(crc & 255);
      }

      crc = 0;

      // The 16-bit checksum multiplies by 31 and adds each decoded byte: bytes 1 and 2 give 1,
      // then 33, matching a trailer of 0 and 33 read high byte first.
      for(int i = 0; i < length; ++i) {
         crc = crc * 31 + (bytesDec[i] & 255);
         crc &= '\uffff';
      }

      int crcRcv = (bytesEnc[length] & 255) << 8 | bytesEnc[length + 1] & 255;
      if (crc != crcRcv) {
         return "";
      } else {
         try {
            return new String(bytesDec, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initStrings must come first: initNumbers unpacks packedNumbers, which initStrings sets
      // last.
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      int iTmp = opaqueFlag != opaqueFlag ? opaqueFlag : opaqueFlag;
      formTitle = decodeString(new byte[]{});
      primaryTitle = decodeString(new byte[]{});
      firstOptionText = decodeString(new byte[]{});
      secondaryTitle = decodeString(new byte[]{});
      secondaryOptionText0 = decodeString(new byte[]{});
      secondaryOptionText1 = decodeString(new byte[]{});
      applyCommandLabel = decodeString(new byte[]{});
      cancelCommandLabel = decodeString(new byte[]{});
      logOnMessage = decodeString(new byte[]{});
      logOnDetail = decodeString(new byte[]{});
      logOffMessage = decodeString(new byte[]{});
      logOffDetail = decodeString(new byte[]{});
      modeLabelA = decodeString(new byte[]{});
      modeLabelB = decodeString(new byte[]{});
      statusPrefix = decodeString(new byte[]{});
      statusDetailPrefix = decodeString(new byte[]{});
      separator = decodeString(new byte[]{});
      suffix = decodeString(new byte[]{-127, 23, -45, 0, 124, 41, -120, -65});
      packedNumbers = decodeString(new byte[]{-95, 103, 68, -78, -77, 65, -18, 90, -51, 76, -113, 25, -103, -65, 0, 114, 113, -73, -76, 108, 73, 14});
   }

   // Unpacks the numeric constants, four chars per int.
   private static void initNumbers() {
      int iTmp = opaqueFlag != opaqueFlag ? opaqueFlag : opaqueFlag;
      String packed = packedNumbers;
      constants = new int[packed.length() / 4];

      // Each int takes four chars, first char highest: chars 0, 0, 1, 2 give 258, and chars past
      // the last multiple of four are ignored.
      for(int i = 0; i < constants.length; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }
}
