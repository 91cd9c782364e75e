package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * Модель данных рекламного уведомления в ленте.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogAdvert extends FeedDialogBase {
}
