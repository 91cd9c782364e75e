/*
 * Plain data holder for a task id and its done and error callback URLs, marked for Parceler and
 * Java serialization.
 */
package com.dorriren.preggie.data.model.jsextension;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ExtensionAsyncTask implements Serializable {

    public static final String CALLBACK_NAME_SUCCESS = "success";
    public static final String CALLBACK_NAME_ERROR = "error";
    public String id;
    public String doneCallbackUrl;
    public String errorCallbackUrl;
}
