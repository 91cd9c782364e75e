/*
 * Contract between WrongEmailFragment and its presenter. The fragment supplies the email and its
 * click stream, then attaches itself with any saved state.
 */
package ui.wrongemail;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.auth.WrongEmailResolution;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface WrongEmailPresenter extends BaseFragmentPresenter {

    void setEmail(String email);
    void setClicksObservable(Observable<WrongEmailResolution> clicks);
    void attachView(WrongEmailView view, Bundle savedInstanceState);
}
