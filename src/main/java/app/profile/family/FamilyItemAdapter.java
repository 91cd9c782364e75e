/*
 * Binds a list of profile family items into rows made of a title, a subtitle and an avatar. Each
 * bind switches on the item type to build the text through bindText and the image through
 * loadItemImage. loadItemImage turns the item's image into a resized URL and loads it with Glide,
 * using a placeholder chosen by type. Subclasses reuse these protected helpers and fields and can
 * change layoutRes and imageOptions before any view is created. setItems copies the list and
 * redraws all rows.
 */
package app.profile.family;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;

import java.util.ArrayList;
import java.util.List;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.PregnancyDateCalculator;
import app.helpers.TimeFormatter;

public class FamilyItemAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of ProfileStatusAndFamily.FamilyItem. setItems always replaces it with a copy, so
     * later changes to the caller's list do not reach the adapter.
     */
    protected List items = new ArrayList();
    protected Context context;
    /**
     * Layout that onCreateViewHolder inflates; a subclass sets it in its constructor.
     */
    protected int layoutRes = R.layout.item_in_family_item;
    protected RequestOptions imageOptions;
    /**
     * Target pixel size for resized image URLs, read from dimension resources in the constructor.
     */
    protected int imageWidth;
    protected int imageHeight;

    public FamilyItemAdapter(Context context) {
        this.context = context;
        this.imageWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_member);
        this.imageHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_height_member);
        this.imageOptions = ImageUtils.baseRequestOptions();
    }

    private void loadImage(ImageView holder, String url, int defaultResId) {
        loadTintedImage(holder, url, defaultResId, false);
    }

    /**
     * Placeholder and error share the default image. The colour filter is set or cleared on every
     * call so that a recycled row does not keep the grayscale of a deceased child's row.
     */
    private void loadTintedImage(ImageView holder, String url, int defaultResId, boolean apologize) {
        Glide.with(holder).load(url).apply(this.imageOptions).placeholder(defaultResId).error(defaultResId).into(holder);
        if (apologize) {
            holder.setColorFilter(ImageUtils.grayscaleFilter());
        } else {
            holder.setColorFilter(null);
        }
    }

    protected String formatBirthday(long seconds) {
        return TimeFormatter.timeAgoFromSeconds(this.context, seconds);
    }

    protected String formatDateRange(long start, long end) {
        return TimeFormatter.formatDateRange(start, end);
    }

    protected String formatMemberAge(Long birthday, FamilyItemType type) {
        return FamilyItemTypeMapper.getFamilyDescription(context, birthday, type);
    }

    protected String formatPregnancy(PregnancySettings pregnancySettings) {
        return PregnancyDateCalculator.formatPregnancy(context, pregnancySettings);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void onBindViewHolder(FamilyItemViewHolder holder, int position) {
        ProfileStatusAndFamily.FamilyItem item = (ProfileStatusAndFamily.FamilyItem) this.items.get(position);
        String text;
        switch (item.getType()) {
            case PLAN:
                text = context.getResources().getString(R.string.plans_future);
                bindText(holder, item.getType(), text, null);
                this.loadItemImage(holder, item);
                break;
            case PREGNANCY:
                String[] stringsPregnancy = context.getResources().getStringArray(R.array.pregnancies);
                // Counts from 1 to 6 pick the matching array entry, so 2 fetuses gives index 1.
                // Zero, negative counts and counts above 6 fall back to the first entry, so the
                // array needs at least six entries.
                if ((item.getPregnancyInfo().fetuses > 0) && (item.getPregnancyInfo().fetuses <= 6)) {
                    text = stringsPregnancy[item.getPregnancyInfo().fetuses - 1];
                } else {
                    text = stringsPregnancy[0];
                }
                bindText(holder, item.getType(), text, formatPregnancy(item.getPregnancyInfo()));
                this.loadItemImage(holder, item);
                break;
            case CHILD:
                bindText(holder, item.getType(), item.getChild().name, formatBirthday(item.getChild().birthday));
                this.loadItemImage(holder, item);
                break;
            case DEAD_CHILD:
                bindText(holder, item.getType(), item.getChild().name, formatDateRange(item.getChild().birthday, item.getChild().deathDate));
                this.loadItemImage(holder, item);
                break;
            case CAT:
            case DOG:
            case HUSBAND:
            case FAMILY_MEMBER:
                bindText(holder, item.getType(), item.getFamilyMember().name, formatMemberAge(item.getFamilyMember().birthday, item.getType()));
                this.loadItemImage(holder, item);
                break;
        }
    }

    @Override
    public FamilyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutRes, parent, false);
        return new FamilyItemViewHolder(view);
    }

    protected void loadItemImage(FamilyItemViewHolder holder, ProfileStatusAndFamily.FamilyItem item) {
        switch (item.getType()) {
            case PLAN:
                // The plan icon is a drawable resource, but it is still loaded through Glide so
                // the same request options apply.
                Glide.with(holder.itemView).load(R.drawable.icon_future_family).apply(this.imageOptions).into(holder.avatarImage);
                break;
            case PREGNANCY:
                final String pregnancyImage = ImageUtils.buildResizedUrl(item.getPregnancyInfo().pregnancyImage, imageWidth, imageHeight, context);
                this.loadImage(holder.avatarImage, pregnancyImage, R.drawable.family_bump_default);
                break;
            case CHILD:
                final String childImage = ImageUtils.buildResizedUrl(item.getChild().image, imageWidth, imageHeight, context);
                // Any gender other than FEMALE, including an unset one, gets the boy placeholder.
                int defaultChildImageRes = (item.getChild().gender == Gender.FEMALE) ? R.drawable.placeholder_child_girl : R.drawable.placeholder_child_boy;
                this.loadImage(holder.avatarImage, childImage, defaultChildImageRes);
                break;
            case DEAD_CHILD:
                final String deadChildImage = ImageUtils.buildResizedUrl(item.getChild().image, this.imageWidth, this.imageHeight, this.context);
                // Deceased children get the preloader placeholder and a grayscale filter.
                this.loadTintedImage(holder.avatarImage, deadChildImage, R.drawable.family_member_preloader, true);
                break;
            case CAT:
            case DOG:
            case HUSBAND:
            case FAMILY_MEMBER:
                final String familyImage = ImageUtils.buildResizedUrl(item.getFamilyMember().image, this.imageWidth, this.imageHeight, this.context);
                // The placeholder comes from FamilyItemTypeMapper for the exact type, so the four
                // member types can each have their own default.
                final int defaultFamilyImageRes = FamilyItemTypeMapper.getFamilyIconRes(item.getType());
                this.loadImage(holder.avatarImage, familyImage, defaultFamilyImageRes);
                break;
        }
    }

    protected void bindText(FamilyItemViewHolder holder, FamilyItemType type, String main, String subtitle) {
        // Deceased children get the plain text colour; every other type gets dark orange.
        final boolean apologize = type == FamilyItemType.DEAD_CHILD;
        final int color = apologize
                ? ContextCompat.getColor(context, R.color.text)
                : ContextCompat.getColor(context, R.color.dark_orange);
        holder.titleText.setTextColor(color);
        // A null title becomes empty text, which also replaces the title a recycled row still
        // shows.
        holder.titleText.setText(main == null ? "" : main);

        // An empty or null subtitle clears the view, so a recycled row does not keep the
        // previous row's subtitle.
        if (!TextUtils.isEmpty(subtitle)) {
            holder.subtitleText.setText(subtitle);
        } else {
            holder.subtitleText.setText("");
        }
    }

    public void setItems(List items) {
        // Copies into a new list, treating null as empty, then rebinds every row.
        this.items = items == null ? new ArrayList() : new ArrayList(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts the holder and forwards to the typed bind, which FamilyChildItemAdapter overrides.
        onBindViewHolder((FamilyItemViewHolder) holder, position);
    }
}
