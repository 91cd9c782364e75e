/*
 * A one-button alert confirming that feedback went out, naming the address the answer goes to.
 * newInstance puts the address in the fragment arguments and onCreateDialog formats it into the
 * message, so the text survives the fragment being recreated.
 */
package app.feedback;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorriren.preggie.R;

/** What the user sees once feedback is sent: the answer will come to her email. */
public class Result extends DialogFragment {

    private static final String ARG_EMAIL = "arg_email";

    public static Result newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        Result result = new Result();
        result.setArguments(args);
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener; tapping it only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.contact_us_title)
                .setMessage(getString(R.string.feedback_sent_message, requireArguments().getString(ARG_EMAIL)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
