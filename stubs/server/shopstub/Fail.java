// Part of the shop back-end stand-in: an answer with success "0" and this message.
package shopstub;

public class Fail extends RuntimeException {
    public Fail(String msg) { super(msg); }
}
