/* Part of the stand-in server (see StubServer): the calls of sign-in and the account calls. */
package stubserver;

class AccountApi {
    static void register() {
    }
}
