/* Part of the stand-in server (see StubServer): the calls of class albums and baby albums. */
package stubserver;

class AlbumApi {
    static void register() {
    }
}
