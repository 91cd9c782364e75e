package app.contract;

import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.RegistrationLocation;

import java.util.List;

/**
 * Profile state for a mother. Getters reflect values placed through the setters or loaded by
 * reload.
 */
public interface MomProfileView {
    boolean isMom();
    boolean isEditable();
    MomStatus getStatus();
    String getName();
    int getAge();
    String getEmail();
    RegistrationLocation getLocation();
    /**
     * Location is set as raw coordinates but read back as a RegistrationLocation.
     */
    void setLocation(double latitude, double longitude);
    List getChildren();
    int getWeeks();
    boolean isLoading();
    boolean isEmpty();
    boolean isFirstTime();
    boolean isVisible();
    void setAge(int age);
    void setStatus(MomStatus status);
    void setWeeks(int weeks);
    void setChildren(List children);
    void setPublic(boolean isPublic);
    void setNotificationsEnabled(boolean enabled);
    void setSaving(boolean saving);
    void setEditing(boolean editing);
    void reload();
    /**
     * Email, username and city are sent together in one update.
     */
    void updateProfile(String email, String username, String city);
    String getHeader();
    void resetForm();
}
