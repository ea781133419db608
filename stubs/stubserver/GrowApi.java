/* Part of the stand-in server (see StubServer): the calls of grow books. */
package stubserver;

class GrowApi {
    static void register() {
    }
}
