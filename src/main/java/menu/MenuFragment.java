/*
 * Shows a modal menu as one vertical list built from three adapters joined by a ConcatAdapter: a
 * single row of up to three buttons, then image rows, then text rows. The factory methods pack a
 * title, the items, an extra Serializable and an events-callback flag into the arguments.
 * onViewCreated hands these to the presenter, builds the list, then attaches itself, and the
 * presenter pushes the title and the split item lists back through setTitle and setItems. Every
 * adapter emits the clicked MenuBottomItem into one shared PublishSubject that the presenter
 * subscribes to, and a fast downward fling on the list closes the fragment.
 */
package menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jakewharton.rxbinding4.view.RxView;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.TintableImageView;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuFragment extends HiltFragment implements MenuView {

    private TextView titleView;
    /**
     * Title view and adapters are created in onViewCreated and set to null in onDestroyView, so
     * setTitle and setItems can only run while the view exists.
     */
    private ButtonsAdapter buttonsAdapter;
    private ImageItemAdapter imageAdapter;
    private TextItemAdapter textAdapter;
    /**
     * Public so MenuFragmentPresenterInjector can assign it; it must be set before onViewCreated,
     * which calls it unconditionally when attaching.
     */
    public MenuPresenter presenter;

    private GestureDetector gestureDetector;


    /**
     * Serves as the list's touch listener: the detector's result becomes the listener's return
     * value, and true keeps the list from handling that event itself.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Factory methods
     */
    public static MenuFragment newInstance(String title, ArrayList menuItems, Serializable extraObject) {
        // Title variant with no events callback, so a selection comes back as a result Bundle
        // rather than an event.
        return newInstanceInternal(title, menuItems, extraObject, false);
    }

    /**
     * Stores the four values under the keys onViewCreated reads back; a null title or extra object
     * is stored as null.
     */
    private static MenuFragment newInstanceInternal(String title, ArrayList menuItems, Serializable extraObject, boolean hasEventsCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_parcelable_items", menuItems);
        bundle.putString("argument_string_title", title);
        bundle.putSerializable("argument_parcelable_object", extraObject);
        bundle.putBoolean("argument_events_callback", hasEventsCallback);

        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static MenuFragment newInstance(ArrayList menuItems) {
        // No title: onViewCreated passes null on, and setTitle then hides the title view.
        return newInstanceInternal(null, menuItems, null, false);
    }

    public static MenuFragment newInstance(ArrayList menuItems, boolean hasEventsCallback, Serializable extraObject) {
        // With hasEventsCallback true, a click posts a MenuItemEvent instead of returning a
        // result.
        return newInstanceInternal(null, menuItems, extraObject, hasEventsCallback);
    }

    /* Fragment methods */

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_menu;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_menu_name);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Drops view and adapter references once the view goes away; onViewCreated rebuilds them
        // if a new view is created.
        titleView = null;
        buttonsAdapter = null;
        imageAdapter = null;
        textAdapter = null;
        gestureDetector = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * Parsing
         */
        Bundle arguments = getArguments();
        // Without arguments the presenter is never given items, so it shows its empty lists and a
        // null title.
        if (arguments != null) {
            // A missing item list becomes an empty list, because setMenuItems iterates it
            // directly.
            ArrayList menuItems = (ArrayList) arguments.getSerializable("argument_parcelable_items");
            Serializable extraObject = arguments.getSerializable("argument_parcelable_object");
            String title = arguments.getString("argument_string_title");
            // An absent key reads as false, which selects the result path.
            boolean hasEventsCallback = arguments.getBoolean("argument_events_callback");

            presenter.setMenuItems(menuItems == null ? Collections.emptyList() : menuItems, extraObject, title, hasEventsCallback);
        }
/**
 * Layout
 */
            titleView = view.findViewById(R.id.menu_title_text);

            RecyclerView listView = view.findViewById(R.id.menu_list);
            Context context = getContext();
            // Vertical and not reversed, so the button row sits at the top.
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            /**
             * Init Adapters
             */

            PublishSubject itemSubject = PublishSubject.create();

            // All three adapters share itemSubject, so the presenter sees clicks from every
            // section as one stream of MenuBottomItem.
            buttonsAdapter = new ButtonsAdapter(itemSubject);
            imageAdapter = new ImageItemAdapter(itemSubject);
            textAdapter = new TextItemAdapter(itemSubject);

            // ConcatAdapter shows the sections in the order given: button row, image rows, text
            // rows.
            listView.setAdapter(new ConcatAdapter(buttonsAdapter, imageAdapter, textAdapter));

            // Built with getContext(), which returns HiltFragment's context wrapper.
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                // Pixels per second; positive velocityY means a downward fling. Example: 600
                // closes the menu, while 300 or -600 does not.
                final int flingThreshold = 400;


                @Override
                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                    if (velocityY > flingThreshold) {
                        finish();
                    }
                    // The default onFling returns false, so a fling is not reported as consumed.
                    return super.onFling(event1, event2, velocityX, velocityY);
                }
            });

            listView.setOnTouchListener(this::handleTouch);

            // Must follow adapter setup: attaching makes the presenter call setTitle and setItems,
            // which use titleView and the adapters created above.
            presenter.attachMenuView(this, savedInstanceState);


            // A PublishSubject does not replay, so only clicks emitted after this subscription
            // reach the presenter.
            presenter.loadMenuItems(itemSubject);


    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view; any other text shows it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setItems(List horizontalItems, List standardItems, List adsItems) {
        // Horizontal items fill the button row, standard items the image rows, ads items the text
        // rows.
        buttonsAdapter.setItems(horizontalItems);
        imageAdapter.setItems(standardItems);
        textAdapter.setItems(adsItems);
    }

    /**
     * Caches the icon and title views of one image row.
     */
    private static class ImageItemViewHolder extends RecyclerView.ViewHolder {

        public TintableImageView iconImage;
        public TextView titleText;

        public ImageItemViewHolder(final View v) {
            super(v);
            iconImage = v.findViewById(R.id.item_icon_image);
            titleText = v.findViewById(R.id.item_title_text);
        }
    }

    /**
     * bindTextItem uses only titleText.
     */
    private static class TextItemViewHolder extends RecyclerView.ViewHolder {

        public TextView iconText;
        public TextView titleText;

        public TextItemViewHolder(final View v) {
            super(v);
            iconText = v.findViewById(R.id.item_icon_image);
            titleText = v.findViewById(R.id.item_title_text);
        }
    }

    /**
     * Holds the three buttons in layout order; bindButtons fills button i from item i.
     */
    private static class ButtonsViewHolder extends RecyclerView.ViewHolder {

        public List<MaterialButton> buttons;

        public ButtonsViewHolder(final View v) {
            super(v);
            buttons = new ArrayList<>();
            buttons.add((MaterialButton) v.findViewById(R.id.item_button_one));
            buttons.add((MaterialButton) v.findViewById(R.id.item_button_two));
            buttons.add((MaterialButton) v.findViewById(R.id.item_button_three));
        }
    }

    /**
     * Shows all its items in one row, so it reports at most one position and binding ignores the
     * position.
     */
    private class ButtonsAdapter extends RecyclerView.Adapter {

        private List items = new ArrayList<>();
        private final PublishSubject actionSubject;

        public ButtonsAdapter(PublishSubject actionSubject) {
            this.actionSubject = actionSubject;
        }

        // Shows one button per item and hides the buttons left over
        public void bindButtons(ButtonsViewHolder holder, int position) {

            // Walks the three buttons. Example: two items show buttons one and two and hide three;
            // with five items only the first three appear.
            for (int i = 0; i < holder.buttons.size(); i++) {
                MaterialButton button = holder.buttons.get(i);
                if (items.size() > i) {
                    MenuBottomItem item = (MenuBottomItem) items.get(i);

                    button.setVisibility(View.VISIBLE);
                    button.setText(item.text);
                    button.setIconResource(item.imageResId);

                    // Each bind subscribes a click stream that maps a tap to this item and feeds
                    // it into the shared subject.
                    RxView.clicks(button)
                            .map(
                                    click -> item
                            )
                            .subscribe(actionSubject);
                } else {
                    button.setVisibility(View.GONE);
                    // Hidden buttons lose their click listener so they emit nothing.
                    button.setOnClickListener(null);
                }
            }

        }

        @Override
        public ButtonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_button_holder, parent, false);

            return new ButtonsViewHolder(view);
        }

        // All buttons share a single row
        @Override
        public int getItemCount() {
            // One row when there is at least one item; a null or empty list gives zero, so no
            // empty button row is drawn.
            return items != null && !items.isEmpty() ? 1 : 0;
        }

        public void setItems(final List items) {
            // Replaces the list reference and redraws every row; a null list is accepted and
            // counts as zero.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindButtons((ButtonsViewHolder) holder, position);
        }

    }

    private class ImageItemAdapter extends RecyclerView.Adapter {

        private List items = new ArrayList<>();
        private final PublishSubject actionSubject;

        private ImageItemAdapter(PublishSubject actionSubject) {
            this.actionSubject = actionSubject;
        }

        // Binds the item at the position to the holder
        public void bindImageItem(ImageItemViewHolder holder, int position) {

            // The adapter position indexes the list directly.
            final MenuBottomItem item = (MenuBottomItem) items.get(position);

            Integer imageResId = item.imageResId;
            // Checking if the icon was provided at all
            if (imageResId != null && imageResId > 0) {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(item.imageResId);
                // Tint is the item's color resource when given, otherwise teal_200; the title
                // color below makes the same choice.
                holder.iconImage.setColorFilter(item.textColor != null ? ContextCompat.getColor(holder.itemView.getContext(), item.textColor) : ContextCompat.getColor(holder.itemView.getContext(), R.color.teal_200));
            } else {
                holder.iconImage.setVisibility(View.GONE);
            }
            holder.titleText.setText(item.text);
            holder.titleText.setTextColor(item.textColor != null ? ContextCompat.getColor(holder.itemView.getContext(), item.textColor) : ContextCompat.getColor(holder.itemView.getContext(), R.color.teal_200));

            // The whole row is clickable and emits this item into the shared subject.
            RxView.clicks(holder.itemView)
                    .map(
                            click -> item
                    )
                    .subscribe(actionSubject);
        }

        @Override
        public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_item_image, parent, false);

            return new ImageItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        public void setItems(final List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImageItem((ImageItemViewHolder) holder, position);
        }
    }

    private class TextItemAdapter extends RecyclerView.Adapter {

        private List items = new ArrayList<>();
        private final PublishSubject actionSubject;

        private TextItemAdapter(PublishSubject actionSubject) {
            this.actionSubject = actionSubject;
        }

        // Binds the item at the position to the holder
        public void bindTextItem(TextItemViewHolder holder, int position) {

            final MenuBottomItem item = (MenuBottomItem) items.get(position);

            // Text rows set only the title, leaving its color as the layout defines it.
            holder.titleText.setText(item.text);

            // Same click wiring as the image rows.
            RxView.clicks(holder.itemView)
                    .map(
                            click -> item
                    )
                    .subscribe(actionSubject);
        }

        @Override
        public TextItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_item_text, parent, false);

            return new TextItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(final List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTextItem((TextItemViewHolder) holder, position);
        }
    }

}
