/*
 * Draws a single row of small status chips straight onto the canvas instead of using child views.
 * updateContent rebuilds the chip list in a fixed order and sums each chip's width plus spacing
 * into contentWidth. onMeasure uses that sum for the width with a fixed height, and onDraw lays
 * the chips out left to right, stopping at the right edge. One TextPaint serves for both measuring
 * and drawing, so each step sets the text size it needs before measuring. allowOverflow, read from
 * XML, decides whether a chip crossing the right edge is dropped or drawn in part.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.TimeFormatter;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.UserSpecialStatus;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserStatusView extends FrameLayout {

    private final ArrayList<Chip2> chips = new ArrayList<>();

    /**
     * Reused rectangles, so onDraw allocates none while drawing.
     */
    private final RectF chipRect = new RectF();
    private final Rect boundsRect = new Rect();

    @ColorInt
    private final int countBackgroundColor;
    @ColorInt
    private final int countTextColor;

    @ColorInt
    private final int maleBackgroundColor;
    @ColorInt
    private final int maleTextColor;

    @ColorInt
    private final int femaleBackgroundColor;
    @ColorInt
    private final int femaleTextColor;

    @ColorInt
    private final int deceasedBackgroundColor;
    @ColorInt
    private final int deceasedTextColor;

    @ColorInt
    private final int titleTextColor;

    @ColorInt
    private final int titleBackgroundColor;
    @ColorInt
    private final int statusTextColor;
    @ColorInt
    private final int statusBackgroundColor;

    @ColorInt
    private final int labelTextColor;

    /**
     * Text of the chip added for newbie users.
     */
    private final String emptyLabel;

    private final float textSize;
    private final float bigTextSize;
    private final int verticalInset;

    private final int edgePadding;

    private final int drawableSize;
    private final int drawableGap;

    private final int horizontalPadding;
    private final int chipHeight;
    private final int spacing;
    private final int chipRadius;
    private final Paint backgroundPaint;
    private final int textBaseline;
    private final int iconWidth;
    private final int labelIconGap;
    /**
     * When false, the first text chip that crosses the right edge is dropped together with all
     * later chips. When true, that chip is drawn clipped and drawing stops after it.
     */
    private boolean allowOverflow;
    /**
     * Fixed height of the view; onMeasure always uses it, whatever the parent's height spec.
     */
    private final int measuredHeight;
    private final TextPaint textPaint;
    /**
     * Total width from the last updateContent call; onMeasure reads it, so content should be set
     * before layout.
     */
    private float contentWidth;

    public UserStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        readAttributes(attrs);
    }

    public UserStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Typeface font = ResourcesCompat.getFont(context, R.font.avenir_next_demi_bold);
        textPaint.setTypeface(font);

        textSize = density * 8;
        textPaint.setTextSize(textSize);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);

        // All sizes scale with screen density. Example at density 2: text 16 px, height 42, chip
        // height 28, icon chip width 28, and 8 for spacing, corner radius, baseline offset and
        // side padding. The inset and icon gap are 6, the label gap 20 and the drawable size 16.
        measuredHeight = (int) (density * 21);
        spacing = (int) (4 * density);
        chipRadius = spacing;
        chipHeight = (int) (14 * density);
        verticalInset = (int) (3 * density);
        textBaseline = chipRadius;
        horizontalPadding = textBaseline;
        iconWidth = chipHeight;
        labelIconGap = (int) (10 * density);

        drawableSize = (int) textSize;
        drawableGap = verticalInset;
        edgePadding = horizontalPadding;

        countBackgroundColor = ContextCompat
                .getColor(getContext(), R.color.life_event_select_week_background);
        countTextColor = ContextCompat.getColor(getContext(), R.color.life_event_select_border);

        maleBackgroundColor = ContextCompat.getColor(getContext(), R.color.age_picker_sex_male_background);
        maleTextColor = ContextCompat.getColor(getContext(), R.color.age_picker_sex_male);

        femaleBackgroundColor = ContextCompat.getColor(getContext(), R.color.age_picker_sex_female_background);
        femaleTextColor = ContextCompat.getColor(getContext(), R.color.age_picker_sex_female);

        deceasedBackgroundColor =
                ContextCompat.getColor(getContext(), R.color.audio_transcript_text);
        deceasedTextColor = ContextCompat.getColor(getContext(), R.color.audio_timeline_start_time);

        titleTextColor = ContextCompat.getColor(getContext(), R.color.life_event_select_border);

        titleBackgroundColor =
                ContextCompat.getColor(getContext(), R.color.life_event_select_week_background);

        statusTextColor = ContextCompat.getColor(getContext(), R.color.flat_background);
        statusBackgroundColor = ContextCompat.getColor(getContext(), R.color.age_picker_sex_male);

        emptyLabel = getResources().getString(R.string.public_profile_empty_pregnancy);

        labelTextColor = ContextCompat.getColor(getContext(), R.color.audio_timeline_start_time);
        bigTextSize = 13 * density;


        // A FrameLayout skips onDraw by default; this turns drawing back on so the chips appear.
        setWillNotDraw(false);

        readAttributes(attrs);

    }

    /**
     * A deceased child (deceased > 0) gets the deceased colors whatever the gender. Otherwise
     * FEMALE gets the female colors and every other gender the male ones. The returned width is
     * the text width at textSize plus padding on both sides; for example, 40 px of text at density
     * 2 gives 56.
     */
    private float addChildChip(Gender gender, long birthday, long deceased) {
        int backgroundColor;
        int textColor;
        if (deceased > 0) {
            backgroundColor = deceasedBackgroundColor;
            textColor = deceasedTextColor;
        } else if (gender.equals(Gender.FEMALE)) {
            backgroundColor = femaleBackgroundColor;
            textColor = femaleTextColor;
        } else {
            backgroundColor = maleBackgroundColor;
            textColor = maleTextColor;
        }

        String childState = TimeFormatter.timeAgoBetween(getContext(), birthday, deceased, false);
        chips.add(new Chip2(childState, textColor, textSize, backgroundColor, verticalInset));

        if (textPaint.getTextSize() != textSize) {
            textPaint.setTextSize(textSize);
        }
        return horizontalPadding * 2 + textPaint.measureText(childState);
    }


    /**
     * A label chip has no background (color 0) and uses the larger text size. Its icon is sized
     * labelIconGap with edgePadding before the text, and the chip sits 1dp above the bottom. The
     * returned width is labelIconGap + drawableGap + the text width at bigTextSize.
     */
    private float addLabelChip(String label) {
        chips.add(new Chip2(label, labelTextColor, bigTextSize, 0,
                ContextCompat
                        .getDrawable(getContext(), R.drawable.ic_relation_grannie), labelIconGap, edgePadding,
                DimensionUtils.dpToPx(1, getContext())));

        if (textPaint.getTextSize() != bigTextSize) {
            textPaint.setTextSize(bigTextSize);
        }
        return labelIconGap + drawableGap + textPaint.measureText(label);
    }

    /**
     * An icon-only chip has null text and a square icon of iconWidth, which is also the width it
     * returns.
     */
    private float addIconChip(@DrawableRes int icon) {
        chips.add(new Chip2(
                ContextCompat
                        .getDrawable(getContext(), icon), iconWidth, verticalInset));
        return iconWidth;
    }


    /**
     * The text is upper-cased both for the chip and for measuring, so the returned width belongs
     * to the shown text.
     */
    private float addStatusChip(String name) {
        chips.add(new Chip2(name.toUpperCase(), statusTextColor, textSize, statusBackgroundColor,
                verticalInset));
        if (textPaint.getTextSize() != textSize) {
            textPaint.setTextSize(textSize);
        }
        return horizontalPadding * 2 + textPaint.measureText(name.toUpperCase());
    }

    /**
     * A title chip carries an icon the size of the text before the upper-cased text. Its width
     * adds textSize for the icon and drawableGap between the icon and the text.
     */
    private float addTitleChip(String pregnancyTitle) {
        chips.add(new Chip2(pregnancyTitle.toUpperCase(), titleTextColor, textSize, titleBackgroundColor,
                ContextCompat
                        .getDrawable(getContext(), R.drawable.ic_user_relation),
                drawableSize, drawableGap, verticalInset));
        if (textPaint.getTextSize() != textSize) {
            textPaint.setTextSize(textSize);
        }
        float pregnancyTextLength = textPaint.measureText(pregnancyTitle.toUpperCase());
        return horizontalPadding * 2 + textSize + drawableGap + pregnancyTextLength;
    }

    /**
     * Shows the bare week number; its width is the text plus padding on both sides.
     */
    private float addCountChip(int pregnancyWeek) {
        String pregnancyText = String.valueOf(pregnancyWeek);
        chips.add(
                new Chip2(pregnancyText, countTextColor, textSize, countBackgroundColor, verticalInset));
        if (textPaint.getTextSize() != textSize) {
            textPaint.setTextSize(textSize);
        }
        float pregnancyTextLength = textPaint.measureText(pregnancyText);
        return horizontalPadding * 2 + pregnancyTextLength;
    }

    /**
     * Rejects zero and -1, -2 and -3; any other number, including other negatives, passes.
     */
    public static boolean isValidCount(int size) {
        return size != -1 && size != -3 && size != -2 && size != 0;
    }

    /**
     * Reads only allowOverflow; with null attrs the current value is kept.
     */
    public void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.UserStatusView);
            allowOverflow = attributes.getBoolean(R.styleable.UserStatusView_allowOverflow, false);
        }
    }

    /**
     * Unpacks the special status: a null status gives false for both flags and a null label. No
     * trailing label chip is added.
     */
    public void setStatus(int pregnancyWeek, int pregnancyCount, List children, List deceasedChildren, List userRelations, boolean allowRelatedPregnancy, UserSpecialStatus specialStatus, String note) {
        setStatusWithFlags(pregnancyWeek, pregnancyCount, children, deceasedChildren, userRelations, allowRelatedPregnancy, specialStatus != null && specialStatus.isMombassador, specialStatus != null && specialStatus.isNewbie, specialStatus == null ? null : specialStatus.label, note);
    }

    public void setStatusWithFlags( int pregnancyWeek,
            int pregnancyCount, List children,
            List deceasedChildren,
            List userRelations,
            boolean allowRelatedPregnancy, boolean mombassador, boolean newbie,
            String specialStatus, String note) {

        updateContent(pregnancyWeek, pregnancyCount, children, deceasedChildren, userRelations, allowRelatedPregnancy, mombassador, newbie, specialStatus, note, null);
    }

    public void updateContent(int pregnancyWeek,
                              int pregnancyCount, List children,
                              List deceasedChildren,
                              List userRelations,
                              boolean allowRelatedPregnancy, boolean mombassador, boolean newbie,
                              String specialStatus, String specialNote, String imagePath) {
        // The list and the width are rebuilt from scratch on each call, so repeated binds don't
        // pile up chips.
        chips.clear();
        contentWidth = 0;

        // Chips are added in a fixed order: note, mombassador icon, newbie label, special status
        // title, count chips, visible children, then the trailing label. Example at density 2: a
        // note 40 px wide gives 56, and a mombassador icon after it adds 28 + 8, so contentWidth
        // is 92.
        boolean hasPrevElement = false;

        boolean isValid = !TextUtils.isEmpty(specialNote);
        if (isValid) {
            // The first chip adds no leading spacing; each later chip adds spacing when an
            // earlier chip exists.
            contentWidth += addStatusChip(specialNote);
            hasPrevElement = true;
        }

        if (mombassador) {
            contentWidth += addIconChip(R.drawable.ic_label_mombassador) + (hasPrevElement ? spacing : 0);
            hasPrevElement = true;
        }

        if (newbie) {
            contentWidth += addStatusChip(emptyLabel) + (hasPrevElement ? spacing : 0);
            hasPrevElement = true;
        }

        if (!TextUtils.isEmpty(specialStatus)) {
            contentWidth += addTitleChip(specialStatus) + (hasPrevElement ? spacing : 0);
            hasPrevElement = true;
        }

        if (isValidCount(pregnancyWeek)) {
            // One chip showing the same week is added for each unit of pregnancyCount; a count of
            // zero or less adds none.
            for (int i = 0; i < pregnancyCount; i++) {
                contentWidth += addCountChip(pregnancyWeek) + (hasPrevElement ? spacing : 0);
                hasPrevElement = true;
            }
        }
        // FamilyItemTypeMapper decides which children appear for PUBLIC visibility, given the
        // related-pregnancy permission.
        List<Child> childrenByOwner = FamilyItemTypeMapper.filterVisibleChildren(children, deceasedChildren,
                userRelations, allowRelatedPregnancy, VisibleWhereType.PUBLIC);
        for (Child child : childrenByOwner) {
            contentWidth +=
                    addChildChip(child.gender, child.birthday, child.deathDate) + (hasPrevElement ? spacing
                            : 0);
            hasPrevElement = true;
        }

        if (!TextUtils.isEmpty(imagePath)) {
            contentWidth += addLabelChip(imagePath) + (hasPrevElement ? spacing : 0);
        }
        // Asks for a new layout, so onMeasure runs again with the new contentWidth.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // left is the x where the next chip starts; it advances by each chip's width plus spacing.
        float left = 0;

        boolean partialElementSide = false;

        for (Chip2 chip : chips) {

            boolean hasIcon = chip.drawable != null;
            int offset = hasIcon ? chip.drawableSize : 0;
            boolean icon = TextUtils.isEmpty(chip.text);

            if (hasIcon) {

                boolean noText = icon;
                boolean haveOffsetStart = !noText;
                boolean haveOffsetEnd = !noText;

                // A chip with text places its icon after the side padding; an icon-only chip
                // places it right at left.
                boundsRect.left = (int) left + (haveOffsetStart ? horizontalPadding : 0);
                boundsRect.right = boundsRect.left + offset;

                //make drawable always the same level
                boundsRect.bottom = canvas.getHeight() - verticalInset
                        - (haveOffsetEnd ? Math.max(chipHeight - offset, 0) / 2 : 0);
                // Example at density 2 on a canvas 42 px high: a 16 px icon next to text gets
                // bottom 42 - 6 - 6 = 30 and top 14. That centres it in its chip, which spans 8 to
                // 36.
                boundsRect.top = boundsRect.bottom - offset;

                chip.drawable.setBounds(boundsRect);

                if (noText) {
                    // Icon-only chips advance here and skip the width check below, which applies
                    // only to chips with text.
                    left += spacing + boundsRect.width();
                }
            }

            if (!icon) {

                if (textPaint.getTextSize() != chip.textSize) {
                    textPaint.setTextSize(chip.textSize);
                }
                float textLength = textPaint.measureText(chip.text);

                // When there is an icon, the text starts after the icon's width plus the chip's
                // gap.
                int textStartIconGap = hasIcon ? boundsRect.width() + chip.drawableGap : 0;

                chipRect.left = left;
                chipRect.right =
                        left + textLength + textStartIconGap + horizontalPadding * 2;
                chipRect.bottom = canvas.getHeight() - chip.bottomInset;
                chipRect.top = chipRect.bottom - chipHeight;

                int width = canvas.getWidth();
                // Without overflow, the crossing chip and everything after it are left out. With
                // overflow, the crossing chip is drawn and the loop ends after it.
                if (!allowOverflow && chipRect.right > width) {
                    break;
                } else if (chipRect.right > width) {
                    partialElementSide = true;
                }

                int backgroundColor = chip.backgroundColor;

                // A color of 0 means no background, as for label chips.
                if (backgroundColor != 0) {
                    backgroundPaint.setColor(backgroundColor);
                    canvas.drawRoundRect(chipRect, chipRadius, chipRadius, backgroundPaint);
                }

                textPaint.setColor(chip.textColor);
                // The baseline sits textBaseline above the chip's bottom edge.
                canvas.drawText(chip.text, left + horizontalPadding + textStartIconGap, chipRect.bottom - textBaseline,
                        textPaint);
                left += chipRect.width() + spacing;
            }
            if (hasIcon) {
                // Drawn after the background and the text, so the icon ends up on top.
                chip.drawable.draw(canvas);
            }
            if (partialElementSide) {
                break;
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly measuredHeight. The width is contentWidth for WRAP_CONTENT;
        // otherwise it is the parent's size, raised to contentWidth when smaller. For example, a
        // 300 px spec with contentWidth 92 keeps 300.
        int mh = MeasureSpec.makeMeasureSpec(measuredHeight,
                MeasureSpec.EXACTLY);

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            specSize = (int) contentWidth;
        } else if (specSize < contentWidth) {
            specSize = (int) contentWidth;
        }

        int mw = MeasureSpec.makeMeasureSpec(specSize, specMode);

        super.setMeasuredDimension(mw, mh);
    }

    /**
     * Drawing data for one chip; null or empty text marks an icon-only chip.
     */
    private static class Chip2 {

        /**
         * Distance from the canvas bottom to the chip's bottom edge.
         */
        public int bottomInset;
        public String text;

        public int textColor;
        public int backgroundColor;
        public float textSize;

        public Drawable drawable;
        /**
         * Side of the square drawable bounds; drawableGap is the space between the drawable and
         * the text.
         */
        public int drawableSize;
        public int drawableGap;

        public Chip2(String text, int textColor, float textSize, int backgroundColor,
                int bottomInset) {

            this(text, textColor, textSize, backgroundColor, null, 0, 0, bottomInset);
        }

        public Chip2(String text, int textColor, float textSize, int backgroundColor,
                @Nullable Drawable drawable, int drawableSize, int drawableGap, int bottomInset) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.backgroundColor = backgroundColor;

            this.drawable = drawable;
            this.drawableSize = drawableSize;
            this.drawableGap = drawableGap;
            this.bottomInset = bottomInset;
        }

        public Chip2(Drawable drawable, int drawableSize, int bottomInset) {
            this(null, 0, 0, 0, drawable, drawableSize, 0,
                    bottomInset);
        }
    }
}
