/*
 * Holds factories of InputFilter lambdas for form fields; the class can't be instantiated.
 */
package helpers;

import android.text.InputFilter;

/** Input filters of the profile forms. */
public final class InputFilters {

    private InputFilters() {
    }

    /** Keeps what a name is written with: letters, digits, spaces and the marks - ' . ; other typed characters are dropped. */
    public static InputFilter allowedCharacters() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c) || c == '-' || c == '\'' || c == '.') kept.append(c);
            }
            // Returning null tells Android to keep the input as typed. Otherwise the kept
            // characters replace it, so pasting "Ann!" inserts "Ann", without the source's spans.
            return kept.length() == end - start ? null : kept;
        };
    }
}
