/*
 * Immutable value of three public final fields, all set in the constructor without checks.
 */
package events;

/**
 * Posted on the EventBus when the server refuses a login because the account is banned (auth code
 * 544); carries the login, the ban reason and its expiration in epoch seconds for the free-period
 * notice (TrialFragment).
 */
public class BannedUserEvent {

    public final String login;

    public final String reason;

    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date from it.
     */
    public final long expiration;

    public BannedUserEvent(String login, String reason, long expiration) {
        this.login = login;
        this.reason = reason;
        this.expiration = expiration;
    }
}
