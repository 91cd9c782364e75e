/*
 * Mutable holder for a single public boolean, flag, set when constructed.
 */
package app.state;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
