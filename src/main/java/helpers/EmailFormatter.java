/*
 * Stateless static formatter that returns the text and cursor together in a Formatted value.
 */
package helpers;

/**
 * Cleans up an email address as it is typed: whitespace can't be part of an address, so it is
 * dropped, and the cursor moves back by the characters dropped before it.
 */
public final class EmailFormatter {

    private EmailFormatter() {
    }

    public static Formatted format(String text, int cursor) {
        if (text == null) {
            return new Formatted(null, 0);
        }
        StringBuilder builder = new StringBuilder(text.length());
        int newCursor = cursor;
        // Example: "a b@c" with cursor 3 drops the space at index 1, which is before the cursor,
        // giving "ab@c" and cursor 2.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                // Whitespace at or after the cursor is dropped without moving it.
                if (i < cursor) {
                    newCursor--;
                }
            } else {
                builder.append(c);
            }
        }
        // Clamps to 0..length, so a cursor passed in negative or past the end still lands inside
        // the result.
        newCursor = Math.max(0, Math.min(newCursor, builder.length()));
        return new Formatted(builder.toString(), newCursor);
    }

    /**
     * The formatted text and where the cursor goes in it.
     */
    public static final class Formatted {
        public final String text;
        public final int cursor;

        Formatted(String text, int cursor) {
            this.text = text;
            this.cursor = cursor;
        }
    }
}
