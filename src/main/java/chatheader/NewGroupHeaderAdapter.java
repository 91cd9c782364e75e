/*
 * Adapter of at most one row, whose content is a ChatNewGroupHeader set from outside: setHeader
 * gives a full refresh and updateHeader a payload change of the row. Listeners are wired once per
 * holder at creation and report through three public PublishSubjects. Binding only copies the
 * header into the views.
 */
package chatheader;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.util.adapter.chat.newgroup.ChatNewGroupHeader;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The one header row of the new group screen: the group's avatar (tap to change it, a button to
 * remove it) and its name. Name edits go to the text watcher; taps go out on the subjects.
 */
public class NewGroupHeaderAdapter extends RecyclerView.Adapter<NewGroupHeaderAdapter.HeaderHolder> {

    /**
     * Each subject emits the clicked view, and as PublishSubjects they reach only subscribers
     * already present at the time of the click.
     */
    public final PublishSubject<Object> editAvatarClicks = PublishSubject.create();
    public final PublishSubject<Object> removeAvatarClicks = PublishSubject.create();
    public final PublishSubject<Object> doneClicks = PublishSubject.create();

    private final TextWatcher nameWatcher;
    private ChatNewGroupHeader header;

    public NewGroupHeaderAdapter(TextWatcher nameWatcher) {
        this.nameWatcher = nameWatcher;
    }

    public void setHeader(ChatNewGroupHeader header) {
        this.header = header;
        // A full refresh is needed here because the count can change from 0 to 1.
        notifyDataSetChanged();
    }

    public void updateHeader(ChatNewGroupHeader header, Object payload) {
        this.header = header;
        // A non-empty payload lets the item animator reuse the same holder, so the name field
        // keeps its focus while the header changes.
        notifyItemChanged(0, payload);
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first header arrives.
        return header == null ? 0 : 1;
    }

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_new_group_header, parent, false);
        HeaderHolder holder = new HeaderHolder(view);
        holder.avatar.setOnClickListener(v -> editAvatarClicks.onNext(v));
        holder.removeAvatar.setOnClickListener(v -> removeAvatarClicks.onNext(v));
        // Added once per holder. The setText call in binding also fires this watcher, and the
        // equality check there limits that to real changes.
        holder.name.addTextChangedListener(nameWatcher);
        holder.name.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false and keep their default handling; only Done is
            // consumed and reported.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            doneClicks.onNext(v);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored: a payload change gets the same full bind, only on the same holder.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, int position) {
        // The name is only set when it differs, so typing does not move the cursor.
        if (!TextUtils.equals(holder.name.getText(), header.chatName)) holder.name.setText(header.chatName);
        boolean hasImage = !TextUtils.isEmpty(header.imageUri);
        // While an image is still loading the remove button stays hidden, for example when
        // imageUri is set and isImageLoading is true.
        holder.removeAvatar.setVisibility(hasImage && !header.isImageLoading ? View.VISIBLE : View.GONE);
        if (hasImage) {
            Glide.with(holder.avatar).load(header.imageUri).circleCrop().into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.chat_group_avatar_placeholder);
        }
        // Runs on every bind while showKeyBoard is true; only focus is requested here.
        if (header.showKeyBoard) holder.name.requestFocus();
    }

    static final class HeaderHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final View removeAvatar;
        final EditText name;

        HeaderHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.new_group_avatar);
            removeAvatar = view.findViewById(R.id.new_group_avatar_remove);
            name = view.findViewById(R.id.new_group_name);
        }
    }
}
