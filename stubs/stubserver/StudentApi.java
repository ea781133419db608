/* Part of the stand-in server (see StubServer): the calls of students, attendance and cards. */
package stubserver;

class StudentApi {
    static void register() {
    }
}
