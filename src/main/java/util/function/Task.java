/*
 * Action with no arguments that returns nothing and declares no checked exceptions.
 */
package util.function;

public interface Task {
    void run();
}
