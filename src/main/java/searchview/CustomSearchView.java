/*
 * Wraps the platform SearchView so subclasses can reach its inner views and so a query can be
 * submitted from code. setupViews looks up each inner view by its platform id name and checks its
 * type. A field stays null where the lookup or the type check fails; nothing in this class calls
 * setupViews, so a subclass must. The listener passed to setOnQueryTextListener is also kept here.
 * submitQuery calls it directly for a blank query when empty queries are allowed, and sends any
 * other query through setQuery and the platform.
 */
package searchview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.view.inputmethod.InputMethodManager;

/**
 * SearchView that exposes its inner views to subclasses (found once in setupViews), submits a
 * query on demand and can allow an empty query.
 */
public class CustomSearchView extends SearchView {

    /**
     * All seven view fields stay null until setupViews runs. They also stay null when the platform
     * layout has no view of that name, or has one of another type.
     */
    protected EditText queryInput;
    protected View leftContainer;
    protected View rightContainer;
    protected ViewGroup actionContainer;
    protected ImageView leadingIcon;
    protected ImageView closeIcon;
    protected View submitButton;

    private boolean allowEmptySearchQuery;
    private OnQueryTextListener queryTextListener;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the platform SearchView's inner views; a view the platform layout lacks stays null.
     */
    protected void setupViews() {
        View input = findInner("search_src_text");
        queryInput = input instanceof EditText ? (EditText) input : null;
        leftContainer = findInner("search_edit_frame");
        rightContainer = findInner("submit_area");
        View plate = findInner("search_plate");
        actionContainer = plate instanceof ViewGroup ? (ViewGroup) plate : null;
        View magIcon = findInner("search_mag_icon");
        leadingIcon = magIcon instanceof ImageView ? (ImageView) magIcon : null;
        View close = findInner("search_close_btn");
        closeIcon = close instanceof ImageView ? (ImageView) close : null;
        submitButton = findInner("search_go_btn");
    }

    private View findInner(String name) {
        // getIdentifier returns 0 when the platform has no such id. 0 is no view id, so the lookup
        // is skipped and null is returned.
        int id = getResources().getIdentifier(name, "id", "android");
        return id == 0 ? null : findViewById(id);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        // Kept here as well, because submitQuery must reach the listener without going through the
        // platform.
        queryTextListener = listener;
        super.setOnQueryTextListener(listener);
    }

    public void setExpanded(boolean expanded) {
        setIconified(!expanded);
    }

    public void iconify(boolean iconify) {
        setIconified(iconify);
    }

    public void setAllowEmptySearchQuery(boolean allowEmptySearchQuery) {
        this.allowEmptySearchQuery = allowEmptySearchQuery;
    }

    /**
     * Submits the query; the platform ignores an empty one, so it is passed to the listener
     * directly when empty queries are allowed.
     */
    public void submitQuery(String query) {
        // Blank counts as empty: "  " trims to "" and takes this branch, and the listener then
        // gets the untrimmed "  ". A null query is passed on as "".
        if (TextUtils.isEmpty(query == null ? null : query.trim())) {
            if (allowEmptySearchQuery && queryTextListener != null) {
                queryTextListener.onQueryTextSubmit(query == null ? "" : query);
            }
            return;
        }
        setQuery(query, true);
    }

    public ImageView getSearchCloseButton() {
        return closeIcon;
    }

    /**
     * Puts the focus into the query input and brings up the keyboard for it.
     */
    public void requestSearchFocus() {
        // Falls back to the SearchView itself when queryInput is null, for example before
        // setupViews has run.
        View target = queryInput != null ? queryInput : this;
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
