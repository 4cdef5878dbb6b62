package stub;

/** The waiter's profile: nickname, avatar upload, WeChat link (server-api 6.1, 6.8). */
final class ProfileApi {

    static void register(Server s) {
    }
}
