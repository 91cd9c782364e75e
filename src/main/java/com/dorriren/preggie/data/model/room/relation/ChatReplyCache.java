/*
 * Serializable reply preview inside a chat message snapshot: the replied message's id, text, login
 * and image, set by the single constructor and left as public fields.
 */
package com.dorriren.preggie.data.model.room.relation;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

public class ChatReplyCache implements Serializable {

    public long replyId;
    public String replyText;
    public String replyLogin;
    public Image replyImage;

    public ChatReplyCache(long replyId, String replyText, String replyLogin, Image replyImage) {
        this.replyId = replyId;
        this.replyText = replyText;
        this.replyLogin = replyLogin;
        this.replyImage = replyImage;
    }
}
