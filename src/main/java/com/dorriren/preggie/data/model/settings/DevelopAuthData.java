/*
 * Serializable bundle of a login and password together with pregnancy settings, a special status
 * and a child list, all held in public mutable fields with no validation or defaults.
 */
package com.dorriren.preggie.data.model.settings;

import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.UserSpecialStatus;
import com.dorriren.preggie.data.model.profile.Child;

import java.io.Serializable;
import java.util.List;

public class DevelopAuthData implements Serializable {
    public String login;
    public String password;
    public PregnancySettings pregnancySettings;
    public UserSpecialStatus userSpecialStatus;
    public List<Child> children;
}
