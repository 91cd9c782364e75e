/*
 * Immutable carrier of a server-sent dialog; its fields are set once in the constructor and read
 * directly.
 */
package events;

import com.dorriren.preggie.data.model.BadRequestData;

/**
 * Posted on the EventBus when the server answers 460: a dialog with its title, message and an
 * optional button (BadRequestData.buttonText / buttonAction) that BaseActivity shows.
 */
public class BadRequestEvent {

    /**
     * Stored as given, with no null checks.
     */
    public final String title;

    public final String message;

    public final BadRequestData buttonData;

    public BadRequestEvent(String title, String message, BadRequestData buttonData) {
        this.title = title;
        this.message = message;
        this.buttonData = buttonData;
    }
}
