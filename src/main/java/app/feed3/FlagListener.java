/*
 * Single callback that receives a boolean enabled flag.
 */
package app.feed3;

public interface FlagListener {
    void setFlag(boolean enabled);
}
