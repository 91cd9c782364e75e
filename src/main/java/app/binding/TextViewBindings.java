/*
 * Turns a TextView's text edits into an RxBinding observable. The observable emits the current
 * text first and then each change.
 */
package app.binding;

import android.widget.TextView;

public abstract class TextViewBindings {
    /**
     * Delegates to com.jakewharton.rxbinding4.widget.RxTextView.textChanges for the given view.
     */
    public static final com.jakewharton.rxbinding4.InitialValueObservable forView(TextView view) {
        return com.jakewharton.rxbinding4.widget.RxTextView.textChanges(view);
    }

}
