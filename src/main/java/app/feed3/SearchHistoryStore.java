/*
 * Stores post and user search parameters and search queries per String key; reads come back as
 * RxJava Singles, while saving and removing return nothing. The parameter save methods take the
 * key last.
 */
package app.feed3;

import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;

import io.reactivex.rxjava3.core.Single;

public interface SearchHistoryStore {
    Single getPostParams(String key);

    Single getUserParams(String key);

    void removeQuery(String key, String query);

    void savePostParams(SearchParamsPost searchParamsPost, String key);

    void saveQuery(String key, String query);

    Single getQuery(String key);

    void saveUserParams(SearchParamsUser searchParamsUser, String key);
}
