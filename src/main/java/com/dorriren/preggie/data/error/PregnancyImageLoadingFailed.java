/*
 * Throwable subclass, not an Exception, holding an optional message, so catch blocks for Exception
 * miss it.
 */
package com.dorriren.preggie.data.error;

public class PregnancyImageLoadingFailed extends Throwable {

    public PregnancyImageLoadingFailed() {
        super();
    }

    public PregnancyImageLoadingFailed(String msg) {
        super(msg);
    }
}
