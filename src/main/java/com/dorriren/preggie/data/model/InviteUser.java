/*
 * Invite candidate holding contact and profile strings plus three request-state flags, all false
 * by default. The three string constants define short social-source codes.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class InviteUser implements Serializable {

    public static final String SOCIAL_ID_VK = "vk";
    public static final String SOCIAL_ID_FB = "fb";
    public static final String SOCIAL_ID_ADDRESS_BOOK = "ab";

    public String email;

    public String name;

    public String id;
    public String socialId;
    public String avatar;

    public String phone;

    public boolean isRequestInProgress;
    public boolean isError;
    public boolean isSuccess;
}
