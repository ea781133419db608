/* Part of the stand-in server (see StubServer): the calls of the information tab, web pages, version check and the More tab. */
package stubserver;

class InfoApi {
    static void register() {
    }
}
