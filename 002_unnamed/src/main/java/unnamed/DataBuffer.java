/*
 * Carries a public byte array in the data field.
 */
package unnamed;

public final class DataBuffer {
    public byte[] data;

    public DataBuffer() {
        new LockedVector();
        new LockedVector();
    }
}
