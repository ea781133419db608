/* Part of the stand-in server (see StubServer): the calls of parent-contact cards, recipes and the address book. */
package stubserver;

class ContactApi {
    static void register() {
    }
}
