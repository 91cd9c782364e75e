/*
 * Contract for an upload component: a status string, apply and count by UploadStatus, clearing
 * pending work, and a label and token.
 */
package app.files;

import app.upload.UploadStatus;

public interface FileUploadApi {

    void clearPending();

    String getStatus();

    void setStatus( String status );

    boolean applyStatus( UploadStatus status );

    long countItems( UploadStatus status );

    String getLabel();

    String getToken();
}
