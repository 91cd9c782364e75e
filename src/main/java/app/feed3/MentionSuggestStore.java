package app.feed3;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.MentionSuggest;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

public interface MentionSuggestStore {

    /**
     * from and to are long bounds saved together with the list.
     */
    void save(List<UserShort> list, long from, long to);

    Single<List<MentionSuggest>> getMentionSuggests();

    void add(MentionSuggest suggest);

    Single load();

    /**
     * The version of the saved list; 0 when none is saved.
     */
    Single<Long> getVersion();
}
