/*
 * Drives an onboarding flow of steps: loading steps and data, observing and showing the current
 * step, enabling next, moving on, skipping or finishing, requesting permissions for an Activity,
 * and saving answers under a user id.
 */
package app.contract;

import android.app.Activity;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface OnboardingView {
    Single checkState();
    Flowable observeStep();
    void setNextEnabled(boolean enabled);
    Single loadSteps();
    Single loadData();
    boolean isCompleted();
    boolean isLastStep();
    Single requestPermissions(Activity activity);
    boolean isSkipped();
    void skip();
    Completable saveAnswers(String uid, List answer);
    void showStep(int index);
    void next();
    void finish();
}
