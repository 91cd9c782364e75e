/*
 * Declares five chat operations, create, delete, join, leave and update, each taking chat,
 * participant and message ids and returning an RxJava Observable; create also takes a type, a
 * source and two more strings.
 */
package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface ChatApi {
    Observable createChat(String chatId, String type, String source, String participantId, String messageId, String q1, String q2);
    Observable deleteChat(String chatId, String participantId, String messageId);
    Observable joinChat(String chatId, String participantId, String messageId);
    Observable leaveChat(String chatId, String participantId, String messageId);
    Observable updateChat(String chatId, String participantId, String messageId);
}
