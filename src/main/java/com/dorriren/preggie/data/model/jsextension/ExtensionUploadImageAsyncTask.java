/*
 * Extends the task holder with an upload URL and with preview and progress callback URLs, plus
 * their two callback name constants.
 */
package com.dorriren.preggie.data.model.jsextension;

import java.io.Serializable;

public class ExtensionUploadImageAsyncTask extends ExtensionAsyncTask implements Serializable {

    public static final String CALLBACK_NAME_PROGRESS = "progress";
    public static final String CALLBACK_NAME_PREVIEW = "preview";

    public String uploadUrl;
    public String previewCallbackUrl;
    public String progressCallbackUrl;

}
