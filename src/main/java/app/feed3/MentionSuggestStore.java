package app.feed3;

import com.dorriren.preggie.domain.models.MentionSuggest;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

public interface MentionSuggestStore {

    /**
     * from and to are long bounds saved together with the list.
     */
    void save(List list, long from, long to);

    Single getMentionSuggests();

    void add(MentionSuggest suggest);

    Single load();
}
