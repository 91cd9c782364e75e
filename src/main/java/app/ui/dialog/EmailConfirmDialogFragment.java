/*
 * Shows a popup that cannot be cancelled and asks to confirm an email address. The address is
 * appended to a fixed title in a highlight color. newInstance stores the address in the fragment
 * arguments, and onCreateView reads it back when it builds the title. The dialog closes only
 * through its cancel button, because it is set non-cancelable and touches on its root view are
 * consumed.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public class EmailConfirmDialogFragment extends DialogFragment implements ScreenMarker2 {

    public static DialogFragment newInstance(String email) {
        EmailConfirmDialogFragment dialog = new EmailConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL_KEY, email);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Arguments key shared by newInstance and onCreateView.
     */
    private static final String EMAIL_KEY = "ARG_EMAIL";

    @Override
    public int getTheme() {
        return R.style.PopupTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_email_confirm, container, false);
        // The listener returns true for every event, so touches on the dialog body are not passed
        // on to anything beneath it.
        root.getRootView().setOnTouchListener(EmailConfirmDialogFragment::consumeTouch);
        String email = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Null arguments leave email null and a missing key gives an empty string; either way
            // the isEmpty check below skips the suffix.
            email = bundle.getString(EMAIL_KEY, "");
        }
        String emailTitle = getResources().getString(R.string.email_confirm_title);
        SpannableStringBuilder b = new SpannableStringBuilder(emailTitle);
        // Builds the title plus ": " and the email, with the color span covering the email only;
        // for a 7-character title and a 5-character email, the span runs from index 9 to 14.
        if (!TextUtils.isEmpty(email)) {
            b.append(": ");
            int start = b.length();
            b.append(email);
            // Inclusive-exclusive: text inserted at the span's start takes the color, text
            // appended after its end does not.
            b.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.preggi_general_dark_purple)),
                start,
                b.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        TextView titleTv = root.findViewById(R.id.title);
        titleTv.setText(b);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClicked);

        // Back press and outside touches no longer dismiss the dialog; only the cancel button's
        // dismiss() closes it.
        setCancelable(false);

        return root;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    // Consumes every touch on the root view.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
