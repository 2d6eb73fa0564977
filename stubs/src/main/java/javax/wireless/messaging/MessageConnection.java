// Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: the members SmsSender calls.
// MicroEmulator opens no "sms://" connection, so no class implements it here.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
