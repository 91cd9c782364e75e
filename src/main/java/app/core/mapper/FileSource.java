/*
 * Contract with one no-argument refresh method for implementers to define.
 */
package app.core.mapper;

public interface FileSource {
    void refresh();
}
