/*
 * Serializable system-message part of a chat message: a lokaliseKey with its type, a plural
 * counter and a list of string arguments.
 */
package com.dorriren.preggie.data.model.room.relation;

import java.io.Serializable;
import java.util.List;

public class ChatSystemCache implements Serializable {

    public String lokaliseKey;
    public String lokaliseKeyType;
    public int lokaliseKeyPluralCounter;
    public List<String> lokaliseKeyArguments;

    /**
     * Leaves the key, the type and the arguments null and lokaliseKeyPluralCounter at 0 until they
     * are set directly.
     */
    public ChatSystemCache() {
    }

    public ChatSystemCache(String lokaliseKey, String lokaliseKeyType, int lokaliseKeyPluralCounter, List<String> lokaliseKeyArguments) {
        this.lokaliseKey = lokaliseKey;
        this.lokaliseKeyType = lokaliseKeyType;
        this.lokaliseKeyPluralCounter = lokaliseKeyPluralCounter;
        this.lokaliseKeyArguments = lokaliseKeyArguments;
    }
}
