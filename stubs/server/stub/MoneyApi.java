package stub;

/** Earnings, statement and withdrawals (server-api 6.6). */
final class MoneyApi {

    static void register(Server s) {
    }
}
