/*
 * Text field wrapper that caps input at a number of user-perceived characters and shows an "n/max"
 * counter. initView inflates the layout and takes the first TextInputLayout child, its EditText,
 * and its last child as the counter. It then applies hint, maximum length and input type from the
 * styleable attributes and adds one watcher. That watcher counts characters with a BreakIterator,
 * cuts any excess by setting the shortened text back, updates the counter and then forwards
 * afterTextChanged to the optional external watcher.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.icu.text.BreakIterator;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.StyleableAttributes;

public class TextInputFieldWithMaxLength extends FrameLayout {

    private EditText editText;
    private TextInputLayout inputLayout;
    private TextView counterView;
    private int maxLength;
    /**
     * Last text the watcher handled; an event carrying the same text skips counting, so the
     * setText of a trim is not cut again.
     */
    private String lastText;
    private TextWatcher externalWatcher;

    public TextInputFieldWithMaxLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.text_input_with_max_length, this, true);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextInputLayout) {
                inputLayout = (TextInputLayout) child;
                editText = inputLayout.getEditText();
                // The counter is taken as the TextInputLayout's last child and kept only if it is
                // a TextView; setCounter relies on it.
                View counterView = inputLayout.getChildAt(inputLayout.getChildCount() - 1);
                if (counterView instanceof TextView) {
                    this.counterView = (TextView) counterView;
                }
                break;
            }
        }
        Resources resources = getResources();
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttributes.TextInputFieldWithMaxLength);
            // Index 0 is read as the hint resource, index 1 as the maximum length and index 2 as
            // the input type; the -1 and 0 defaults leave the layout's own values.
            int hintId = ta.getResourceId(0, -1);
            if (hintId > 0) {
                String hint = resources.getString(hintId);
                inputLayout.setHint(hint);
            }
            int inputType = ta.getInt(2, 0);
            if (inputType != 0) {
                editText.setInputType(inputType);
            }
            // With no attrs or no length attribute, maxLength stays at 0 or -1, and the watcher
            // does no counting, trimming or counter update.
            maxLength = ta.getInt(1, -1);
            if (maxLength > 0) {
                // Shows 0/max before any input.
                setCounter(0);
            }
            ta.recycle();
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxLength > 0) {
                    String string = s.toString();
                    if (!TextUtils.equals(lastText, string)) {
                        lastText = string;
                        // Counts user-perceived characters and cuts the text after the last allowed one
                        int count = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            BreakIterator iterator = BreakIterator.getCharacterInstance();
                            iterator.setText(string);
                            while (iterator.next() != BreakIterator.DONE) {
                                count++;
                                // Example with maxLength 3: "abcde" reaches count 3 at boundary 3,
                                // before the end, so the text becomes "abc". "abc" itself reaches
                                // 3 only at the end and is kept, showing 3/3. A character made of
                                // several chars counts once.
                                if (count >= maxLength && iterator.current() < string.length()) {
                                    String trimmed = string.substring(0, iterator.current());
                                    lastText = trimmed;
                                    // setText runs this watcher again. lastText already equals the
                                    // trimmed text, so that inner call skips counting but still
                                    // forwards to the external watcher before this call goes on.
                                    editText.setText(trimmed);
                                    // Puts the caret after the last kept character.
                                    editText.setSelection(trimmed.length());
                                    break;
                                }
                            }
                        } else {
                            // Same walk using java.text, for API levels below N, where android.icu
                            // is not available.
                            java.text.BreakIterator iterator = java.text.BreakIterator.getCharacterInstance();
                            iterator.setText(string);
                            while (iterator.next() != java.text.BreakIterator.DONE) {
                                count++;
                                if (count >= maxLength && iterator.current() < string.length()) {
                                    String trimmed = string.substring(0, iterator.current());
                                    lastText = trimmed;
                                    editText.setText(trimmed);
                                    editText.setSelection(trimmed.length());
                                    break;
                                }
                            }
                        }
                        // count is the number of kept characters, either the full count or
                        // maxLength after a cut; empty text gives 0.
                        setCounter(count);
                    }
                }
                // Called after any trimming, with the field's current Editable.
                if (externalWatcher != null) {
                    externalWatcher.afterTextChanged(editText.getText());
                }
            }
        });
    }

    private void setCounter(int count) {
        // Example: 12 characters with a limit of 40 show "12/40".
        counterView.setText(count + "/" + maxLength);
    }

    public void setExternalWatcher(TextWatcher externalWatcher) {
        this.externalWatcher = externalWatcher;
    }

    public String getText() {
        // Returns null only when the EditText's Editable is null.
        return editText.getText() == null ? null : editText.getText().toString();
    }

    public void setSelection(int selection) {
        editText.setSelection(selection);
    }

    public void setText(String text) {
        // Text set here goes through the same watcher, so it is also cut to maxLength.
        editText.setText(text);
    }
}
