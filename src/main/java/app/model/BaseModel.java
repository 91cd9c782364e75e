/*
 * Empty abstract base for model types; it holds no state.
 */
package app.model;

public abstract class BaseModel {
    public BaseModel() {
    }
}
