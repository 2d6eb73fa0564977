package unnamed;

import java.io.IOException;

/**
 * Continuously reads inbound bytes from the socket and routes complete
 * messages to the registered {@link Listener}.
 */
final class MessageReader implements Runnable {
    private GameConnection session;

    MessageReader(GameConnection session) {
        this.session = session;
    }

    /**
     * Handles the encryption setup handshake.
     */
    private void handleControl(Message handshake) {
        try {
            byte length = handshake.getInput().readByte();
            this.session.key = new byte[length];
            
            for (int i = flags[5]; i < length; i++) {
                this.session.key[i] = handshake.getInput().readByte();
            }
            
            for (int i = flags[5]; i < this.session.key.length - flags[9]; i++) {
                this.session.key[i + flags[9]] ^= this.session.key[i];
            }
            
            this.session.encrypted = flags[9] != 0;
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        try {
            while (this.session.isRunning()) {
                byte msgId = this.session.input.readByte();
                
                if (this.session.encrypted) {
                    msgId = GameConnection.cipherReadByte(this.session, msgId);
                }
                
                // Parse length (2 or 4 bytes)
                int length;
                if (msgId == flags[0]) {
                    msgId = this.session.input.readByte();
                    
                    if (this.session.encrypted) {
                        msgId = GameConnection.cipherReadByte(this.session, msgId);
                    }
                    
                    byte b0 = GameConnection.cipherReadByte(this.session, this.session.input.readByte());
                    byte b1 = GameConnection.cipherReadByte(this.session, this.session.input.readByte());
                    byte b2 = GameConnection.cipherReadByte(this.session, this.session.input.readByte());
                    byte b3 = GameConnection.cipherReadByte(this.session, this.session.input.readByte());
                    
                    length = (b0 & flags[1]) << flags[2] | 
                             (b1 & flags[1]) << flags[3] | 
                             (b2 & flags[1]) << flags[4] | 
                             b3 & flags[1];
                             
                } else if (this.session.encrypted) {
                    byte b0 = this.session.input.readByte();
                    byte b1 = this.session.input.readByte();
                    
                    length = (GameConnection.cipherReadByte(this.session, b0) & flags[1]) << flags[4] | 
                              GameConnection.cipherReadByte(this.session, b1) & flags[1];
                } else {
                    length = this.session.input.readUnsignedShort();
                }
                
                if (length < 0) {
                    throw new IOException("Invalid message length: " + length);
                }
                
                // Grow the buffer as bytes arrive instead of trusting the declared length up front
                byte[] data = new byte[Math.min(length, 1024)];
                int bytesRead = flags[5];
                int totalRead = flags[5];
                
                while (bytesRead != flags[6] && totalRead < length) {
                    if (totalRead == data.length) {
                        data = growBuffer(data, totalRead, length);
                    }
                    bytesRead = this.session.input.read(data, totalRead, data.length - totalRead);
                    if (bytesRead > 0) {
                        totalRead += bytesRead;
                        this.session.bytesReceived += totalRead + flags[7];
                    }
                }
                
                if (totalRead < data.length) {
                    byte[] trimmed = new byte[totalRead];
                    System.arraycopy(data, 0, trimmed, 0, totalRead);
                    data = trimmed;
                }
                
                if (this.session.encrypted) {
                    for (int i = flags[5]; i < data.length; i++) {
                        data[i] = GameConnection.cipherReadByte(this.session, data[i]);
                    }
                }
                
                Message msg = new Message(msgId, data);
                
                try {
                    if (msg.type == flags[8]) {
                        handleControl(msg);
                        continue;
                    }
                    
                    this.session.listener.receive(msg);
                } catch (Exception e) {
                    // Track listener failure without interrupting stream reading
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Gracefully end loop on read exception
        }
        
        if (this.session.running) {
            if (this.session.listener != null) {
                long inactivity = System.currentTimeMillis() - this.session.connectedAt;
                if (inactivity > 500L) {
                    ReadyLoop.onStalled();
                } else {
                    this.session.listener.onDisconnected();
                }
            }
            
            if (this.session.socket != null) {
                GameConnection.reset(this.session);
            }
        }
    }

    private static byte[] growBuffer(byte[] buffer, int used, int length) {
        int size = buffer.length > length / 2 ? length : Math.max(buffer.length * 2, 1);
        byte[] grown = new byte[size];
        System.arraycopy(buffer, 0, grown, 0, used);
        return grown;
    }

    private static String decodeString(byte[] data) {
        byte[] b = data;
        int len = b.length - 2;
        byte[] r = new byte[len];
                byte[] key = new byte[] {
                (byte)0xA9, (byte)0x92, (byte)0x8B, (byte)0x9B, 0x33,
                0x26, (byte)0x8B, 0x25, (byte)0xA2, 0x19, 0x04, (byte)0xE8, 0x37,
                (byte)0xF2, (byte)0xB3, 0x1F,
        };
        for (int i = 0; i < len; i++) {
            int x = b[i] & 0xff;
            x ^= (i * 13) & 0xff;
            x ^= (key[(i * 7 + 3) & 0xf] & 0xff);
            x -= (key[i & 0xf] & 0xff);
            r[i] = (byte)(x & 0xff);
        }
        int chk = 0;
        for (int j = 0; j < len; j++) {
            chk = (chk * 31 + (r[j] & 0xff)) & 0xffff;
        }
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) return "";
        try {
            return new String(r, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String sourceKey;
    private static int[] flags;

    static {
        initSourceKey();
        initFlags();
    }

    private static void initSourceKey() {
        byte[] b = new byte[0];
        sourceKey = decodeString(b);
    }

    private static void initFlags() {
        String s = sourceKey;
        int count = s.length() / 4;
        flags = new int[count];
        for (int i = 0; i < count; i++) {
            flags[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
