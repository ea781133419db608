/* Part of the stand-in server (see StubServer): the push link on 127.0.0.2:80 (one line per message). */
package stubserver;

public class PushServer {
    static void start() throws Exception {
    }

    static void reset() {
    }
}
