package app.feed3;

import Oa.r_2;

public interface ChatApi {
    /**
     * Seven string arguments in a fixed order; mixing up chatId and participantId would not be
     * caught by the compiler.
     */
    r_2 createChat(String chatId, String type, String source, String participantId, String messageId, String q1, String q2);
    r_2 deleteChat(String chatId, String participantId, String messageId);
    r_2 joinChat(String chatId, String participantId, String messageId);
    r_2 leaveChat(String chatId, String participantId, String messageId);
    r_2 updateChat(String chatId, String participantId, String messageId);
}
