/*
 * Presenter contract for the web page screen: the fragment first passes its arguments, then
 * attaches itself, then forwards navigation and share requests.
 */
package webpage;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface WebPagePresenter extends BaseFragmentPresenter {

    void shareCurrentPage();

    void setPageArguments(String pageUrl, boolean fromInvite);

    boolean handleUrlOverride(String url);

    void attachView(WebPageView view, Bundle savedInstanceState);
}
