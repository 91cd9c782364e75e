/*
 * Describes the content of an error or empty-state screen and turns it into an ErrorEmptyView. It
 * either creates a new view in build or updates an existing one in applyTo. Setters chain on the
 * same instance, and text can be given as literal strings or as resource ids. Just before use,
 * resolveStrings turns any nonzero id into text from the view's resources, overwriting the literal
 * value. The two static factories preconfigure the auth and server error screens, and as a
 * DiffableListItem an instance can also sit in a list as a single item with a fixed id.
 */
package app.error;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.widget.errorview.ErrorEmptyView;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.articles.DiffableListItem;

/**
 * Error Builder. Used to generate {@link ErrorEmptyView} with specified
 * content. Also can be used as single item inside endless list.
 */
public class ErrorViewBuilder implements Serializable, DiffableListItem {

    /**
     * Literal texts; each one is replaced by resolveStrings whenever the matching resource id
     * field is nonzero.
     */
    private String message;
    /**
     * Kept as a SpannableString so setTitleSpannable can carry spans such as the clickable terms
     * link; a title loaded from titleRes is plain text without spans.
     */
    private SpannableString title;
    /**
     * Resource ids where 0 means unset; a nonzero id wins over the literal text at resolve time.
     * For example, setMessage("a") together with setMessageRes(id) yields the resource string,
     * whichever setter ran last.
     */
    private int titleRes;
    private int messageRes;
    private int buttonTextRes;
    private String buttonText;
    private int illustrationRes;
    /**
     * Passed straight to the view; 0 unless set, and createServerError sets 150.
     */
    private int illustrationSize;
    /**
     * Applied only by build; applyTo leaves the view's existing overlap setting as it is.
     */
    private boolean overlapFab;
    private boolean showButtonProgress;

    private View.OnClickListener buttonClickListener;
    /**
     * Handed to the view only by applyTo; build does not pass it, and equals does not compare it.
     */
    private PublishSubject secondaryListener;
    /**
     * Has no setter; build fills it with a match-parent default on first use and keeps that same
     * object for later builds.
     */
    private ViewGroup.LayoutParams layoutParams;

    public ErrorViewBuilder() {

    }

    public static ErrorViewBuilder builder() {
        return new ErrorViewBuilder();
    }

    /**
     * Writes the resolved text back into the fields, so while an id stays set it overrides any
     * literal setter again on every later build or applyTo.
     */
    private void resolveStrings(Resources res) {
        if (messageRes != 0) {
            message = res.getString(messageRes);
        }
        if (titleRes != 0) {
            title = new SpannableString(res.getString(titleRes));
        }
        if (buttonTextRes != 0) {
            buttonText = res.getString(buttonTextRes);
        }
    }

    /**
     * Creates a fresh view from the current fields, resolving strings against the given context's
     * resources; button progress and FAB overlap are set on the view after creation.
     */
    public ErrorEmptyView build(Context context) {
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        resolveStrings(context.getResources());
        ErrorEmptyView errorEmptyView = ErrorEmptyView.create(
                layoutParams,
                context,
                message,
                title,
                illustrationRes,
                illustrationSize,
                buttonText,
                buttonClickListener);
        errorEmptyView.setShowButtonProgress(showButtonProgress);
        errorEmptyView.setOverlapFab(overlapFab);
        return errorEmptyView;
    }

    /**
     * Re-populates an existing view, such as one held by a recycled list row, resolving strings
     * against that view's resources. It calls refresh last so the view redraws with every value in
     * place. Layout params and FAB overlap are not touched here.
     */
    public void applyTo(ErrorEmptyView errorEmptyView) {
        resolveStrings(errorEmptyView.getResources());
        errorEmptyView.setIllustrationResource(illustrationRes);
        errorEmptyView.setIllustrationSize(illustrationSize);
        errorEmptyView.setErrorTitle(message);
        errorEmptyView.setErrorMessage(title);
        errorEmptyView.setButtonText(buttonText);
        errorEmptyView.setButtonClickListener(buttonClickListener);
        errorEmptyView.setButtonClickListener(secondaryListener);
        errorEmptyView.setShowButtonProgress(showButtonProgress);
        errorEmptyView.refresh();
    }

    public ErrorViewBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public ErrorViewBuilder setButtonTextRes(int buttonTextRes) {
        this.buttonTextRes = buttonTextRes;
        return this;
    }

    public ErrorViewBuilder setTitleSpannable(SpannableString title) {
        this.title = title;
        return this;
    }

