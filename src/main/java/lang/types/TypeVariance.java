/*
 * Three variance constants whose toString returns their stored label, so IN prints as in.
 */
package lang.types;

public enum TypeVariance {
    IN("in"),
    OUT("out"),
    INV("");

    private final String label;

    TypeVariance(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
