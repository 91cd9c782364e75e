/*
 * Texts, button labels and an image for one welcome screen, read from JSON, with code and id
 * identifying which screen it is.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WelcomeScreen {
    /**
     * The code value a welcome_post screen carries, for comparison against code.
     */
    public static final String SCREEN_CODE_POST = "welcome_post";

    public String code;
    public String id;

    public String title;
    public String description;
    public String description2;
    public String button;
    public String skip;

    public Image image;
}
