package stub;

/** Menu, set meals and orders (server-api 6.4). */
final class OrderApi {

    static void register(Server s) {
    }
}