    public ErrorViewBuilder setTitle(String title) {
        this.title = new SpannableString(title);
        return this;
    }

    public ErrorViewBuilder setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public ErrorViewBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorViewBuilder setMessageRes(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public ErrorViewBuilder setIllustrationRes(int illustrationRes) {
        this.illustrationRes = illustrationRes;
        return this;
    }

    public ErrorViewBuilder setIllustrationSize(int illustrationSize) {
        this.illustrationSize = illustrationSize;
        return this;
    }

    public ErrorViewBuilder setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public ErrorViewBuilder setSecondaryListener(PublishSubject secondaryListener) {
        this.secondaryListener = secondaryListener;
        return this;
    }

    public ErrorViewBuilder setOverlapFab(boolean overlapFab) {
        this.overlapFab = overlapFab;
        return this;
    }

    public ErrorViewBuilder setShowButtonProgress(boolean showButtonProgress) {
        this.showButtonProgress = showButtonProgress;
        return this;
    }

    /**
     * Auth-error screen with a retry button that shows progress; the illustration size stays at 0.
     */
    public static ErrorEmptyView createSimpleError(Context context, View.OnClickListener retryListener) {
        Resources res = context.getResources();
        return ErrorViewBuilder.builder()
                .setTitle(res.getString(R.string.fragment_error_auth_message))
                .setMessage(res.getString(R.string.fragment_error_auth_title))
                .setButtonText(res.getString(R.string.fragment_error_auth_retry))
                .setIllustrationRes(R.drawable.illu_auth_error)
                .setButtonClickListener(retryListener)
                .setShowButtonProgress(true)
                .build(context);
    }

    /**
     * Server-error screen whose main text embeds a terms phrase that is colored and forwards taps
     * to termsListener.
     */
    public static ErrorEmptyView createServerError(Context context, View.OnClickListener retryListener, View.OnClickListener termsListener) {

        Resources res = context.getResources();
        String termsText = res.getString(R.string.fragment_error_server_terms);
        // The terms string is substituted into the message format, so it must appear in baseText
        // for the span range below to be found.
        String baseText = res.getString(R.string.fragment_error_server_message, termsText);
        SpannableString spannableString = new SpannableString(baseText);
        try {
            // Searches from the end, so the last occurrence is the one linked. If the phrase is
            // absent, lastIndexOf gives -1 and setSpan throws, which the catch below absorbs.
            int startTermsText = baseText.lastIndexOf(termsText);
            int endTermsText = startTermsText + termsText.length();

            // Clickable span whose tap is forwarded only when termsListener is non-null.
            ColoredClickableSpan termsSpan = new ColoredClickableSpan(
                    ContextCompat.getColor(context, R.color.translucentSecondary),
                    false,
                    null) {
                @Override
                public void onClick(View widget) {
                    if (termsListener != null) {
                        termsListener.onClick(widget);
                    }
                }
            };
            spannableString.setSpan(termsSpan, startTermsText, endTermsText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A separate foreground color span over the same range sets the phrase's text color.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.errorTermsText)),
                    startTermsText, endTermsText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log("error when setup clickable span to server error message");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return ErrorViewBuilder.builder()
                .setTitleSpannable(spannableString)
                .setMessage(res.getString(R.string.fragment_error_server_title))
                .setButtonText(res.getString(R.string.fragment_error_server_retry))
                .setIllustrationRes(R.drawable.ic_error_server)
                .setIllustrationSize(150)
                .setButtonClickListener(retryListener)
                .setShowButtonProgress(true)
                .build(context);
    }

    /**
     * Compares texts, ids, size, flags, the click listener and layout params; secondaryListener is
     * left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorViewBuilder that = (ErrorViewBuilder) o;
        return titleRes == that.titleRes &&
                messageRes == that.messageRes &&
                buttonTextRes == that.buttonTextRes &&
                illustrationRes == that.illustrationRes &&
                illustrationSize == that.illustrationSize &&
                showButtonProgress == that.showButtonProgress &&
                overlapFab == that.overlapFab &&
                Objects.equals(title, that.title) &&
                Objects.equals(message, that.message) &&
                Objects.equals(buttonText, that.buttonText) &&
                Objects.equals(buttonClickListener, that.buttonClickListener) &&
                Objects.equals(layoutParams, that.layoutParams);
    }

    // Random on every call, so no two hashes are alike.
    @Override
    public int hashCode() {
        return UUID.randomUUID().hashCode();
    }

    /**
     * Constant id, so in a diffed list any two error items count as the same item.
     */
    @Override
    public String getId() {
        return "errorView";
    }

    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }
}
