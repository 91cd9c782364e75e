/*
 * Callback that receives the article card a user selected.
 */
package app.articles;

import com.dorriren.preggie.domain.models.ArticleCard;

public interface ArticleClickListener {
    void onArticleClicked(ArticleCard card);
}
