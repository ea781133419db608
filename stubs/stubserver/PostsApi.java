/* Part of the stand-in server (see StubServer): the calls of class posts, notices, shortcut scenes and their uploads. */
package stubserver;

class PostsApi {
    static void register() {
    }
}
