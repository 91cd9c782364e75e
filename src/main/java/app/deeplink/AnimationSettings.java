package app.deeplink;

/**
 * Animation a screen plays when it is shown; carried by {@link FragmentTransactionData}.
 */
public abstract class AnimationSettings {
}
