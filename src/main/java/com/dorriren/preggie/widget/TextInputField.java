/*
 * Builds a rounded Material text field whose inner TextInputEditText is created in code, set up
 * from XML attributes and then driven through plain setters. Focus and text events from the inner
 * field go to one listener of each kind, which callers set with setOnFocusChangeListener and
 * setTextWatcher. Errors are tracked with a private flag and shown in the helper text line.
 * setErrorMode recolors the hint, helper text and overlay, and swaps in a clear end icon only if
 * XML gave none. The flag, the helper and error resources and the end icon mode are saved and
 * restored in a Bundle so the error look survives recreation.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

public class TextInputField extends TextInputLayout {
    private final int errorColorRes = R.color.error;
    private final int focusColorRes = R.color.colorPrimaryDark;
    private final int normalColorRes = R.color.floating_label_color;
    /**
     * Field initializers run after the superclass constructor, so getContext() already works here.
     */
    ColorStateList normalColor = ColorStateList.valueOf(ContextCompat.getColor(getContext(), normalColorRes));
    ColorStateList errorColor = ColorStateList.valueOf(ContextCompat.getColor(getContext(), errorColorRes));
    /**
     * The hint uses the focus color while the inner field has focus and the normal label color
     * otherwise.
     */
    ColorStateList focusColors = new ColorStateList(new int[][]{{android.R.attr.state_focused}, {-android.R.attr.state_focused}}, new int[]{ContextCompat.getColor(getContext(), focusColorRes), ContextCompat.getColor(getContext(), normalColorRes) });
    private EditText editText;
    private int helperRes;
    private boolean helperEnabled;
    private boolean errorEnabled;
    private final Drawable errorForeground = ContextCompat.getDrawable(getContext(), R.drawable.error_foreground);
    private int errorRes;
    private int endIconMode = END_ICON_NONE;
    private TextWatcher textWatcher;
    /**
     * A focus listener set on this layout is stored here and called for focus changes of the inner
     * field, not of the layout.
     */
    private OnFocusChangeListener focusChangeListener;

   private void setupAttributes(AttributeSet attrs) {
       setBoxCornerFamily(CornerFamily.ROUNDED);
       float rad = DimensionUtils.dpToPx(10, getContext());
       setBoxCornerRadii(rad, rad, rad, rad);
       setBoxStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_dark));
       setBoxStrokeWidth(0);
       setBoxStrokeWidthFocused(0);
       setBoxBackgroundColorResource(R.color.background_light);
       setHelperTextTextAppearance(R.style.FieldHelperText);
       setHelperTextColor(normalColor);
       setHintTextAppearance(R.style.FieldHintText);
       setDefaultHintTextColor(focusColors);
       // Saves the end icon mode the superclass read from XML. setErrorMode swaps in its clear
       // icon only when this is END_ICON_NONE.
       endIconMode = getEndIconMode();
       setCounterTextAppearance(R.style.FieldHelperText);
       setCounterTextColor(normalColor);

       editText = new TextInputEditText(getContext());
       editText.setId(View.generateViewId());
       editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
       editText.setTextAppearance(R.style.TextEdit);
       // TextInputLayout treats an added EditText child as its field, which the error, helper and
       // counter setup below rely on.
       addView(editText);

       if (attrs != null){
           TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextInputField);
           helperEnabled = ta.getBoolean(R.styleable.TextInputField_tifD_helperEnabled, false);
           // Helper text is shown only when the flag is set and a string resource is given. The
           // resource is kept so it can come back after an error clears.
           if (helperEnabled)
               setHelperTextEnabled(true);
           helperRes = ta.getResourceId(R.styleable.TextInputField_tifE_helperText, 0);
           if (helperRes != 0 && helperEnabled)
               setHelperText(getResources().getString(helperRes));

           int characterLimit = ta.getInt(R.styleable.TextInputField_android_maxLength, -1);
           // A positive maxLength turns on the counter and also hard-limits input with a
           // LengthFilter. A later setFilters call replaces the whole filter array, this filter
           // included.
           if (characterLimit > 0) {
               setCounterEnabled(true);
               setCounterMaxLength(characterLimit);
               editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(characterLimit)});
           }

           int lines = ta.getInt(R.styleable.TextInputField_android_maxLines, 0);
           if (lines > 0)
               setMaxLines(lines);

           lines = ta.getInt(R.styleable.TextInputField_android_minLines, 0);
           if (lines > 0)
               editText.setMinLines(lines);

           // TYPE_NULL and IME_NULL are used as "not set", so the inner field keeps its default
           // input type and IME options unless XML gives them.
           int inputType = ta.getInt(R.styleable.TextInputField_android_inputType, InputType.TYPE_NULL);
           if (inputType != InputType.TYPE_NULL) {
               setInputType(inputType);
           }

           int imeOptions = ta.getInt(R.styleable.TextInputField_android_imeOptions, EditorInfo.IME_NULL);
           if (imeOptions != EditorInfo.IME_NULL) {
               editText.setImeOptions(imeOptions);
           }

           ta.recycle();
       }

       // Each listener forwards to a single replaceable delegate, so setting a new watcher or
       // focus listener replaces the old one rather than adding to it.
       editText.setOnFocusChangeListener(this::dispatchFocusChange);
       editText.addTextChangedListener(new TextWatcher() {
           @Override
           public void afterTextChanged(Editable s) {
               if (textWatcher != null)
                   textWatcher.afterTextChanged(s);
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               if (textWatcher != null)
                   textWatcher.beforeTextChanged(s, start, count, after);
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int count, int after) {
               if (textWatcher != null)
                   textWatcher.onTextChanged(s, start, count, after);
           }
       });
    }

    private void dispatchFocusChange(View view, boolean focused) {
        if (focusChangeListener != null)
            focusChangeListener.onFocusChange(view, focused);
    }

    public TextInputField(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs);
    }

    /**
     * Applies the whole error look at once: overlay foreground, hint color, optional clear end
     * icon and helper color. Turning the error off brings back the XML helper text if there was
     * one. In every other case, including turning the error on, helper text is cleared and hidden
     * until setErrorTextRes fills it.
     */
    private void setErrorMode(boolean enabled) {
        errorEnabled = enabled;
        editText.setForeground(enabled ? errorForeground : null);
        setDefaultHintTextColor(enabled ? errorColor : normalColor);
        if (endIconMode == END_ICON_NONE){
            if (enabled) {
                setEndIconMode(END_ICON_CUSTOM);
                setEndIconDrawable(R.drawable.abc_ic_clear_material);
                setEndIconTintList(errorColor);
            } else {
                setEndIconMode(END_ICON_NONE);
                setEndIconDrawable(null);
                setEndIconTintList(normalColor);
            }
        }
        setHelperTextColor(enabled ? errorColor : normalColor);
        if (!enabled && helperEnabled && helperRes != 0) {
            setHelperTextEnabled(true);
            setHelperText(getResources().getString(helperRes));
        } else {
            setHelperTextEnabled(false);
            setHelperText(null);
        }
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public int getSelectionEnd() {
        return editText.getSelectionEnd();
    }

    /**
     * Returns null only when the inner field has no Editable, otherwise its current text as a
     * String.
     */
    public String getText() {
        return editText.getText() == null ? null : editText.getText().toString();
    }

    /**
     * Requests focus first, since the IME shows for the focused view. Any exception is logged and
     * sent to Crashlytics rather than thrown.
     */
    public void showKeyboard() {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("TextInputField showKeyboard() ERROR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reports this class's own flag, not the superclass error state, since errors here are shown
     * through helper text.
     */
    @Override
    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle made by onSaveInstanceState. The edit text id is restored first
        // because generateViewId gives a new id on each creation, and the inner field's saved text
        // is stored under its old id. Children are restored after this call.
        Bundle bundle = (Bundle) state;
        editText.setId(bundle.getInt("SAVED_EDIT_TEXT_ID"));
        helperRes = bundle.getInt("SAVED_HELPER_RES");
        helperEnabled = bundle.getBoolean("SAVED_HELPER_ENABLED");

        errorRes = bundle.getInt("SAVED_ERROR_RES");
        errorEnabled = bundle.getBoolean("SAVED_ERROR_ENABLED");
        endIconMode = bundle.getInt("SAVED_END_ICON_MODE");
        super.onRestoreInstanceState(bundle.getParcelable("SAVED_SUPER_STATE"));
        // Reapplies the visuals from the restored flag, then the error message, since
        // setErrorTextRes does nothing while the flag is false.
        setErrorMode(errorEnabled);
        if (errorEnabled) {
            setErrorTextRes(errorRes);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt("SAVED_HELPER_RES", helperRes);
        bundle.putBoolean("SAVED_HELPER_ENABLED", helperEnabled);

        bundle.putInt("SAVED_ERROR_RES", errorRes);
        bundle.putBoolean("SAVED_ERROR_ENABLED", errorEnabled);
        bundle.putInt("SAVED_END_ICON_MODE", endIconMode);
        bundle.putInt("SAVED_EDIT_TEXT_ID", editText.getId());
        
        bundle.putParcelable("SAVED_SUPER_STATE", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * Skips the work when the flag already matches, so repeated calls don't reset the helper text
     * or end icon.
     */
    @Override
    public void setErrorEnabled(boolean enabled) {
        if (isErrorEnabled() == enabled) return;
        setErrorMode(enabled);
    }

    /**
     * Ignored unless error mode is on. The error string is shown in the helper text slot. 0 hides
     * that slot and is also what gets saved.
     */
    public void setErrorTextRes(int error) {
        if (!isErrorEnabled()) return;
        this.errorRes = error;
        if (error == 0){
            setHelperTextEnabled(false);
        } else {
            setHelperTextEnabled(true);
            setHelperText(getResources().getString(error));
        }
    }

    public void setFilters(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }

    /**
     * The hint goes to the inner field rather than through the layout's own hint setter.
     */
    @Override
    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Stores the listener instead of attaching it to the layout, so callers get focus changes of
     * the inner field.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Positions past the end are ignored. Example: with text "abc", 3 puts the cursor at the end
     * and 4 does nothing.
     */
    public void setSelection(int pos){
        if (pos <= editText.getText().length())
            editText.setSelection(pos);
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
