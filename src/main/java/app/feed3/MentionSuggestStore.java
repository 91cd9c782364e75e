package app.feed3;

import com.dorriren.preggie.domain.models.MentionSuggest;

import java.util.List;

import Oa.y_2;

public interface MentionSuggestStore {

    /**
     * from and to are long bounds saved together with the list.
     */
    void save(List list, long from, long to);

    y_2 getMentionSuggests();

    void add(MentionSuggest suggest);

    y_2 load();
}
