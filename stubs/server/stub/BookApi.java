package stub;

/** Orders and reservations found by their verification code (server-api 6.5). */
final class BookApi {

    static void register(Server s) {
    }
}
