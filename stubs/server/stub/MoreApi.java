package stub;

/** Feedback, help, ranking, promotion code, H5 pages and the update file (server-api 6.7, 6.8). */
final class MoreApi {

    static void register(Server s) {
    }
}
