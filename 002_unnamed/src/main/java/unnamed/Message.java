package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Container for a single binary message frame.
 * <p>
 * Instances are constructed either for reading (via a {@link DataInputStream})
 * or for writing (via a {@link DataOutputStream}).
 */
public final class Message {

    /* -----------------------------------------------------------------
     * Fields
     * ----------------------------------------------------------------- */

    public byte type;

    private ByteArrayOutputStream byteOutput = null;
    private DataOutputStream     dataOutput = null;

    private ByteArrayInputStream byteInput = null;
    private DataInputStream      input = null;

    /* -----------------------------------------------------------------
     * Constructors
     * ----------------------------------------------------------------- */

    /**
     * Convenience constructor for outbound (write) messages.
     */
    public Message(byte type) {
        this.type = type;
        this.byteOutput = new ByteArrayOutputStream();
        this.dataOutput = new DataOutputStream(byteOutput);
    }

    /**
     * Convenience constructor for inbound (read) messages.
     */
    public Message(byte type, byte[] data) {
        this.type = type;
        this.byteInput = new ByteArrayInputStream(data);
        this.input = new DataInputStream(byteInput);
        Alerts.record(type, data);
    }

    /* -----------------------------------------------------------------
     * Public API
     * ----------------------------------------------------------------- */

    /**
     * Returns a snapshot of the accumulated bytes in this message.
     */
    public final byte[] toBytes() {
        return byteOutput.toByteArray();
    }

    /**
     * Closes any underlying streams and releases resources.
     */
    public final void close() {
        try {
            if (input != null) input.close();
            if (dataOutput != null) dataOutput.close();
        } catch (IOException ignored) {
        }
    }

    public final DataInputStream getInput() {
        return input;
    }

    public final DataOutputStream getOutput() {
        return dataOutput;
    }
}
