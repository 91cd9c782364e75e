package app.contract;

/**
 * Widths of the bottom bar (first) and of its floating button (second), set by the main screen and
 * read by screens that lay out around them.
 */
public interface BottomBarInfoProvider {
    int getFirst();
    void setFirst(int first);
    int getSecond();
    void setSecond(int second);
}
