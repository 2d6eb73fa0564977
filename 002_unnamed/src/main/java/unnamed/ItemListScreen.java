/*
 * Keeps a list of names in the device record store. The names are read once into a shared static
 * Vector when the single screen object is built, shown as a form with a choice group, changed in
 * memory by the add and delete commands, and written back only when save is pressed. Labels, store
 * name and charset come from byte arrays passed through decodeString. Every command type, priority
 * and record id comes from the numbers table that initConstants builds from one of those strings,
 * so string setup must run first.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.CommandListener;

/**
 * 名字列表管理屏：维护一份条目名列表，提供显示/添加/删除/保存，持久化于 RecordStore。
 */
public final class ItemListScreen implements CommandListener {

    /** 由 constantsSource 解码得到的整型常量。 */
    private static int[] numbers;

    static {
        // 解密字符串
        initStrings();
        // 解码整型常量
        initConstants();
        // items must exist before the constructor, whose loadItems appends to it. items and
        // instance are declared later without initializers, so these assignments stay in place.
        items = new Vector();
        // Built last, because the constructor reads labels, storeName and numbers.
        instance = new ItemListScreen();
    }

    /** 条目名字列表。 */
    private static java.util.Vector items;
    /** 单例。 */
    private static ItemListScreen instance;

    /**
     * Loaded from iconPath in showList and shown beside each name; if loading fails it keeps its
     * previous value.
     */
    private javax.microedition.lcdui.Image icon;
    /**
     * Rebuilt on each non-empty showList; the delete handler reads its selection and removes that
     * row.
     */
    private javax.microedition.lcdui.ChoiceGroup choiceGroup;
    private javax.microedition.lcdui.TextField nameField;
    /** 列表管理页 Form。 */
    private javax.microedition.lcdui.Form listForm;
    /** 添加条目页 Form。 */
    private javax.microedition.lcdui.Form addForm;
    private javax.microedition.lcdui.Command saveCommand;
    private javax.microedition.lcdui.Command addCommand;
    /** 列表页删除按钮。 */
    private javax.microedition.lcdui.Command deleteCommand;
    /** 添加页确认按钮。 */
    private javax.microedition.lcdui.Command confirmCommand;
    /** 添加页返回按钮。 */
    private javax.microedition.lcdui.Command backCommand;

    /**
     * Loads the stored names, then builds the five commands with types and priorities taken from
     * numbers. items is static, so every construction appends the stored names to it again.
     */
    public ItemListScreen() {
        this.loadItems();

        // 保存 - 写入存储并回到游戏画面
        this.saveCommand = new javax.microedition.lcdui.Command(saveLabel, numbers[0], numbers[1]);
        // 添加 - 跳转添加页
        this.addCommand = new javax.microedition.lcdui.Command(addLabel, numbers[1], numbers[1]);
        // 删除 - 删除选中项
        this.deleteCommand = new javax.microedition.lcdui.Command(deleteLabel, numbers[1], numbers[2]);
        // 确认 - 添加条目
        this.confirmCommand = new javax.microedition.lcdui.Command("", numbers[3], numbers[1]);
        // 返回 - 回到列表页
        this.backCommand = new javax.microedition.lcdui.Command(backLabel, numbers[0], numbers[1]);
    }

