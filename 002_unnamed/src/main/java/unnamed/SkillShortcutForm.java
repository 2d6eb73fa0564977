/*
 * Settings form for a shortcut list: an on/off choice plus one numeric text field per entry of the
 * static values array. loadSettings fills enabled and values from the record under storageKey, and
 * the save command parses the fields back and stores them. applySelection matches each value
 * against the player's skills, raising a World event and, for index 0, setting the unit's active,
 * queued and shortcut skill. getInstance builds one shared form lazily and refreshes its fields
 * from the statics on every call. Class setup decodes the texts, then unpacks the constants, then
 * fills values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public class SkillShortcutForm extends Form implements CommandListener {
   private static int opaqueInt;

   private final Command saveCommand;
   private final Command backCommand;
   private final ChoiceGroup toggleGroup;
   /**
    * Sized from constants, which the static block has filled before any instance exists.
    */
   private final TextField[] valueFields = new TextField[constants[0]];
   public static boolean enabled;
   public static int[] values;
   private static SkillShortcutForm instance;
   private static String title;
   private static String label1;
   private static String label2;
   private static String label3;
   private static String label4;
   private static String label5;
   private static String saveLabel;
   private static String backLabel;
   private static String toggleLabel;
   private static String enabledOption;
   private static String disabledOption;
   private static String valueSuffix;
   private static String storageKey;
   private static String errorPrefix;
   private static String savedMessage;
   private static String saveFailedMessage;
   private static String packedNumbers;
   private static int[] constants;

   private final String[] labels;

   private SkillShortcutForm() {
      super(title);

      labels = new String[constants[0]];
      labels[constants[1]] = label1;
      labels[constants[2]] = label2;
      labels[constants[3]] = label3;
      labels[constants[4]] = label4;
      labels[constants[5]] = label5;

      saveCommand = new Command(saveLabel, constants[5], constants[2]);
      backCommand = new Command(backLabel, constants[4], constants[3]);

      String[] options = new String[constants[3]];
      options[constants[1]] = enabledOption;
      options[constants[2]] = disabledOption;
      toggleGroup = new ChoiceGroup(
         toggleLabel,
         constants[2],
         options,
         null
      );
      append(toggleGroup);

      // One field per value, prefilled with the current static value; constants[6] is passed as
      // the field's maximum size.
      for (int i = constants[1]; i < constants[0]; i++) {
         valueFields[i] = new TextField(
            labels[i] + valueSuffix,
            String.valueOf(values[i]),
            constants[6],
            constants[1]
         );
         append(valueFields[i]);
      }

      addCommand(saveCommand);
      addCommand(backCommand);
      setCommandListener(this);
   }

   public void commandAction(Command command, Displayable displayable) {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      if (command == saveCommand) {
         saveSettings();
      }

      // Any command, save or back, returns the display to the game canvas; save first stores the
      // settings.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   private static void initStrings() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      title = decodeString(new byte[] {});
      label1 = decodeString(new byte[] {});
      label2 = decodeString(new byte[] {});
      label3 = decodeString(new byte[] {});
      label4 = decodeString(new byte[] {});
      label5 = decodeString(new byte[] {});
      saveLabel = decodeString(new byte[] {});
      backLabel = decodeString(new byte[] {});
      toggleLabel = decodeString(new byte[] {});
      enabledOption = decodeString(new byte[] {});
      disabledOption = decodeString(new byte[] {});
      valueSuffix = decodeString(new byte[] {});
      storageKey = decodeString(new byte[] {});
      errorPrefix = decodeString(new byte[] {});
      savedMessage = decodeString(new byte[] {});
      saveFailedMessage = decodeString(new byte[] {});
      packedNumbers = decodeString(new byte[] {});
   }

   // Unpacks the int constants, four chars per value, big-endian.
   private static void initConstants() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }

      String s = packedNumbers;
      // Characters past the last full group of four are ignored, so nine characters yield two
      // constants.
      int count = s.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = (s.charAt(i * 4) << 24) |
                        (s.charAt(i * 4 + 1) << 16) |
                        (s.charAt(i * 4 + 2) << 8) |
                        s.charAt(i * 4 + 3);
      }
   }

   // Decodes an encrypted string; the last two bytes hold a checksum of the plain text.
   private static String decodeString(byte[] data) {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      byte[] key = new byte[] {};

      int len = data.length - 2;
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         int ki0 = key[(i * 7 + 3) & 0xF] & 0xFF;
         int m = (i * 13) & 0xFF;
         int kj = key[i & 0xF] & 0xFF;
         int data_i = data[i] & 0xFF;

         // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16,
         // then has the key byte at i mod 16 subtracted, keeping the low 8 bits.
         int tmp = (data_i ^ m ^ ki0) - kj;
         out[i] = (byte)(tmp & 0xFF);
      }

      int cs = 0;
      for (int i = 0; i < len; i++) {
         // Rolling hash of the decoded bytes, multiplied by 31 and cut to 16 bits; it must equal
         // the big-endian pair in the last two bytes, or the result is the empty string.
         cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
      }

      int expectedCs = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

      if (cs != expectedCs) {
         return "";
      }

      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static void loadSettings() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      try {
         byte[] record = RecordStorage.readRecord(storageKey);
         // With no stored record, enabled and values stay as they were.
         if (record == null) {
            return;
         }
         
         DataInputStream dis = new DataInputStream(
            new ByteArrayInputStream(record)
         );
         
         // The flag byte is read only from records at least constants[7] bytes long. saveSettings
         // writes constants[2] for enabled, which reads back as the low bit of constants[2]; any
         // other byte sets enabled from the low bit of constants[1].
         if (record.length >= constants[7]) {
            int selected = dis.readByte();
            
            if (selected == constants[2]) {
               enabled = (constants[2] & 0x01) != 0;
            } else {
               enabled = (constants[1] & 0x01) != 0;
            }
         }
         
         // If the record is too short for all the ints, readInt throws. The catch then shows
         // errorPrefix plus the message, and values read before that stay changed.
         for (int i = constants[1]; i < constants[0]; i++) {
            values[i] = dis.readInt();
         }
         
         // The form is refreshed only if getInstance has already built it.
         if (instance != null) {
            instance.updateView();
         }
      } catch (Exception e) {
         MainCanvas.showInfo(errorPrefix + e.getMessage());
      }
   }

   public static void applySelection(boolean force) {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      if (!enabled) {
         return;
      }

      Unit unit = Unit.getInstance();
      if (unit == null || unit.effects == null) {
         return;
      }

      // Skips entries equal to constants[8], which is both the static default and the value an
      // unparsable field gets on save. Also skips types the unit has no skill for.
      for (int i = constants[1]; i < values.length; i++) {
         int typeId = values[i];
         if (typeId == constants[8]) continue;

         Skill effect = unit.findState(typeId);
         if (effect == null) continue;

         Skill block = World.getEffect(i);
         // Picks constants[1] when the World effect at this index already has the same type,
         // otherwise constants[2]. A nonzero pick fires World event constants[9] with the skill
         // and the index as text.
         boolean notified = (block != null && block.texture.typeId == typeId
               ? constants[1] : constants[2]) != 0;
         
         if (notified) {
            Object[] obj = new Object[constants[3]];
            obj[constants[1]] = effect;
            obj[constants[2]] = String.valueOf(i);
            World.getInstance().triggerEvent(constants[9], obj);
         }

         // When force is true the pick is constants[1]. Otherwise constants[2] is picked if the
         // unit's active skill or Actor.shortcutSkill is missing or of another type.
         boolean activate = (!force && (unit.activeSkill == null || unit.activeSkill.texture.typeId != typeId ||
                       Actor.shortcutSkill == null || Actor.shortcutSkill.texture.typeId != typeId)
               ? constants[2] : constants[1]) != 0;

         // Only index 0 changes the unit: active, queued and shortcut skill all become the found
         // skill.
         if ((notified || activate) && i == 0) {
            unit.activeSkill = effect;
            unit.queuedSkill = effect;
            Actor.shortcutSkill = effect;
         }
      }
   }

   public static SkillShortcutForm getInstance() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      // Built once; later calls reuse the same form but always resync its widgets from the
      // statics.
      if (instance == null) {
         instance = new SkillShortcutForm();
      }
      instance.updateView();
      return instance;
   }

   public static void applyAll() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      applySelection(constants[1] != 0);
   }

   private void saveSettings() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      try {
         // The statics are updated before writing, so they keep the new values even if storing
         // fails.
         int selectedIndex = toggleGroup.getSelectedIndex();
         
         if (selectedIndex == 0) {
            enabled = (constants[2] & 0x01) != 0;
         } else {
            enabled = (constants[1] & 0x01) != 0;
         }

         for (int i = constants[1]; i < constants[0]; i++) {
            try {
               // Blank or non-numeric text becomes constants[8]; for example, "12a" falls back to
               // it.
               values[i] = Integer.parseInt(valueFields[i].getString().trim());
            } catch (Exception parseEx) {
               values[i] = constants[8];
            }
         }

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);

         // Record layout that loadSettings reads back: one flag byte, then constants[0] ints, 1 +
         // 4 × constants[0] bytes in all.
         dos.writeByte(enabled ? constants[2] : constants[1]);

         for (int i = constants[1]; i < constants[0]; i++) {
            dos.writeInt(values[i]);
         }
         
         dos.flush();
         RecordStorage.storeRecord(storageKey, baos.toByteArray());

         MainCanvas.showInfo(savedMessage);
      } catch (Exception e) {
         // Failures while writing or storing are reported by message only; nothing is rethrown.
         MainCanvas.showInfo(saveFailedMessage);
      }
   }

   private void updateView() {
      if (opaqueInt != opaqueInt) {
         int unused = opaqueInt;
      }
      toggleGroup.setSelectedIndex(
         enabled ? constants[1] : constants[2],
         constants[2] != 0
      );
      
      for (int i = constants[1]; i < constants[0]; i++) {
         valueFields[i].setString(String.valueOf(values[i]));
      }
   }

   static {
      // initStrings must run first since initConstants reads packedNumbers, and values needs
      // constants[0] for its size.
      initStrings();
      initConstants();

      values = new int[constants[0]];
      values[constants[1]] = constants[8];
      values[constants[2]] = constants[8];
      values[constants[3]] = constants[8];
      values[constants[4]] = constants[8];
      values[constants[5]] = constants[8];

      // enabled starts from constants[1] != 0 until a record is loaded or saved.
      enabled = constants[1] != 0;
   }
}
