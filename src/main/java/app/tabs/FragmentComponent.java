package app.tabs;

/** Component that injects {@link RadarIntents}. */
public  interface FragmentComponent {

    /**
     * Sets the presenter on the fragment during Hilt injection.
     */
    void inject(RadarIntents fragment);
}
