/*
 * Lists four message kinds, each with a fixed int code from 1 to 4 that can be read through the
 * field or through getTypeValue.
 */
package com.dorriren.preggie.data.model.room.entity.chat;

public enum ChatMessageType {
    TEXT(1),
    IMAGE(2),
    STICKER(3),
    SYSTEM(4);

    public final int typeValue;

    ChatMessageType(final int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return this.typeValue;
    }
}
