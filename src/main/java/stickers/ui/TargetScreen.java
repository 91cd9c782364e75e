/*
 * Two screen targets, comments and chat; entries exposes them as Kotlin EnumEntries.
 */
package stickers.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TargetScreen {

    COMMENTS,

    CHAT
    ;

    private static final EnumEntries<TargetScreen> entries = EnumEntriesKt.enumEntries(values());

}
