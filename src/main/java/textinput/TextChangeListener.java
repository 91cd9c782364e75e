/*
 * Adapts TextWatcher to a one-method callback; only onTextChanged is passed on.
 */
package textinput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that passes the field's new text, as a String, to a {@link TextChangeListener2}.
 */
public class TextChangeListener implements TextWatcher {

    private final TextChangeListener2 listener;

    public TextChangeListener(TextChangeListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including text set from code. s is the whole current text, not
        // just the changed range.
        listener.onTextChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
