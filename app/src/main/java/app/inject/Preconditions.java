/*
 * Passes a non-null argument straight back and throws a message-less NullPointerException for
 * null.
 */
package app.inject;

final class Preconditions {
    static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
