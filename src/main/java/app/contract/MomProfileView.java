package app.contract;

import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.RegistrationLocation;

import java.util.List;

/**
 * The answers a mother gives while registering. Getters reflect values placed through the setters
 * or loaded from the stored answers.
 */
public interface MomProfileView {
    MomStatus getStatus();
    void setStatus(MomStatus status);
    String getName();
    String getEmail();
    String getPassword();
    /**
     * Name, email and password are stored together in one update.
     */
    void setCredentials(String name, String email, String password);
    RegistrationLocation getLocation();
    /**
     * Location is set as raw coordinates but read back as a RegistrationLocation.
     */
    void setLocation(double latitude, double longitude);
    boolean isLocationRefused();
    void refuseLocation();
    boolean isLocationSettingsShown();
    List getChildren();
    void setChildren(List children);
    int getPregnancyWeek();
    void setPregnancyWeek(int week);
    int getPregnancyDay();
    void setPregnancyDay(int day);
    boolean isAgreement();
    void setAgreement(boolean agreement);
    boolean isUpdates();
    void setUpdates(boolean updates);
    boolean isTermsAccepted();
    void setTermsAccepted(boolean accepted);
    boolean isValidated();
    void setValidated(boolean validated);
    void reset();
}
