/*
 * Binds one pregnancy calendar card in a RecyclerView list: a title and subtitle, a horizontal
 * week strip, three embryo thumbnails and a fruit picture, description labels, one or two article
 * sections, a book button and a weight block. A full bind fills every section, while a payload
 * bind refreshes only the parts named by the first payload's type. One WeekAdapter, the remembered
 * embryo URLs and one set of Rx subjects are shared by every view holder this dispatcher creates.
 * Four state streams (images loaded, view attached, calendar expanded, app resumed) are combined
 * so the thumbnail animation plays only while all four are true. Clicks are passed to an optional
 * listener.
 */
package feed.pregnancy.widget;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import payloads.CalendarPayload;

import payloads.ImagesClearedPayload;

import payloads.LoadingPayload;

import io.reactivex.rxjava3.subjects.PublishSubject;

import list.decoration.DividerDecoration;

import app.helpers.ImageUtils;

import app.helpers.PregnancyDateCalculator;

import app.thanks.AdapterDelegate;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.domain.models.AppStateEventType;
import com.dorriren.preggie.domain.models.feed.PregnancyWeekItem;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class FeedPregnancyCalendarDispatcher extends AdapterDelegate<PregnancyWidgetInfo, HeaderViewHolder> {
    /**
     * May be null; every click handler and the attach callback check it before calling.
     */
    private final FeedPregnancyCalendarListener listener;
    /**
     * Holds each holder's gate subscription and each pending embryo image zip; release() clears
     * them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject imagesLoadedSubject = PublishSubject.create();
    private final PublishSubject attachedSubject = PublishSubject.create();
    private final PublishSubject calendarExpandedSubject = PublishSubject.create();
    /**
     * Unlike the three PublishSubjects, this BehaviorSubject replays its latest value to each new
     * gate subscription, so holders created after a resume still see it. It has no initial value,
     * so nothing is replayed before the first onAppStateChanged call.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject resumedSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();

    /**
     * One adapter shared by every holder, so its selected item is the old selection that bindWeeks
     * compares against.
     */
    private final WeekAdapter weekAdapter = new WeekAdapter();

    /**
     * Rounded-corner options built on first use by getImageOptions and reused after that.
     */
    private com.bumptech.glide.request.RequestOptions transformation;

    public FeedPregnancyCalendarDispatcher(FeedPregnancyCalendarListener listener, Context context) {
        this.listener = listener;
        // Width of one week step for scrollToWeek: one dimension plus twice another.
        weekItemWidth = context.getResources().getDimensionPixelSize(2131165568) +
                        2 * context.getResources().getDimensionPixelSize(2131165567);
        // Integer arithmetic: half of (screen width minus twice one dimension), plus half a week
        // step, minus another dimension. For a 1080 px screen, a 16 px dimension, a 100 px step
        // and a 10 px dimension: (1080 - 32) / 2 + 50 - 10 = 564.
        centerOffset = (context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimensionPixelSize(2131165570)) / 2 + weekItemWidth / 2
                - context.getResources().getDimensionPixelSize(2131165569);
    }

    @Override
    public HeaderViewHolder createViewHolder(ViewGroup parent) {
        HeaderViewHolder h = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558769, parent, false));
        h.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attachedSubject.onNext(true);
                // Called on every attach, including re-attaches after the card scrolls back into
                // view.
                if (listener != null) listener.onPregnancyWidgetAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attachedSubject.onNext(false);
            }
        });
        // The header click only notifies the listener; the expanded state itself arrives later
        // through data.isCalendarExpanded in bindCalendar.
        h.header.setOnClickListener(this::onExpandButtonClicked);

        // The combined gate is observed on the scheduler from AndroidSchedulers.mainThread(), and distinctUntilChanged() drops repeated
        // values. That way start or stop runs only when the combined state flips.
        disposables.add(combineLoadStates()
                              .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                              .distinctUntilChanged()
                              .subscribe(arg -> updateCalendarAnimation(h, (Boolean) arg),
                                  t -> ((Throwable) t).printStackTrace()
                              )
        );
        setupWeekList(h);
        return h;
    }

    public void onAppStateChanged(AppStateEventType event) {
        resumedSubject.onNext(event == AppStateEventType.RESUMED);
    }

    @Override
    public void bindViewHolder(HeaderViewHolder h, PregnancyWidgetInfo data, int position, List payloads) {
        // Only the first payload's type is checked; any later payloads in the list are ignored.
        if (payloads.isEmpty()) {
            setShimmerVisible(h, false);
            h.itemView.setVisibility(View.VISIBLE);
            bindPregnancySettings(h, data);
            // The pregnancy value is passed as the current week, which scrollToWeek falls back on
            // when no week is selected.
            bindWeeks(h, data.pregnancySettings.pregnancy, data.getSelectedWeek(), data.weeks);
            bindSections(h, data);
            bindCalendar(h, data);

        } else if (payloads.get(0) instanceof CalendarPayload) {
            // Refreshes only the expand icon, the dividers and the expanded value in the gate.
            bindCalendar(h, data);

        } else if (payloads.get(0) instanceof ImagesClearedPayload) {
            // Clearing images turns the shimmer back on and blanks all four images. The
            // lastEmbryoUrl fields are reset too, so the next load fetches the images again
            // even when the URLs are the same.
            lastEmbryoUrl1 = null;
            lastEmbryoUrl2 = null;
            lastEmbryoUrl3 = null;
            bindWeeks(h, data.pregnancySettings.pregnancy, data.getSelectedWeek(), data.weeks);
            bindCalendar(h, data);
            setShimmerVisible(h, true);
            h.thumbnailLeft.setImageDrawable(null);
            h.thumbnailCenter.setImageDrawable(null);
            h.thumbnailRight.setImageDrawable(null);
            h.thumbnailExtra.setImageDrawable(null);

        } else if (payloads.get(0) instanceof LoadingPayload) {
            // Shows the shimmer and rebinds the week strip, leaving the other sections with their
            // earlier content.
            setShimmerVisible(h, true);
            bindWeeks(h, data.pregnancySettings.pregnancy, data.getSelectedWeek(), data.weeks);

        }
    }

    public void release() {
        // clear() disposes every held subscription but leaves the composite usable, so holders
        // created later can still add theirs.
        disposables.clear();
    }


    /**
     * The URLs last applied with success. loadEmbryoImages skips the network when all three match,
     * and the fields go back to null after a failure or an images-cleared payload.
     */
    private String lastEmbryoUrl1;
    private String lastEmbryoUrl2;
    private String lastEmbryoUrl3;

    private void setShimmerVisible(HeaderViewHolder h, boolean visible) {
        if (visible) {
            h.placeholder.setVisibility(View.VISIBLE);
            h.shimmerLayout.setVisibility(View.VISIBLE);
            h.shimmerLayout.startShimmer();
        } else {
            h.placeholder.setVisibility(View.GONE);
            h.shimmerLayout.setVisibility(View.GONE);
            h.shimmerLayout.stopShimmer();
        }
    }

    private void bindEmbryoImages(HeaderViewHolder h, PregnancyWidgetInfo data) {
        // With fewer than three images, a fallback goes into the left thumbnail and the other two
        // are blanked; any images past the third are ignored. No value is sent to
        // imagesLoadedSubject here, so the gate keeps its last image state.
        if (data.pregnancyDescription.embryoImages == null || data.pregnancyDescription.embryoImages.size() < 3) {
            h.thumbnailLeft.setImageResource(2131231507);
            h.thumbnailCenter.setImageDrawable(null);
            h.thumbnailRight.setImageDrawable(null);

        } else {
            loadEmbryoImages(h,
                             data.pregnancyDescription.embryoImages.get(0).fullUrl,
                             data.pregnancyDescription.embryoImages.get(1).fullUrl,
                             data.pregnancyDescription.embryoImages.get(2).fullUrl
            );

        }
    }

    private void bindBookButton(HeaderViewHolder h, PregnancyWidgetInfo data) {
        // The lambda captures this bind's data, so the deeplink it sends changes only after a new
        // bind.
        h.footer.setOnClickListener(view -> onPregnancyBookClicked(data, view));
    }

    private void bindWeeks(HeaderViewHolder h, int currentWeek, int selectWeek, ArrayList<PregnancyWeekItem> weeks) {
        // Read before setWeeks replaces the list, so it reflects the old selection. The adapter
        // index is 0-based, so +1 makes it a week number, and with nothing selected it becomes 0.
        int oldWeek = weekAdapter.getSelectedPosition() + 1;
        weekAdapter.setWeeks(weeks);
        scrollToWeek(h, selectWeek, oldWeek, currentWeek);
    }

    private void bindSections(HeaderViewHolder h, PregnancyWidgetInfo data) {
        bindEmbryoImages(h, data);
        bindPregnancyDescription(h, data);
        bindArticles(h, data);
        bindBookButton(h, data);
        bindUserWeight(h, data);
    }

    private void bindCalendar(HeaderViewHolder h, PregnancyWidgetInfo data) {
        setViewSelected(h.icon, data.isCalendarExpanded);
        if (data.isCalendarExpanded) h.divider.setVisibility(View.VISIBLE);
        else h.divider.setVisibility(View.GONE);
        // The spacer shows only when the calendar is expanded and needShowMyNews is set.
        h.footerSpacer.setVisibility(data.isCalendarExpanded && data.needShowMyNews ? View.VISIBLE : View.GONE);
        // Feeds the expanded value into the animation gate.
        calendarExpandedSubject.onNext(data.isCalendarExpanded);
    }

    private void bindPregnancySettings(HeaderViewHolder h, PregnancyWidgetInfo data) {
        String calendarTitle = PregnancyDateCalculator.formatTitle(h.itemView.getContext(), data.pregnancySettings);
        h.titleLabel.setText(calendarTitle);

        String subtitle = PregnancyDateCalculator.formatSubtitle(data.pregnancySettings, data.approximateChildbirth, h.itemView.getContext());
        h.subtitleLabel.setText(subtitle);
    }

    private void bindUserWeight(HeaderViewHolder h, PregnancyWidgetInfo data) {
        // With no weight, fixed strings go into the time and date labels and the delta lines are
        // hidden.
        if (data.userWeight == null) {
            h.timeLabel.setText(h.itemView.getResources().getString(2131952568));
            h.dateLabel.setText(h.itemView.getResources().getString(2131952569));
            h.captionLabel.setVisibility(View.GONE);
            h.footnoteLabel.setVisibility(View.GONE);

        } else {
            // String.format uses the default locale, so 62.34 with units "kg" gives "62.3 kg" (the
            // decimal mark follows the locale).
            h.timeLabel.setText(String.format("%.1f %s", data.userWeight.value, data.userWeight.units));
            h.dateLabel.setText(h.itemView.getResources().getString(2131952560));
            // The caption and footnote appear only when a delta exists.
            if (data.userWeightDelta == null) {
                h.captionLabel.setVisibility(View.GONE);
                h.footnoteLabel.setVisibility(View.GONE);
            } else {
                h.captionLabel.setText(formatWeightDelta(data.userWeightDelta.value, data.userWeightDelta.units));
                h.captionLabel.setVisibility(View.VISIBLE);
                h.footnoteLabel.setVisibility(View.VISIBLE);
            }

        }
        // Set again on every bind so the click sends this bind's deeplink.
        h.footerDivider.setOnClickListener(view -> onWeightTrackerClicked(data, view));
    }

    private void bindArticles(HeaderViewHolder h, PregnancyWidgetInfo data) {
        // The week article section is always bound, so articleWeek must be non-null because its
        // fields are read unchecked.
        bindAuthorAndTitle(h.avatarPrimary, h.nameLabel, h.statusLabel, h.countLabel, data.articleWeek);
        h.sectionOne.setOnClickListener(view -> onArticleWeekClicked(data, view));

        // The second article is optional; its click listener is removed when it is absent, so a
        // reused view can't send an old article.
        if (data.article == null) {
            setArticleVisible(h, false);
            h.sectionTwo.setOnClickListener(null);

        } else {
            setArticleVisible(h, true);
            bindAuthorAndTitle(h.avatarSecondary, h.secondaryNameLabel, h.priceLabel, h.rateLabel, data.article);
            h.sectionTwo.setOnClickListener(view -> onArticleClicked(data, view));

        }
    }

    private void setArticleVisible(HeaderViewHolder h, boolean visible) {
        // Seven views are shown or hidden together for the second article block.
        h.sectionTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.avatarSecondary.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.sectionFour.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.secondaryNameLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.priceLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.rateLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        h.sectionSix.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindAuthorAndTitle(AvatarView avatarView, TextView articleTitle, TextView authorName, TextView authorProfession, FeedDialogPregnancyArticle article) {
        // Without an author, the avatar gets empty strings and the name and profession lines are
        // hidden.
        if (article.author == null) {
            avatarView.setAvatarUrl("", "", false);
            authorName.setVisibility(View.GONE);
            authorProfession.setVisibility(View.GONE);
        } else {
            avatarView.setAvatar(article.author.avatar, article.author.initials, false);
            authorName.setVisibility(TextUtils.isEmpty(article.author.name) ? View.GONE : View.VISIBLE);
            authorProfession.setVisibility(TextUtils.isEmpty(article.author.profession) ? View.GONE : View.VISIBLE);

            // Text is written only when non-empty; a hidden view keeps whatever text it had.
            if (!TextUtils.isEmpty(article.author.name)) authorName.setText(article.author.name);
            if (!TextUtils.isEmpty(article.author.profession)) authorProfession.setText(article.author.profession);
        }
        articleTitle.setText(article.title);
    }

    private void bindPregnancyDescription(HeaderViewHolder h, PregnancyWidgetInfo data) {
        // The fruit image uses the shared rounded options without the circle crop applied to the
        // embryo thumbnails.
        com.bumptech.glide.Glide.with(h.itemView).load(data.pregnancyDescription.fruitImage.fullUrl)
                .apply(getImageOptions(h.itemView.getContext())).into(h.thumbnailExtra);

        h.label1.setText(data.pregnancyDescription.fruit);
        // Height and weight use buildSpannedLabel, so their fixed header line is styled and the
        // value is not.
        h.label2.setText(buildSpannedLabel(h.itemView.getResources().getString(2131952566),
                                               data.pregnancyDescription.height,
                                               h.itemView.getContext()
        ), TextView.BufferType.SPANNABLE );

        h.label3.setText(buildSpannedLabel(h.itemView.getResources().getString(2131952567),
                                               data.pregnancyDescription.weight,
                                               h.itemView.getContext()
        ), TextView.BufferType.SPANNABLE  );

        h.label4.setText(data.pregnancyDescription.heartbeat);
        h.label5.setText(data.pregnancyDescription.gonadotropin);
    }

    private SpannableString buildSpannedLabel(String header, String text, Context context) {
        // For header "Height" and text "5 cm" this gives "Height\n5 cm", with the style span
        // covering indexes 0 to 6, the header only.
        String join = header + '\n' + text;
        SpannableString s = new SpannableString(join);
        s.setSpan(new TextAppearanceSpan(context, 2132017543), 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    // Emits true only while the images are loaded, the view is attached, the calendar is expanded and the app is resumed.
    private Observable combineLoadStates() {
        // combineLatest emits nothing until each of the four subjects has produced a value. The
        // PublishSubjects don't replay, so a gate subscribed after their earlier emissions waits
        // for fresh ones.
        return Observable.combineLatest(imagesLoadedSubject, attachedSubject, calendarExpandedSubject, resumedSubject,
                (imagesLoaded, attached, expanded, resumed) -> allTrue((Boolean) imagesLoaded, (Boolean) attached, (Boolean) expanded, (Boolean) resumed));
    }

    private static Boolean allTrue(Boolean imagesLoaded, Boolean attached, Boolean expanded, Boolean resumed) {
        // Each argument is unboxed, so each source must emit non-null Booleans.
        return imagesLoaded && attached && expanded && resumed;
    }

    private void stopCalendarAnimation() {
        // Cancelling fires onAnimationCancel, which puts the thumbnails back at rest.
        if (calendarAnimator != null && calendarAnimator.isRunning()) calendarAnimator.cancel();
    }

    /**
     * Built once per dispatcher against the views of the holder passed to the first start; later
     * starts restart the same set.
     */
    private AnimatorSet calendarAnimator;

    private void startCalendarAnimation(HeaderViewHolder h) {
        if (calendarAnimator == null) {
            // The center thumbnail tilts to -15 degrees over 6 s and back. REVERSE with INFINITE
            // makes it swing until cancelled.
            ObjectAnimator rotateRight = ObjectAnimator.ofFloat(h.thumbnailCenter, View.ROTATION, 0, -15f);
            rotateRight.setDuration(6000);
            rotateRight.setRepeatMode(ValueAnimator.REVERSE);
            rotateRight.setRepeatCount(ValueAnimator.INFINITE);

            // The right thumbnail tilts to +15 degrees over 4 s, starting 1 s later.
            ObjectAnimator rotateLeft = ObjectAnimator.ofFloat(h.thumbnailRight, View.ROTATION, 0, 15f);
            rotateLeft.setDuration(4000);
            rotateLeft.setRepeatMode(ValueAnimator.REVERSE);
            rotateLeft.setRepeatCount(ValueAnimator.INFINITE);
            rotateLeft.setStartDelay(1000);

            // The left thumbnail grows to 110 % on both axes over 4 s after a 1.5 s delay; X and Y
            // share the same timing so it keeps its shape.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(h.thumbnailLeft, View.SCALE_X, 1f, 1.1f);
            scaleX.setDuration(4000);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setStartDelay(1500);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(h.thumbnailLeft, View.SCALE_Y, 1f, 1.1f);
            scaleY.setDuration(4000);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setStartDelay(1500);

            calendarAnimator = new AnimatorSet();
            // The set's interpolator is applied to every child animator.
            calendarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            calendarAnimator.playTogether(rotateRight, rotateLeft, scaleX, scaleY);
            calendarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Resets the pose so a stopped animation never leaves thumbnails tilted or
                    // enlarged.
                    h.thumbnailLeft.setScaleX(1f);
                    h.thumbnailLeft.setScaleY(1f);
                    h.thumbnailCenter.setRotation(0f);
                    h.thumbnailRight.setRotation(0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }
            });
        }
        calendarAnimator.start();
    }

    private void updateCalendarAnimation(HeaderViewHolder h, Boolean calendarExpanded) {
        // The argument is the combined gate value, true only when all four states hold, not the
        // expanded flag alone.
        if (calendarExpanded) startCalendarAnimation(h);
        else stopCalendarAnimation();
    }

    private void scrollToWeek(HeaderViewHolder h, int week, int oldWeek, int currentWeek) {
        // A week below 1 means no selection, so the week after currentWeek is used.
        if(week < 1) week = currentWeek + 1;
        // Skips scrolling when the target matches the old selection.
        if (oldWeek == week) return;
        // An old week of -1 scrolls at once; any other value animates linearly over 100 ms.
        boolean useScroll = oldWeek == -1;
        // Stops any fling in progress so the offset read next is current.
        h.recycler.stopScroll();

        RecyclerView listView = h.recycler;
        if (listView == null) return;
        int scrollY = listView.computeHorizontalScrollOffset();
        // The delta is the target week's position minus the current offset minus centerOffset.
        // With a 100 px step, week 5, offset 200 and centerOffset 564: 500 - 200 - 564 = -264, a
        // scroll to the left.
        if (useScroll) h.recycler.scrollBy(weekItemWidth * week - scrollY - centerOffset, 0);
        else h.recycler.smoothScrollBy(weekItemWidth * week - scrollY - centerOffset, 0, new LinearInterpolator(), 100);
    }

    private void setViewSelected(ImageView v, boolean value) {
        v.setSelected(value);
    }

    private Observable setEmbryoImages(HeaderViewHolder h, Drawable d1, Drawable d2, Drawable d3) {
        // Each drawable goes through Glide again with the rounded options plus a circle crop.
        loadImageInto(h.thumbnailLeft, d1);
        loadImageInto(h.thumbnailCenter, d2);
        loadImageInto(h.thumbnailRight, d3);
        // The returned Observable is the single item zip emits, which the subscriber passes to
        // onImagesLoaded.
        return Observable.just(new Object());
    }

    private void loadImageInto(ImageView view, Drawable drawable) {
        RequestBuilder request = com.bumptech.glide.Glide.with(view.getContext())
                .load(drawable)
                .apply(getImageOptions(view.getContext()));
        ((RequestBuilder)request.circleCrop()).into(view);
    }

    private void setupWeekList(HeaderViewHolder h) {
        h.recycler.setAdapter(weekAdapter);
        // The click listener receives the adapter position of the tapped week.
        ItemClickHelper.attachTo(h.recycler)
                       .setOnItemClickListener((recyclerView, position, view) -> onWeekItemClicked(h, recyclerView, position, view));
        h.recycler.addItemDecoration(new DividerDecoration(h.itemView.getContext(), h.recycler));
    }

    private void loadEmbryoImages(HeaderViewHolder h, String url1, String url2, String url3) {
        // TextUtils.equals counts two nulls as equal, so three null URLs match a cleared state.
        boolean isEqual = TextUtils.equals(url1, lastEmbryoUrl1) &&
                TextUtils.equals(url2, lastEmbryoUrl2) &&
                TextUtils.equals(url3, lastEmbryoUrl3);

        // Unchanged URLs only report success, and nothing is loaded again.
        if (isEqual) imagesLoadedSubject.onNext(true);
        else {
            Context context = h.itemView.getContext();
            // Each of the three image loads is one emission, and zip combines them. A failure in
            // any one of them goes to onImagesLoadFailed.
            disposables.add(Observable.zip(
                    loadImageSingle(url1, context),
                    loadImageSingle(url2, context),
                    loadImageSingle(url3, context),
                    (d1, d2, d3) -> setEmbryoImages(h, (Drawable) d1, (Drawable) d2, (Drawable) d3))
                                         .subscribe(o -> onImagesLoaded(url1, url2, url3, (Observable) o),
                                             t -> onImagesLoadFailed(h, (Throwable) t)
                                         ));
        }
    }

    private void onImagesLoaded(String url1, String url2, String url3, Observable o) {
        // The URLs are stored only after all three drawables were applied, so a failed load is
        // retried next time.
        lastEmbryoUrl1 = url1;
        lastEmbryoUrl2 = url2;
        lastEmbryoUrl3 = url3;
        imagesLoadedSubject.onNext(true);
    }

    /**
     * Resets the stored URLs, stops the gate through false, shows the fallback image, and logs and
     * records the error.
     */
    private void onImagesLoadFailed(HeaderViewHolder h, Throwable error) {
        lastEmbryoUrl1 = null;
        lastEmbryoUrl2 = null;
        lastEmbryoUrl3 = null;
        imagesLoadedSubject.onNext(false);
        h.thumbnailLeft.setImageResource(2131231507);
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private Observable loadImageSingle(String url, Context context) {
        // Each subscription starts one Glide load; ImageTarget emits a single drawable on success
        // or an error on failure.
        return Observable.create(emitter -> loadEmbryoImage(context, url, emitter));
    }

    private void loadEmbryoImage(Context context, String url, ObservableEmitter emitter) {
        RequestBuilder request = com.bumptech.glide.Glide.with(context)
                .load(url);
        // A custom target sends the result to the emitter instead of straight into a view.
        request.into(new ImageTarget(this, emitter, url));
    }

    private com.bumptech.glide.request.RequestOptions getImageOptions(Context context) {
        // Built from the first context's dimension and reused for every later call.
        if (transformation == null) transformation = ImageUtils.roundedRequestOptions(context.getResources().getDimensionPixelSize(2131165344));
        return transformation;
    }

    private String formatWeightDelta(double delta, String units) {
        // For delta 1.5 and units "kg" this gives "+1.5 kg"; for -0.5, "-0.5 kg".
        return String.format(weightDeltaFormat(delta), delta, units);
    }

    private String weightDeltaFormat(double delta) {
        // Only positive values get an explicit "+"; negative values carry their own minus, and
        // zero has no sign ("0.0 kg").
        return delta > 0 ? "+%.1f %s" : "%.1f %s";
    }

    private final int weekItemWidth;
    private final int centerOffset;

    private void onWeekItemClicked(HeaderViewHolder h, RecyclerView ignoredParent, int position, View ignoredView) {
        if (listener != null) {
            // Scrolls the card's scroller back to the top before reporting the week.
            h.scroller.scrollTo(0, 0);
            // Sends the 0-based adapter position, not position + 1.
            listener.onPregnancyWeekSelected(position);
        }
    }

    private void onArticleWeekClicked(PregnancyWidgetInfo data, View view) {
        // The deeplink overload, used for the week article section.
        if (listener != null)
            listener.onPregnancyWeekSelected(data.articleWeek.deeplink);
    }

    private void onArticleClicked(PregnancyWidgetInfo data, View view) {
        if (listener != null) {
            listener.onArticlePressed(data.article);
        }
    }

    private void onPregnancyBookClicked(PregnancyWidgetInfo data, View view) {
        if (listener != null)
            listener.onPregnancyBookPressed(data.articlesDeeplink);
    }

    private void onWeightTrackerClicked(PregnancyWidgetInfo data, View view) {
        if (listener != null)
            listener.onWeightTrackerPressed(data.weightTrackerDeepLink);
    }

    private void onExpandButtonClicked(View view) {
        if (listener != null) listener.onPregnancyWidgetExpandedButtonPressed();
    }

    /**
     * Week strip adapter; the selected item is taken from the items' selected flags rather than
     * kept as a separate field.
     */
    private static class WeekAdapter extends RecyclerView.Adapter {
        ArrayList<PregnancyWeekItem> weeks = new ArrayList<>();

        public int getSelectedPosition() {
            // Returns the first selected index, or -1 when none is selected or the list is empty.
            for (int i = 0; i < weeks.size(); i++) {
                PregnancyWeekItem weekItem = weeks.get(i);
                if (weekItem.selected) return i;
            }
            return -1;
        }

        public void bindWeek(WeekViewHolder h, int position) {
            // Out-of-range positions are ignored.
            if (position < 0 || position >= getItemCount()) return;
            PregnancyWeekItem data = weeks.get(position);
            h.weekLabel.setText(String.valueOf(data.week));

            int background, textColor;
            // The current pregnancy style wins over the selected style when both flags are set.
            if (data.currentPregnancy) {
                background = 2131231305;
                textColor = 2131100714;
            } else if (data.selected) {
                background = 2131231306;
                textColor = 2131100613;
            } else {
                background = 2131231304;
                textColor = 2131099846;
            }
            h.itemView.setBackground(ContextCompat.getDrawable(h.itemView.getContext(), background));
            h.weekLabel.setTextColor(ContextCompat.getColor(h.itemView.getContext(), textColor));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return weeks == null ? 0 : weeks.size();
        }

        @Override
        public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558770, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWeek((WeekViewHolder) holder, position);
        }

        public void setWeeks(ArrayList<PregnancyWeekItem> weeks) {
            // Stores the given list itself, then rebinds every item.
            this.weeks = weeks;
            notifyDataSetChanged();
        }
    }

    /**
     * The two onPregnancyWeekSelected overloads separate a tap in the week strip (an adapter
     * position) from a tap on the week article (a deeplink).
     */
    public interface FeedPregnancyCalendarListener {
        void onArticlePressed(FeedDialogPregnancyArticle article);

        void onPregnancyBookPressed(String deeplink);

        void onPregnancyWeekSelected(int week);

        void onPregnancyWeekSelected(String deeplink);

        void onPregnancyWidgetAttached();

        void onPregnancyWidgetExpandedButtonPressed();

        void onWeightTrackerPressed(String deeplink);
    }

    private static class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView weekLabel;

        public WeekViewHolder(View itemView) {
            super(itemView);
            weekLabel = itemView.findViewById(R.id.txt_pregnancy_week_label);
        }
    }

}
