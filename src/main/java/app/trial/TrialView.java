/*
 * Display operations the trial presenter drives: title, countdown, footer and action labels, the
 * agreement web view and sending email.
 */
package app.trial;

import app.session.BaseView;

public interface TrialView extends BaseView {

    void setCountdownVisible(boolean visibility);

    void setTitle(String text);

    void showTimeLeft(int days, int hours, int minutes);

    void setActionText(String text);
    void resetAgreement();
    void sendEmail(String email);

    void loadAgreementUrl(String url);
    void setFooterText(String text, String link, String info);
    void showAgreement();
}
