package ui.topicusers;

/**
 * Injects the dependencies of {@link TopicUsersFragment}.
 */
public interface FragmentInjector {
    /**
     * Implemented by the generated component; InjectableFragment calls it once.
     */
    void inject(TopicUsersFragment fragment);
}
