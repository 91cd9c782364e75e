/*
 * Binds a pregnancy widget item into a feed card. The card holds a header with title and subtitle,
 * a horizontal week strip, the fruit and measurement description, three embryo images, two
 * optional article blocks, an articles footer and a weight section. RxBinding click streams are
 * mapped to pairs taken from the bound item and pushed into subjects supplied by the caller; each
 * stream ends when the parent list view detaches. Three internal subjects (images loaded, holder
 * attached, calendar expanded) are combined so the thumbnail animation runs only while all three
 * are true. An empty payload list triggers a full bind, while calendar, images-cleared and loading
 * payloads rebind only parts of the card.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.jakewharton.rxbinding4.view.RxView;

import com.bumptech.glide.request.RequestOptions;

import feed.pregnancy.widget.HeaderViewHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.DiffableListItem;
import app.helpers.ImageUtils;
import app.helpers.PregnancyDateCalculator;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyAuthor;
import com.dorriren.preggie.domain.models.feed.PregnancyWeekItem;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

import list.decoration.DividerDecoration;

import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlin.Unit;

import payloads.CalendarPayload;
import payloads.ImagesClearedPayload;
import payloads.LoadingPayload;

public class PregnancyDelegate extends AbsListItemAdapterDelegate<PregnancyWidgetInfo, DiffableListItem, HeaderViewHolder> {
    /**
     * Set only by the first onCreateViewHolder call and never replaced; every click subscription
     * ends when this view detaches from its window.
     */
    private ViewGroup parentView;
    /**
     * Outgoing event subjects owned by the caller; this class only calls onNext on them.
     * viewAttachedSubject and weekSelectedListener are null-checked before use.
     */
    private final PublishSubject<Pair<String, String>> articleWeekClicks;
    private final PublishSubject<Pair<FeedDialogPregnancyArticle, String>> articleClicks;
    private final PublishSubject<Pair<String, String>> weightTrackerClicks;
    private final PublishSubject<Pair<String, String>> articlesClicks;
    private final PublishSubject<Boolean> viewAttachedSubject;
    private final PublishSubject<Integer> weekSelectedListener;
    private final PublishSubject<Boolean> calendarClicks;
    /**
     * loadingState turns true once all three embryo images are set and false on a load error.
     * visibilityState follows onViewAttachedToWindow and onViewDetachedFromWindow. readyState mirrors isCalendarExpanded.
     */
    private final PublishSubject<Boolean> loadingState = PublishSubject.create();
    private final PublishSubject<Boolean> visibilityState = PublishSubject.create();
    private final PublishSubject<Boolean> readyState = PublishSubject.create();
    /**
     * A single adapter instance is attached to the week recycler of every holder this delegate
     * creates, so all holders show the same week list.
     */
    private final WeekAdapter weekAdapter = new WeekAdapter();
    /**
     * Collects the combined-state subscription made for each created holder and the subscription
     * of every embryo image zip.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private final int horizontalPadding;
    /**
     * Horizontal distance per week step in pixels: one week offset plus two week sizes. For
     * example, an offset of 8 and a size of 20 give 48, which scrollToWeek multiplies by the week
     * number.
     */
    private final int itemWidth;
    /**
     * Built lazily by getRoundedTransform and then reused for every image.
     */
    private RequestOptions roundedTransform;
    /**
     * Built on the first startAnimation call and reused afterwards; its animators keep targeting
     * the thumbnails of the holder passed on that first call.
     */
    private AnimatorSet animatorSet;
    private final int initialScrollOffset;

    PregnancyDelegate(Context context,
                      PublishSubject<Pair<String, String>> articleWeekClicks,
                      PublishSubject<Pair<FeedDialogPregnancyArticle, String>> articleClicks,
                      PublishSubject<Pair<String, String>> articlesClicks,
                      PublishSubject<Pair<String, String>> weightTrackerClicks,
                      PublishSubject<Boolean> calendarClicks,
                      PublishSubject<Boolean> viewAttachedSubject,
                      PublishSubject<Integer> weekSelectedListener) {
        super();
        this.articleWeekClicks = articleWeekClicks;
        this.articleClicks = articleClicks;
        this.articlesClicks = articlesClicks;
        this.weightTrackerClicks = weightTrackerClicks;
        this.calendarClicks = calendarClicks;
        this.viewAttachedSubject = viewAttachedSubject;
        this.weekSelectedListener = weekSelectedListener;

        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.feed_page_margin);

        itemWidth = (context.getResources().getDimensionPixelSize(R.dimen.pregnancy_week_offset) +
                (context.getResources().getDimensionPixelSize(R.dimen.pregnancy_week_size) * 2));

        // Example: screen width 1080, padding 16, itemWidth 48 and an initial week offset of 24
        // give (1080 - 32) / 2 + 24 - 24 = 524, with integer division. scrollToWeek subtracts this
        // value, so the target week comes to rest this many pixels in from the strip's left edge
        // instead of at the edge itself.
        initialScrollOffset = ((context.getResources().getDisplayMetrics().widthPixels - (horizontalPadding * 2)) / 2) +
                (itemWidth / 2) -
                context.getResources().getDimensionPixelSize(R.dimen.pregnancy_initial_week_offset);
    }

    /**
     * Cold observable: a new Glide load starts on each subscription, and because the target never
     * completes, the observable stays open.
     */
    private Observable<Drawable> loadDrawable(String url, Context context) {
        return Observable.create(emitter -> fetchImage(context, url, emitter));
    }

    // Emits true only while the images are loaded, the view is attached and the calendar is expanded.
    private Observable<Boolean> combineStates() {
        // combineLatest stays silent until each of the three subjects has emitted at least once.
        // The subjects are PublishSubjects, so any value emitted before a holder subscribes here
        // is not replayed to it.
        return Observable.combineLatest(loadingState, visibilityState, readyState, PregnancyDelegate::allTrue);
    }

    private static Boolean allTrue(Boolean imagesLoaded, Boolean attached, Boolean calendarExpanded) {
        return imagesLoaded && attached && calendarExpanded;
    }

    /**
     * The radius is read from the context given on the first call only; the contexts of later
     * calls are not consulted.
     */
    private RequestOptions getRoundedTransform(Context context) {
        if (roundedTransform == null) {
            roundedTransform = ImageUtils.roundedRequestOptions(context.getResources().getDimensionPixelSize(R.dimen.corner_radius_default));
        }

        return roundedTransform;
    }

    @Override
    protected boolean isForViewType(DiffableListItem item, List<DiffableListItem> payloads, int position) {
        // Matches any PregnancyWidgetInfo, whatever the payloads or position.
        return (item instanceof PregnancyWidgetInfo);
    }

    @Override
    protected HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Later parents are ignored, so the click streams of all holders stop on the first
        // parent's detach.
        if (parentView == null) {
            parentView = parent;
        }

        HeaderViewHolder holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_pregnancy, parent, false));

        holder.footerSpacer.setVisibility(View.GONE);

        holder.container.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.surface));

        // The cast requires the card's layout params to be MarginLayoutParams. The holder is not
        // attached yet, so its first layout pass picks up the new margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.card.getLayoutParams();
        layoutParams.topMargin = horizontalPadding;
        layoutParams.bottomMargin = horizontalPadding;
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;

        // Each created holder adds its own subscription to the combined state, so every holder
        // reacts to the same true or false value.
        disposables.add(combineStates().subscribe(animate -> updateCalendarVisibility(holder, animate)));

        setupWeekList(holder);

        return holder;
    }

    /**
     * Only starts or cancels the thumbnail animation; no view visibility changes here despite the
     * method name.
     */
    private void updateCalendarVisibility(HeaderViewHolder holder, Boolean animate) {
        if (animate) {
            startAnimation(holder);
        } else {
            cancelAnimation();
        }
    }

    private static class WeekAdapter extends RecyclerView.Adapter<WeekViewHolder> {
        ArrayList<PregnancyWeekItem> weeks = new ArrayList<>();

        /**
         * Linear scan that returns the index of the first week whose selected flag is set, or -1
         * when none is set or the list is empty.
         */
        public int getSelectedWeekIndex() {
            for (int i = 0; i < weeks.size(); i++) {
                if (weeks.get(i).selected) {
                    return i;
                }
            }

            return -1;
        }

        public void bindWeek(WeekViewHolder holder, int position) {
            // Out-of-range positions leave the holder untouched.
            if (position >= 0 && position < getItemCount()) {
                PregnancyWeekItem weekItem = weeks.get(position);

                holder.weekText.setText(String.valueOf(weekItem.week));

                int drawable;
                int color;

                // The current pregnancy week takes precedence: a week that is both current and
                // selected gets the current-week background and text color.
                if (weekItem.currentPregnancy) {
                    drawable = R.drawable.bg_pregnancy_current_week;
                    color = R.color.primary_inverted;
                } else if (weekItem.selected) {
                    drawable = R.drawable.bg_pregnancy_week_selected;
                    color = R.color.secondary_inverted;
                } else {
                    drawable = R.drawable.bg_pregnancy_week;
                    color = R.color.on_secondary;
                }

                holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), drawable));

                holder.weekText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return weeks == null ? 0 : weeks.size();
        }

        @Override
        public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_pregnancy_week, parent, false));
        }

        /**
         * Keeps the caller's list reference without copying it and redraws every row.
         */
        public void setWeeks(ArrayList<PregnancyWeekItem> weeks) {
            this.weeks = weeks;

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(WeekViewHolder holder, int position) {
            bindWeek(holder, position);
        }
    }

    private static class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView weekText;

        public WeekViewHolder(View itemView) {
            super(itemView);

            weekText = itemView.findViewById(R.id.weekText);
        }
    }

    /**
     * Runs once per created holder, so each recycler gets exactly one click helper and one divider
     * decoration.
     */
    private void setupWeekList(HeaderViewHolder holder) {
        holder.recycler.setAdapter(weekAdapter);
        ItemClickHelper.attachTo(holder.recycler).setOnItemClickListener((recyclerView, position, v) -> onWeekClicked(holder, recyclerView, position, v));
        holder.recycler.addItemDecoration(new DividerDecoration(holder.itemView.getContext(), holder.recycler));
    }

    private void fetchImage(Context context, String url, ObservableEmitter<Drawable> emitter) {
        // A new target wraps each emitter, so every subscription to loadDrawable gets its own load
        // and its own callbacks.
        Glide.with(context).load(url).into(new ImageLoadCallback(this, emitter, url));
    }

    /**
     * Scrolls holder.scroller back to its origin, then reports the zero-based position. The
     * adapter's selection is not changed here; it changes only when bindWeeks supplies a new list.
     */
    private void onWeekClicked(final HeaderViewHolder holder,
                               RecyclerView recyclerView,
                               int position,
                               View v) {
        if (weekSelectedListener != null) {
            holder.scroller.scrollTo(0, 0);

            AppLogger.logDebugWithTag("RADAR", "week selected = " + position + 1);

            weekSelectedListener.onNext(position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Supplies the attachment part of the animation condition; the caller's subject is also
        // told about each attach.
        visibilityState.onNext(true);

        if (viewAttachedSubject != null) {
            viewAttachedSubject.onNext(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Only the internal state hears about a detach; viewAttachedSubject does not.
        visibilityState.onNext(false);
    }

    /**
     * Pushing false stops any running animation through combineStates. Only the left thumbnail
     * gets the placeholder, and the zip subscription ends with this error, so no further images
     * load for this bind.
     */
    private void onLoadError(@NonNull HeaderViewHolder holder, Throwable throwable) {
        loadingState.onNext(Boolean.FALSE);

        holder.thumbnailLeft.setImageResource(R.drawable.ic_pregnancy_placeholder_sm);

        throwable.printStackTrace();

        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Called by zip once all three drawables have arrived. Each drawable goes through Glide again
     * so the rounded and circle transforms apply. The returned observable is never subscribed; it
     * is only the value that zip emits.
     */
    private Observable<Object> onImagesLoaded(@NonNull HeaderViewHolder holder, Drawable leftDrawable, Drawable centerDrawable, Drawable rightDrawable) {
        loadImageInto(holder.thumbnailLeft, leftDrawable);
        loadImageInto(holder.thumbnailCenter, centerDrawable);
        loadImageInto(holder.thumbnailRight, rightDrawable);

        return Observable.just(new Object());
    }

    /**
     * The argument is ignored; arrival alone marks the images as loaded.
     */
    private void onAllImagesReady(Observable<Object> o) {
        loadingState.onNext(Boolean.TRUE);
    }

    private void scrollToWeek(HeaderViewHolder holder, int week) {
        if (holder.recycler != null) {
            // Example: week 20 with itemWidth 48 gives a target of 960. With a current offset of
            // 100 and initialScrollOffset 524, diff = 960 - 100 - 524 = 336, so the strip moves
            // 336 px right and ends at offset 436.
            int currentOffset = holder.recycler.computeHorizontalScrollOffset();
            int targetScrollX = week * itemWidth;

            int diff = (targetScrollX - currentOffset) - initialScrollOffset;

            // The scroll takes a fixed 100 ms with linear speed, whatever the distance.
            holder.recycler.smoothScrollBy(diff, 0, new LinearInterpolator(), 100);
        }
    }

    /**
     * Each of these helpers ignores the Unit click event and pairs a deeplink or article with
     * item.extension.
     */
    private static Pair<String, String> articleWeekPair(final PregnancyWidgetInfo item, Unit unit) {
        return new Pair(item.articleWeek.deeplink, item.extension);
    }

    private static Pair<FeedDialogPregnancyArticle, String> articlePair(final PregnancyWidgetInfo item, Unit unit) {
        return new Pair(item.article, item.extension);
    }

    private static Pair<String, String> articlesPair(final PregnancyWidgetInfo item, Unit unit) {
        return new Pair(item.articlesDeeplink, item.extension);
    }

    private static Pair<String, String> weightTrackerPair(final PregnancyWidgetInfo item, Unit unit) {
        return new Pair(item.weightTrackerDeepLink, item.extension);
    }

    /**
     * Emits the negation of the bound state, so a tap on an expanded calendar emits false.
     */
    private static Boolean isCalendarCollapsed(final PregnancyWidgetInfo item, Unit unit) {
        return !item.isCalendarExpanded;
    }

    /**
     * Example: title "Height" and value "12 cm" give "Height\n12 cm". The span covers indices 0 to
     * 6 (end exclusive), so only the title takes the footnote appearance and the value keeps the
     * TextView's own style.
     */
    private SpannableString formatMeasurement(String title, String value, Context context) {
        String text = title + "\n" + value;

        SpannableString result = new SpannableString(text);

        int boldStyle = R.style.TextAppearance_Preggie_Footnote;

        result.setSpan(new TextAppearanceSpan(context, boldStyle), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    private String weightDeltaFormat(double value) {
        // Only positive values get an explicit plus sign; negative values carry their own minus
        // from %.1f, and zero prints without a sign.
        return value > 0 ? "+%.1f %s" : "%.1f %s";
    }

    private String formatWeightDelta(double value, String units) {
        // Example: 1.24 with "kg" gives "+1.2 kg" and -0.5 gives "-0.5 kg". String.format uses the
        // default locale, so the decimal separator can be a comma.
        return String.format(weightDeltaFormat(value), value, units);
    }

    private void loadEmbryoImages(HeaderViewHolder holder, String leftImage, String centerImage, String rightImage) {
        Context context = holder.itemView.getContext();

        // zip emits only after all three loads have delivered a drawable; if any load fails, the
        // error handler runs instead and the loading state turns false.
        disposables.add(Observable.zip(
                loadDrawable(leftImage, context),
                loadDrawable(centerImage, context),
                loadDrawable(rightImage, context),
                (leftDrawable, centerDrawable, rightDrawable) -> onImagesLoaded(holder, leftDrawable, centerDrawable, rightDrawable)

        ).subscribe(this::onAllImagesReady, error -> onLoadError(holder, error)));
    }

    private void loadImageInto(ImageView imageView, Drawable image) {
        // The rounded options from getRoundedTransform are applied first, and circleCrop is added
        // on top of them.
        Glide.with(imageView.getContext())
                .load(image)
                .apply(getRoundedTransform(imageView.getContext()))
                .circleCrop().into(imageView);
    }

    /**
     * Shows or hides every view of the first (week) article block together, so a missing article
     * leaves none of its parts behind.
     */
    private void setArticleWeekVisibility(HeaderViewHolder holder, boolean visible) {
        holder.sectionOne.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.avatarPrimary.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.sectionThree.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.nameLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.statusLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.countLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.sectionFive.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The same toggle for the second article block.
     */
    private void setArticleVisibility(HeaderViewHolder holder, boolean visible) {
        holder.sectionTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.avatarSecondary.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.sectionFour.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.secondaryNameLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.priceLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.rateLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.sectionSix.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingVisibility(HeaderViewHolder holder, boolean visible) {
        // Shimmer start and stop are paired with the visibility change, so a hidden shimmer is
        // never left animating.
        if (visible) {
            holder.placeholder.setVisibility(View.VISIBLE);
            holder.shimmerLayout.setVisibility(View.VISIBLE);
            holder.shimmerLayout.startShimmer();
        } else {
            holder.placeholder.setVisibility(View.GONE);
            holder.shimmerLayout.setVisibility(View.GONE);
            holder.shimmerLayout.stopShimmer();
        }
    }

    private void setSelectedState(ImageView icon, boolean isSelected) {
        icon.setSelected(isSelected);
    }

    private void bindAuthor(AvatarView avatarView, TextView titleLabel, TextView nameLabel, TextView statusLabel, FeedDialogPregnancyArticle pregnancyArticle) {
        FeedDialogPregnancyAuthor author = pregnancyArticle.author;

        // TextUtils.isEmpty treats null like an empty string, so a missing name or profession
        // hides its label. The old text stays in a hidden label because it is not overwritten.
        if (author != null) {
            avatarView.setAvatar(author.avatar, author.initials, false);

            nameLabel.setVisibility(TextUtils.isEmpty(author.name) ? View.GONE : View.VISIBLE);
            statusLabel.setVisibility(TextUtils.isEmpty(author.profession) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(author.name)) {
                nameLabel.setText(author.name);
            }

            if (!TextUtils.isEmpty(author.profession)) {
                statusLabel.setText(author.profession);
            }
        } else {
            // Without an author, the avatar gets empty url and initials values and both labels are
            // hidden.
            avatarView.setAvatarUrl("", "", false);

            nameLabel.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
        }

        // The title is set whether or not there is an author.
        titleLabel.setText(pregnancyArticle.title);
    }

    private void bindArticles(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        if (item.articleWeek == null) {
            setArticleWeekVisibility(holder, false);

            // Clearing the click listener stops clicks from reaching the earlier Rx subscription
            // on this view.
            holder.sectionOne.setOnClickListener(null);
        } else {
            setArticleWeekVisibility(holder, true);

            // countLabel receives the article title here, matching bindAuthor's parameter order.
            bindAuthor(holder.avatarPrimary, holder.nameLabel, holder.statusLabel, holder.countLabel, item.articleWeek);

            // RxView.clicks installs the view's single click listener, so each rebind replaces the
            // previous listener. The stream ends when parentView detaches, not when this holder is
            // recycled.
            RxView.clicks(holder.sectionOne)
                    .takeUntil(RxView.detaches(parentView))
                    .map(unit -> articleWeekPair(item, unit))
                    .subscribe(articleWeekClicks::onNext);
        }

        if (item.article == null) {
            setArticleVisibility(holder, false);

            holder.sectionTwo.setOnClickListener(null);
        } else {
            setArticleVisibility(holder, true);

            bindAuthor(holder.avatarSecondary, holder.secondaryNameLabel, holder.priceLabel, holder.rateLabel, item.article);

            RxView.clicks(holder.sectionTwo)
                    .takeUntil(RxView.detaches(parentView))
                    .map(unit -> articlePair(item, unit))
                    .subscribe(articleClicks::onNext);
        }
    }

    /**
     * Order matters only in that each step writes its own views; none of these reads state set by
     * another.
     */
    private void bindContent(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        bindEmbryoImages(holder, item);
        bindDescription(holder, item);
        bindArticles(holder, item);
        bindArticlesLink(holder, item);
        bindUserWeight(holder, item);
    }

    private void bindCalendar(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        // The icon's selected state reflects whether the calendar is expanded.
        setSelectedState(holder.icon, item.isCalendarExpanded);

        AppLogger.logDebugWithTag("RADAR", "delegate updateCalendarState " + item.isCalendarExpanded);

        if (item.isCalendarExpanded) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Pushed after the views are updated; this value supplies the calendar part of the
        // animation condition.
        readyState.onNext(item.isCalendarExpanded);
    }

    private void bindDescription(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        // Requires item.pregnancyDescription to be non-null; every field used below is read from
        // it.
        Glide.with(holder.itemView)
                .load(item.pregnancyDescription.fruitImage.fullUrl)
                .apply(getRoundedTransform(holder.itemView.getContext()))
                .into(holder.thumbnailExtra);

        holder.label1.setText(item.pregnancyDescription.fruit);

        holder.label2.setText(formatMeasurement(holder.itemView.getResources().getString(R.string.pregnancy_height), item.pregnancyDescription.height, holder.itemView.getContext()), TextView.BufferType.SPANNABLE);
        holder.label3.setText(formatMeasurement(holder.itemView.getResources().getString(R.string.pregnancy_weight), item.pregnancyDescription.weight, holder.itemView.getContext()), TextView.BufferType.SPANNABLE);

        holder.label4.setText(item.pregnancyDescription.heartbeat);
        holder.label5.setText(item.pregnancyDescription.gonadotropin);
    }

    private void bindEmbryoImages(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        // Needs at least three images; entries after index 2 are ignored.
        if (item.pregnancyDescription.embryoImages != null && item.pregnancyDescription.embryoImages.size() >= 3) {
            loadEmbryoImages(
                    holder,
                    item.pregnancyDescription.embryoImages.get(0).fullUrl,
                    item.pregnancyDescription.embryoImages.get(1).fullUrl,
                    item.pregnancyDescription.embryoImages.get(2).fullUrl
            );

        } else {
            // With fewer than three images, only the left view gets a placeholder and the others
            // are blanked. loadingState is not updated, so the animation condition keeps its last
            // value.
            holder.thumbnailLeft.setImageResource(R.drawable.ic_pregnancy_placeholder_sm);
            holder.thumbnailCenter.setImageDrawable(null);
            holder.thumbnailRight.setImageDrawable(null);
        }
    }

    private void bindArticlesLink(final HeaderViewHolder holder, PregnancyWidgetInfo item) {
        RxView.clicks(holder.footer)
                .takeUntil(RxView.detaches(parentView))
                .map(unit -> articlesPair(item, unit))
                .subscribe(articlesClicks::onNext);
    }

    private void bindWeeks(final HeaderViewHolder holder,
                           final int pregnancyDuration,
                           final int selectedWeek,
                           ArrayList<PregnancyWeekItem> weeks) {
        // Read before setWeeks replaces the list. The old zero-based index is shifted by one to
        // compare against a week number: no selection gives -1 + 1 = 0, and index 11 gives 12.
        int prevSelectedPosition = weekAdapter.getSelectedWeekIndex() + 1;

        weekAdapter.setWeeks(weeks);

        scrollToSelectedWeek(holder, selectedWeek, prevSelectedPosition, pregnancyDuration);
    }

    // Without a selected week, scrolls to the week after the current pregnancy week.
    private void scrollToSelectedWeek(HeaderViewHolder holder, int selectedWeek, int prevSelectedPosition, int pregnancyDuration) {
        // Example: a selectedWeek of 0 with a pregnancy of 14 gives 15. If the previous selection
        // index was 14, prevSelectedPosition is also 15 and no scroll happens.
        int position = selectedWeek < 1 ? pregnancyDuration + 1 : selectedWeek;

        if (prevSelectedPosition == position) {
            return;
        }

        // Any running fling is stopped first. post then runs the scroll on a later main-thread
        // turn instead of during this bind.
        holder.recycler.stopScroll();

        holder.recycler.post(() -> scrollToWeek(holder, position));
    }

    private void bindUserWeight(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        // Without a recorded weight, prompt strings replace the value, and the delta caption and
        // its footnote are hidden.
        if (item.userWeight == null) {
            holder.timeLabel.setText(holder.itemView.getResources().getString(R.string.pregnancy_add_first_weight));
            holder.dateLabel.setText(holder.itemView.getResources().getString(R.string.pregnancy_weight_recent));

            holder.captionLabel.setVisibility(View.GONE);
            holder.footnoteLabel.setVisibility(View.GONE);

        } else {
            // Example: 62.34 with "kg" prints "62.3 kg", using the default locale's decimal
            // separator.
            holder.timeLabel.setText(String.format("%.1f %s", item.userWeight.value, item.userWeight.units));
            holder.dateLabel.setText(holder.itemView.getResources().getString(R.string.pregnancy_weight_today));

            // The footnote is shown and hidden together with the delta caption.
            if (item.userWeightDelta == null) {
                holder.captionLabel.setVisibility(View.GONE);
                holder.footnoteLabel.setVisibility(View.GONE);

            } else {
                holder.captionLabel.setText(formatWeightDelta(item.userWeightDelta.value, item.userWeightDelta.units));

                holder.captionLabel.setVisibility(View.VISIBLE);
                holder.footnoteLabel.setVisibility(View.VISIBLE);
            }
        }

        // Weight tracker clicks are forwarded whether or not a weight exists.
        RxView.clicks(holder.footerDivider)
                .takeUntil(RxView.detaches(parentView))
                .map(unit -> weightTrackerPair(item, unit))
                .subscribe(weightTrackerClicks::onNext);
    }

    private void bindSettings(final HeaderViewHolder holder, final PregnancyWidgetInfo item) {
        String titleString = PregnancyDateCalculator.formatTitle(holder.itemView.getContext(), item.pregnancySettings);
        holder.titleLabel.setText(titleString);

        String subtitle = PregnancyDateCalculator.formatSubtitle(item.pregnancySettings, item.approximateChildbirth, holder.itemView.getContext());
        holder.subtitleLabel.setText(subtitle);

        // Header clicks emit the requested toggle state computed by isCalendarCollapsed.
        RxView.clicks(holder.header)
                .takeUntil(RxView.detaches(parentView))
                .map(unit -> isCalendarCollapsed(item, unit))
                .subscribe(calendarClicks::onNext);
    }

    private void startAnimation(HeaderViewHolder holder) {
        // Built only once. The center thumbnail rotates to -15 degrees over 6 s, the right one to
        // +15 degrees over 4 s after a 1 s delay, and the left one scales to 1.1 over 4 s after
        // 1.5 s. Every animator reverses and repeats forever, so the set never ends on its own.
        if (animatorSet == null) {
            final ObjectAnimator rotateCenter = ObjectAnimator.ofFloat(holder.thumbnailCenter, View.ROTATION, 0f, -15f);
            rotateCenter.setDuration(6000);
            rotateCenter.setRepeatMode(ValueAnimator.REVERSE);
            rotateCenter.setRepeatCount(ValueAnimator.INFINITE);

            final ObjectAnimator rotateRight = ObjectAnimator.ofFloat(holder.thumbnailRight, View.ROTATION, 0f, 15f);
            rotateRight.setDuration(4000);
            rotateRight.setRepeatMode(ValueAnimator.REVERSE);
            rotateRight.setRepeatCount(ValueAnimator.INFINITE);
            rotateRight.setStartDelay(1000);

            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.thumbnailLeft, View.SCALE_X, 1f, 1.1f);
            scaleX.setDuration(4000);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setStartDelay(1500);

            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.thumbnailLeft, View.SCALE_Y, 1f, 1.1f);
            scaleY.setDuration(4000);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setStartDelay(1500);

            animatorSet = new AnimatorSet();
            // An interpolator set on an AnimatorSet is passed down to each child animation.
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(rotateCenter, rotateRight, scaleX, scaleY);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    holder.thumbnailLeft.setScaleX(1f);
                    holder.thumbnailLeft.setScaleY(1f);

                    holder.thumbnailCenter.setRotation(0f);
                    holder.thumbnailRight.setRotation(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }
            });

        }

        animatorSet.start();
    }

    private void cancelAnimation() {
        // Only a running set is cancelled, so the reset in onAnimationCancel runs only in that
        // case.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onBindViewHolder(PregnancyWidgetInfo item, HeaderViewHolder holder, List<Object> payloads) {
        AppLogger.logDebugWithTag("RADAR", "PregnancyDelegate onBindViewHolder");

        // Only the first payload is inspected; a payload of any other type leaves the holder as it
        // was.
        if (payloads.isEmpty()) {
            // A full bind hides the shimmer and shows the card before binding. bindCalendar runs
            // last, after image loading has begun.
            setLoadingVisibility(holder, false);
            holder.itemView.setVisibility(View.VISIBLE);

            bindSettings(holder, item);
            bindWeeks(holder,
                    item.pregnancySettings.pregnancy,
                    item.getSelectedWeek(),
                    item.weeks);
            bindContent(holder, item);
            bindCalendar(holder, item);

        } else if (payloads.get(0) instanceof CalendarPayload) {
            bindCalendar(holder, item);

        } else if (payloads.get(0) instanceof ImagesClearedPayload) {
            // Rebinds the weeks and calendar but not the content, so loadingState is not changed
            // here. The shimmer is shown and all four thumbnails are blanked.
            bindWeeks(holder, item.pregnancySettings.pregnancy,
                    item.getSelectedWeek(),
                    item.weeks);

            bindCalendar(holder, item);

            setLoadingVisibility(holder, true);

            holder.thumbnailLeft.setImageDrawable(null);
            holder.thumbnailCenter.setImageDrawable(null);
            holder.thumbnailRight.setImageDrawable(null);
            holder.thumbnailExtra.setImageDrawable(null);

        } else if (payloads.get(0) instanceof LoadingPayload) {
            // Shows the shimmer and rebinds only the week strip; the thumbnails and calendar are
            // left as they were.
            setLoadingVisibility(holder, true);

            bindWeeks(holder, item.pregnancySettings.pregnancy,
                    item.getSelectedWeek(),
                    item.weeks);
        }
    }
}
