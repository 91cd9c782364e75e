/*
 * Base for every item a chat list can hold, carrying a timestamp in milliseconds and a comparator
 * that orders these items. The JSON setter accepts seconds as a double and scales them to
 * milliseconds. The comparator first lifts failed or loading messages above messages in other
 * states, then orders by dateline with the newest first. Subclasses can override getDateline to
 * change where they sort.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class ChatItemBase implements Serializable {
    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public long dateline;

    @JsonSetter("dateline")
    public void setDatelineInSeconds(double value) {
        // Example: 1.5 seconds becomes 1500 ms; the long cast truncates anything below a
        // millisecond.
        dateline = (long)(value * 1000);
    }

    public static class Comparator implements java.util.Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // An argument that is not a ChatItemBase, in either position, yields -1.
            if ( !( o1 instanceof ChatItemBase ))
                return -1;

            if ( !( o2 instanceof ChatItemBase ))
                return -1;

            // A failed or loading message sorts ahead of a message in another state
            if ( o1 instanceof ChatMessage && o2 instanceof ChatMessage ) {
                ChatMessage msg1 = (ChatMessage) o1;
                ChatMessage msg2 = (ChatMessage) o2;

                // Messages in the same state skip this check and fall through to the dateline
                // order.
                if ( msg1.state != msg2.state ) {
                    boolean pending1 = ChatMessage.State.FAILED.equals(msg1.state) || ChatMessage.State.LOADING.equals(msg1.state);
                    boolean pending2 = ChatMessage.State.FAILED.equals(msg2.state) || ChatMessage.State.LOADING.equals(msg2.state);

                    if ( pending1 && !pending2 )
                        return -1;

                    if ( pending2 && !pending1 )
                        return 1;
                }
            }


            // The arguments are swapped so the larger dateline sorts first: o1 at 1000 and o2 at
            // 2000 gives compare(2000, 1000) = 1, so o2 is placed ahead of o1.
            return Long.compare(((ChatItemBase) o2).getDateline(), ((ChatItemBase) o1).getDateline());
        }
    }
}
