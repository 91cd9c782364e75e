/*
 * Shows a form for naming a bookmark collection and choosing whether it is public, either to
 * create a collection or to edit one passed in. Factory methods pack the mode and optional
 * collection into arguments. onViewCreated binds the views, unpacks those arguments into the
 * injected presenter and then attaches itself, so the presenter can fill the form at once. Text
 * edits, the submit button and the keyboard action all go to the presenter, which calls back
 * through the CollectionEditView methods to read fields, reset or fill the form, enable submit and
 * finish.
 */
package app.collection.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

import javax.inject.Inject;

public class CollectionEditFragment extends InjectableFragment implements CollectionEditView {

    /**
     * Injection happens in InjectableFragment.onAttach, so the presenter is set before
     * onViewCreated uses it.
     */
    @Inject
    public CollectionEditPresenter presenter;

    private TextView subtitleView;
    private EditText nameInput;
    private SwitchMaterial publicSwitch;
    private Button submitButton;

    // region LIFECYCLE

    public static CollectionEditFragment newCreateInstance() {
        // Only the mode is stored, so onViewCreated passes null for the collection and the
        // presenter shows an empty form.
        Bundle b = new Bundle();
        b.putInt(CollectionEditPresenterImpl.ARG_MODE, CollectionEditPresenterImpl.MODE_CREATE_FROM_LIST);
        CollectionEditFragment f = new CollectionEditFragment();
        f.setArguments(b);
        return f;
    }

    public static CollectionEditFragment newEditInstance(BookmarkCollection collection) {
        Bundle b = new Bundle();
        // The collection travels as a Serializable so the presenter can prefill its title and
        // public flag in edit mode.
        b.putSerializable(CollectionEditPresenterImpl.ARG_COLLECTION, collection);
        b.putInt(CollectionEditPresenterImpl.ARG_MODE, CollectionEditPresenterImpl.MODE_EDIT);
        CollectionEditFragment f = new CollectionEditFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collection_edit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Views are looked up before attachView, because attaching at once calls resetForm or
        // showCollection and then the title check, which all touch these fields.
        subtitleView = view.findViewById(R.id.collection_edit_subtitle);
        nameInput = view.findViewById(R.id.collection_name_input);
        publicSwitch = view.findViewById(R.id.collection_switch_public);
        submitButton = view.findViewById(R.id.collection_submit);

        submitButton.setOnClickListener(this::onSubmitClicked);

        // Every text change re-runs the presenter's title check to enable or disable submit,
        // including the setText calls in resetForm and showCollection.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onTitleChanged();
            }
        });
        // The keyboard action submits just as the button does; returning true from onEditorAction
        // marks the event as handled.
        nameInput.setOnEditorActionListener(this::onEditorAction);

        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 when the key is absent, which matches neither mode, so the presenter
            // falls back to a form reset.
            int mode = args.getInt(CollectionEditPresenterImpl.ARG_MODE);
            // Each optional key is read only if present, so missing entries reach setArgs as null;
            // neither factory here sets post ids or the source collection id.
            ArrayList<String> postIds = args.containsKey(CollectionEditPresenterImpl.ARG_POST_ID) ?
                    args.getStringArrayList(CollectionEditPresenterImpl.ARG_POST_ID) : null;
            BookmarkCollection collection = args.containsKey(CollectionEditPresenterImpl.ARG_COLLECTION) ?
                    (BookmarkCollection) args.getSerializable(CollectionEditPresenterImpl.ARG_COLLECTION) : null;
            String collectionFromId = args.containsKey(CollectionEditPresenterImpl.ARG_COLLECTION_FROM_ID) ?
                    args.getString(CollectionEditPresenterImpl.ARG_COLLECTION_FROM_ID) : null;
            // setArgs must come before attachView so the mode and collection are known when the
            // form is drawn; saved state read in attachView then overrides them.
            presenter.setArgs(mode, postIds, collection, collectionFromId);
        }
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the input makes a posted showKeyboardNow that runs after the view is gone see
        // null and do nothing.
        nameInput = null;
        publicSwitch = null;
        submitButton = null;
        super.onDestroyView();
    }

    // endregion

    // region CALLBACKS

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean isPublicChecked() {
        return publicSwitch.isChecked();
    }

    @Override
    public void finish() {
        finish(true, null);
    }

    @Override
    public void resetForm() {
        // Restores the create defaults: an empty name, the public switch on and the create
        // subtitle.
        nameInput.setText("");
        publicSwitch.setChecked(true);
        subtitleView.setText(getResources().getString(R.string.bookmark_collection_create_short));

        focusAndSelectInput();
    }

    @Override
    public String getTitle() {
        return nameInput.getText().toString();
    }

    public void focusAndSelectInput() {
        nameInput.requestFocus();
        // Puts the cursor after the last character, e.g. at index 5 for a five-letter title, ready
        // for more typing.
        nameInput.setSelection(nameInput.getText().length());
    }

    @Override
    public void showKeyboard() {
        // Posting defers the request until the input's message queue reaches it, so the keyboard
        // is asked for only after the current work on the UI thread.
        nameInput.post(this::showKeyboardNow);
    }

    @Override
    public void showCollection(String title, boolean isPublic) {
        nameInput.setText(title);
        publicSwitch.setChecked(isPublic);
        subtitleView.setText(getResources().getString(R.string.bookmark_collection_edit_short));

        focusAndSelectInput();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.title_collection_edit);
    }

    // endregion

    // region HELPERS

    private void onSubmitClicked(View view) {
        presenter.onSubmit();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        presenter.onSubmit();
        return true;
    }

    private void showKeyboardNow() {
        if (nameInput != null) {
            // Uses the hosting activity's input method service; flags 0 passes no show options.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, 0);
        }
    }

    // endregion
}
