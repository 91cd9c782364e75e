/*
 * What the presenter asks of the screen: apply start texts and run the entrance animation.
 */
package auth.start;

import app.session.BaseView;
import com.dorriren.preggie.data.model.auth.ScreenStart;

public interface AuthStartView extends BaseView {

    void showScreenStart(ScreenStart screenStart);

    void playEntranceAnimation();
}
