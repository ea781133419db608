/* Part of the stand-in server (see StubServer): the calls of the home feed, weather, advertisements and senders of pushes. */
package stubserver;

class HomeApi {
    static void register() {
    }
}
