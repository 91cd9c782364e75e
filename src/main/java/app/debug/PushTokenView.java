/*
 * Contract the presenter drives. It reads both inputs and their switches for submit, and writes
 * stored values, suggestions, labels, token text and the token dialog. PushTokenFragment
 * implements it.
 */
package app.debug;

import com.dorriren.preggie.ui.base.BaseView;

public interface PushTokenView extends BaseView {

    String getAutoCompleteText();

    void setAutoCompleteItems(String[] items);

    void setAutoCompleteEnabled(boolean isEnabled);

    boolean isSwitchOneChecked();
    boolean isSwitchTwoChecked();

    void setTextInputEnabled(boolean isEnabled);

    String getTextInputText();

    void setTextInputText(String value);

    void setAutoCompleteText(String text);

    void setSwitchThreeChecked(boolean isChecked);

    void setLabels(String first, String second);

    void setTokenText(String s);

    void showPushTokenDialog(String success);
}
