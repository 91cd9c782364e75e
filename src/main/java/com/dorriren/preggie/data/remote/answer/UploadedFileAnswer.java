/*
 * Server reply to a file upload, giving the stored file's url and name, plus whatever BaseAnswer
 * adds.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

/**
 * Ответ сервера на запрос загрузки файла
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadedFileAnswer extends BaseAnswer {

    public String url;
    /**
     * The JSON key is the all-lowercase filename.
     */
    @JsonProperty("filename")
    public String fileName;

}
