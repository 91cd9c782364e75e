/*
 * Mutable holder for one float, which reads 0.0f until setValue is called.
 */
package app.config;

public class FloatSetting {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
