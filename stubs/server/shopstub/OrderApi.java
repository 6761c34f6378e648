// Part of the shop back-end stand-in: the endpoints of one area of the app.
package shopstub;

final class OrderApi {
    static void register() {
    }
}
