package app.contract;

/**
 * Loads the profile of the current session; it takes no user id.
 */
public interface ProfileRepository {
    Oa.r_2 loadProfile();
}
