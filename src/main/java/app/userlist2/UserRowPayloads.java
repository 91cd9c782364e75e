/*
 * Two empty marker classes told apart only by their type, kept in a holder whose private
 * constructor stops instances of it.
 */
package app.userlist2;

/**
 * Adapter change payloads of the user rows: either one makes a payload bind refresh only the
 * relation state of the row.
 */
public final class UserRowPayloads {

    private UserRowPayloads() {
    }

    public static class ChangePayload {
    }

    public static class ChangePayload2 {
    }
}
