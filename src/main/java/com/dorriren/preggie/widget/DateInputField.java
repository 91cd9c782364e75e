/*
 * A text field that opens a Material date picker on click and shows the chosen date as dd.MM.yyyy
 * in UTC. initView inflates the layout, finds the TextInputLayout and its EditText, and wires the
 * click to showDatePicker, which does nothing until setFragmentManager has been called. The
 * picker's positive button and setDate both write currentDate and the formatted text, so
 * getCurrentDate matches the field. Text typed by hand does not change currentDate. Optional start
 * and end limits bound the picker and default to a fixed early date and today.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputLayout;
import com.dorriren.preggie.R;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import app.ui.Lists;

/**
 * Constraints не применяются к вводу ручному
 */
public class DateInputField extends FrameLayout {
    private MaterialDatePicker datePicker;
    private MaterialDatePicker.Builder<Long> builder;
    private FragmentManager fragmentManager;
    private Long startDateConstraint;
    private Long endDateConstraint;

    private TextInputLayout textInputLayout;
    private EditText editText;
    /**
     * Epoch milliseconds of the chosen date, or null when nothing has been picked or set.
     */
    private Long currentDate;
    private MaterialPickerOnPositiveButtonClickListener<Long> datePickerListener;

    // Переменные для хранения времени последнего клика
    private long lastClickTime = 0;
    public DateInputField(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Formats in UTC so the day shown matches the picker's UTC selection; for example, 0 becomes
     * 01.01.1970. A null or unformattable value yields null, which clears the text.
     */
    private String formatDate(Long date) {
        if (date == null) return null;
        try {
            Instant instant = Instant.ofEpochMilli(date);
            ZonedDateTime zdt = ZonedDateTime.ofInstant(instant, ZoneOffset.UTC);
            return zdt.format(DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneOffset.UTC));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Notifies the external listener first, then stores and shows the selection. It is added to
     * each newly built picker.
     */
    private final MaterialPickerOnPositiveButtonClickListener<Long> positiveClickListener = new MaterialPickerOnPositiveButtonClickListener<>() {
        @Override
        public void onPositiveButtonClick(Long selection) {
            if (datePickerListener != null) {
                DateInputField.this.datePickerListener.onPositiveButtonClick(selection);
            }
            currentDate = selection;
            editText.setText(formatDate(selection));
        }
    };

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_date_input_field, this, true);
        // Takes the first TextInputLayout among the inflated children; the hint and inputType code
        // below assumes one was found.
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextInputLayout) {
                textInputLayout = (TextInputLayout) view;
                // Fresh ids keep several instances of this field in one hierarchy from sharing the
                // ids inflated from the same layout.
                textInputLayout.setId(View.generateViewId());
                editText = textInputLayout.getEditText();
                if (editText != null) {
                    editText.setId(View.generateViewId());
                }
                break;
            }
        }

        Resources res = getResources();
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DateInputField);
            int hintResourceId = ta.getResourceId(R.styleable.DateInputField_hint, -1);
            // -1 is the default when the attribute is absent, so only a real resource id or input
            // type is applied.
            if (hintResourceId > 0) {
                String hint = res.getString(hintResourceId);
                textInputLayout.setHint(hint);
            }
            int inputType = ta.getInt(R.styleable.DateInputField_android_inputType, -1);
            if (inputType > 0) {
                editText.setInputType(inputType);
            }
            ta.recycle();
        }

        // A single builder is kept and reconfigured on every showDatePicker call.
        builder = MaterialDatePicker.Builder.datePicker();
        // Слушатель клика на EditText
        editText.setOnClickListener(this::showDatePicker);
    }

    private void showDatePicker(View view) {
        // Получение текущего времени в миллисекундах
        long currentTime = System.currentTimeMillis();

        // Проверка на двойной клик
        if (fragmentManager == null) return;
        // Clicks within one second of the last accepted click are ignored, so a double tap opens
        // one dialog. A click while fragmentManager is null is dropped without updating
        // lastClickTime.
        if (currentTime - lastClickTime > TimeUnit.SECONDS.toMillis(1)) {
            lastClickTime = currentTime; // Обновление времени последнего клика
            // Создание и отображение диалога выбора даты
            long openDate = currentDate == null ? currentTime : currentDate;
            // 01.01.1900 UTC
            long start = startDateConstraint == null ? -2208988800000L : startDateConstraint;
            long end = endDateConstraint == null ? MaterialDatePicker.todayInUtcMilliseconds() : endDateConstraint;
            // Clamps the opening date into [start, end]. For example, a stored date after end
            // opens at end, and with no stored date the current time is clamped the same way.
            openDate = Math.max(start, Math.min(openDate, end));

            // Создаем общий валидатор
            CalendarConstraints.DateValidator validator =
                    CompositeDateValidator.allOf(Lists.listOf(
                            DateValidatorPointForward.from(start),
                            DateValidatorPointBackward.before(end)
                    ));

            // The validator disables days outside the range, while setStart and setEnd only limit
            // which months the calendar can show.
            CalendarConstraints constraints = new CalendarConstraints.Builder()
                    .setStart(start)
                    .setEnd(end)
                    .setOpenAt(openDate)
                    .setValidator(validator)
                    .build();

            datePicker = builder
                    .setSelection(openDate)
                    .setCalendarConstraints(constraints)
                    .build();

            datePicker.addOnPositiveButtonClickListener(positiveClickListener);
            datePicker.show(fragmentManager, datePicker.getTag());
        }
    }

    public Long getCurrentDate() {
        return currentDate;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText(){
        return editText.getText() == null ? null : editText.getText().toString();
    }

    public void setDate(Long date) {
        this.currentDate = date;
        editText.setText(formatDate(date));
    }

    public void setDatePickerListener(MaterialPickerOnPositiveButtonClickListener<Long> listener) {
        this.datePickerListener = listener;
    }

    public void setEndDateConstraint(Long endDate) {
        // Rejects an end earlier than the current start; the check runs only when a start is
        // already set.
        if (startDateConstraint != null && startDateConstraint > endDate) {
            throw new IllegalArgumentException("endDate must be bigger then startDate");
        }
        this.endDateConstraint = endDate;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setHint(int hintResourceId) {
        this.textInputLayout.setHint(hintResourceId);
    }

    public void setStartDateConstraint(Long startDate) {
        // Mirrors setEndDateConstraint by rejecting a start later than an end that is already set.
        if (endDateConstraint != null && endDateConstraint < startDate) {
            throw new IllegalArgumentException("endDate must be bigger then startDate");
        }
        this.startDateConstraint = startDate;
    }
}
