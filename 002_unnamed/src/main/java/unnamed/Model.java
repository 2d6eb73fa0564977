/*
 * Mutable holder grouping a Skill array, option strings, a name and numeric ids.
 */
package unnamed;

public final class Model {
	public byte type;
	public Skill[] pieces;
	public int offset;
	public int iconId;
	public int flags;
	public String[] options;
	public String name;
	public int id;
	public int kind;
	public int typeId;
}