    /** 解密字符串；末两字节为校验和，不符时返回空串。 */
    private static String decodeString(byte[] data) {
        // The last two bytes hold the checksum, so only len bytes are payload.
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] ks = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with ks at (i*7+3)&0x0F, then ks at i&0x0F
            // is subtracted, and the result is kept to one byte.
            dec[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ks[(i * 7 + 3) & 0x0F] & 0xFF)) - (ks[i & 0x0F] & 0xFF));
            dec[i] = (byte) (dec[i] & 0xFF);
        }
        // Rolling 16-bit hash of the decoded bytes: bytes 1 and 2 give 1*31+2 = 33.
        int expected = 0;
        for (int i = 0; i < len; i++) {
            expected = (expected * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        // Read big-endian, so a hash of 33 matches the trailing bytes 0 and 33; on a mismatch the
        // method returns an empty string.
        int actual = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != actual) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** 删除 RecordStore。 */
    private static void deleteStore(String name) {
        try {
            // Errors such as a missing store are ignored, so save can go on to recreate the store.
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {
        }
    }

    /** 写入第 numbers[1] 条记录；存储为空时先补空记录占位。 */
    private static void saveRecord(int recordIndex, String value) {
        // Creates the store when numbers[1] is nonzero. Every error is swallowed, so a failed
        // write gives no signal.
        try {
            javax.microedition.rms.RecordStore rs =
                    javax.microedition.rms.RecordStore.openRecordStore(storeName, numbers[1] != 0);
            int existing = rs.getNumRecords();
            // If the store is empty, blank records are added while the counter is below numbers[1]
            // minus the existing count, so that record id numbers[1] exists before setRecord.
            if (existing <= 0) {
                byte[] blank = new byte[numbers[4]];
                int i = numbers[4];
                while (i < numbers[1] - existing) {
                    rs.addRecord(blank, numbers[4], numbers[4]);
                    i++;
                }
            }
            byte[] data = value.getBytes(charsetName);
            // Writes to record id numbers[1] whatever recordIndex is passed, with the text encoded
            // in charsetName.
            rs.setRecord(numbers[1], data, numbers[4], data.length);
            rs.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run before initConstants, which reads constantsSource.
     */
    private static void initStrings() {
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{-80, -84, 9, 32, 87, -114, 114, -101, 115, -47, -1, -121, 40, 1, 0x00, -86, 74, 61, -57, 121, -52, -124, -52, 100, 53, 102, -112, -99, -33, -8, 77});
        emptyText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        exitKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Packs each four characters into one int, with the first character in the top byte:
     * characters 0, 0, 1, 2 give 258. Leftover characters past a multiple of four are dropped.
     */
    private static void initConstants() {
        String s = constantsSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /** 取单例。 */
    public static ItemListScreen getInstance() {
        // The static initializer already sets instance, so this branch only runs if instance is
        // null.
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    /** 读取一条记录。 */
    private static String loadRecord(int recordIndex, String def) {
        // Reads record id numbers[1]. If the store or record is missing or the charset is bad, it
        // returns def.
        try {
            javax.microedition.rms.RecordStore rs =
                    javax.microedition.rms.RecordStore.openRecordStore(storeName, numbers[1] != 0);
            byte[] data = rs.getRecord(numbers[1]);
            rs.closeRecordStore();
            return new String(data, charsetName);
        } catch (Exception e) {
            return def;
        }
    }

    /** 是否已登记。 */
    public static boolean containsItem(String name) {
        // Compares the name, after ImageDecoder.normalize, with each stored string using equals.
        return items.contains(unnamed.ImageDecoder.normalize(name));
    }

    /** 从记录读取以 "-" 分隔的条目列表。 */
    private static void loadItems() {
        // If the read falls back to defaultValue, items is left unchanged.
        String raw = loadRecord(numbers[1], defaultValue);
        if (!raw.equals(defaultValue)) {
            String delim = "-";
            java.util.Vector parts = new java.util.Vector();
            String sep = delim;
            // The trailing dash makes every name end at a dash, so each piece after the first runs
            // from one dash to the next and the last name is captured.
            if (!raw.endsWith(sep)) {
                raw = raw + sep;
            }
            int pos = numbers[4];
            int idx = raw.indexOf(sep);
            // Stops when indexOf returns numbers[6]. Doubled dashes produce empty names, which are
            // kept.
            while (idx != numbers[6]) {
                parts.addElement(raw.substring(pos, idx));
                pos = idx + sep.length();
                idx = raw.indexOf(sep, pos);
            }
            String[] arr = new String[parts.size()];
            parts.copyInto(arr);
            int i = numbers[4];
            while (i < arr.length) {
                items.addElement(arr[i]);
                i++;
            }
        }
    }

    /** 显示列表页。空表仅显示提示文案；否则以选择组列出条目，带保存/添加/删除。 */
    public final void showList() {
        // With no names, only the message is shown and no delete command is added, so delete is
        // only reachable while a choice group exists.
        if (items.size() <= 0) {
            this.listForm = new javax.microedition.lcdui.Form(listTitle);
            this.listForm.append(emptyText);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(nso.GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // A missing icon is ignored and rows use whatever icon holds.
        try {
            this.icon = javax.microedition.lcdui.Image.createImage(iconPath);
        } catch (Exception ignored) {
        }
        this.listForm = new javax.microedition.lcdui.Form(listTitle);
        // Names are appended in list order, so a row index matches an items index when the list is
        // built.
        this.choiceGroup = new javax.microedition.lcdui.ChoiceGroup(null, numbers[1]);
        int i = numbers[4];
        while (i < items.size()) {
            String name = (String) items.elementAt(i);
            this.choiceGroup.append(name, this.icon);
            i++;
        }
        this.listForm.append(this.choiceGroup);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener(this);
        javax.microedition.lcdui.Display.getDisplay(nso.GameMidlet.instance).setCurrent(this.listForm);
    }

    /** 处理保存/添加/删除/返回/确认命令；保存时把条目名用 "-" 拼接写回记录。 */
    public final void commandAction(javax.microedition.lcdui.Command command,
                                    javax.microedition.lcdui.Displayable displayable) {
        // The store is deleted first so stale records do not survive; then the list is rewritten.
        if (command == this.saveCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveRecord(numbers[1], "");
            } else {
                // Each name gets a trailing dash, so ab then cd are written as ab-cd-, which is
                // the format loadItems splits.
                StringBuffer buf = new StringBuffer();
                int i = numbers[4];
                while (i < items.size()) {
                    String name = (String) items.elementAt(i);
                    buf.append(name + "-");
                    i++;
                }
                saveRecord(numbers[1], buf.toString());
            }
            // Returns to the game canvas, then passes exitKey to MainCanvas.showInfo.
            javax.microedition.lcdui.Display.getDisplay(nso.GameMidlet.instance).setCurrent(GameCanvas.instance);
            MainCanvas.showInfo(exitKey);
        }
        if (command == this.addCommand) {
            this.addForm = new javax.microedition.lcdui.Form(addTitle);
            this.nameField = new javax.microedition.lcdui.TextField(nameLabel, null, numbers[5], numbers[4]);
            this.addForm.append(this.nameField);
            this.addForm.addCommand(this.confirmCommand);
            this.addForm.addCommand(this.backCommand);
            this.addForm.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(nso.GameMidlet.instance).setCurrent(this.addForm);
        }
        if (command == this.deleteCommand) {
            // With no selection the index is negative and the press is ignored.
            int selected = this.choiceGroup.getSelectedIndex();
            if (selected < 0) {
                return;
            }
            String name = this.choiceGroup.getString(selected);
            this.choiceGroup.delete(selected);
            int i = numbers[4];
            // Removes only the first equal name, so duplicates lose one copy per press, matching
            // the one row deleted.
            while (i < items.size()) {
                if (name.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    return;
                }
                i++;
            }
            return;
        }
        if (command == this.backCommand) {
            this.showList();
        }
        if (command == this.confirmCommand) {
            String name = this.nameField.getString();
            // Empty input adds nothing and duplicates are not checked; the list is rebuilt either
            // way, with a new name at the end.
            if (!name.equals("")) {
                items.addElement(name);
            }
            this.showList();
        }
    }

    /** RecordStore 名。 */
    private static String storeName;
    /** 列表为空时显示的文案。 */
    private static String emptyText;
    /** 列表项图标资源路径。 */
    private static String iconPath;
    /** 读取记录失败时的默认值。 */
    private static String defaultValue;
    /** 列表页标题。 */
    private static String listTitle;
    /** 添加页标题。 */
    private static String addTitle;
    /** 名字输入框标签。 */
    private static String nameLabel;
    /** 保存完成后传给 MainCanvas.showInfo 的文本。 */
    private static String exitKey;

    /** 保存按钮标签。 */
    private static String saveLabel;
    /** 添加按钮标签。 */
    private static String addLabel;
    /** 删除按钮标签。 */
    private static String deleteLabel;
    /** 返回按钮标签。 */
    private static String backLabel;

    /**
     * Used to encode names on save and to decode them on load.
     */
    private static String charsetName;
    private static String constantsSource;
}
