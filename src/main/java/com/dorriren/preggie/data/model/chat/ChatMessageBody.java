/*
 * Message body as it appears in JSON: text from payload, an image URL from attach, and meta that
 * holds the image size and the attachments. Both image methods build an Image that uses attach as
 * the thumbnail. When meta exists, they copy its width and height and derive the full URL through
 * ImageUtils.
 */
package com.dorriren.preggie.data.model.chat;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

import org.parceler.Parcel;

import app.helpers.ImageUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatMessageBody implements Serializable {
    @JsonProperty("payload")
    public String messageText;
    @JsonProperty("attach")
    public String attachment;
    @JsonProperty("meta")
    public ChatMessageMeta innerBodyMeta;

    public Image getImage() {
        // A null or empty attach gives no image at all.
        if ( TextUtils.isEmpty(attachment) ) return null;

        Image image = new Image();
        image.thumbUrl = attachment;
        // Without meta, width, height and fullUrl keep the Image defaults.
        if (innerBodyMeta != null) {
            image.width = innerBodyMeta.attachmentWidth;
            image.height = innerBodyMeta.attachmentHeight;
            image.fullUrl = ImageUtils.replaceSizePlaceholder( image.thumbUrl, image.width, image.height);
        }

        return image;
    }

    /**
     * dimensions must have at least two slots. It receives the display width and height chosen by
     * ImageUtils, and the returned URL is built for that same size.
     */
    public String getImageUrl(Context context, int[] dimensions) {
        Image image = new Image();
        image.thumbUrl = attachment;

        if (innerBodyMeta != null) {
            image.width = innerBodyMeta.attachmentWidth;
            image.height = innerBodyMeta.attachmentHeight;
            image.fullUrl = ImageUtils.replaceSizePlaceholder( image.thumbUrl, image.width, image.height);
        }

        int[] size = ImageUtils.getChatImageSize(context, image);

        dimensions[0] = size[0];
        dimensions[1] = size[1];

        return ImageUtils.buildResizedUrl( image, size[0], size[1], context);
    }
}
