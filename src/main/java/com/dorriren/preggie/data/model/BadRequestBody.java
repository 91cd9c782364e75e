/*
 * Turns a Retrofit HttpException into an error model. from reads the error body as JSON into code,
 * fields, data, title and description, then always overwrites code with the HTTP status.
 * findFieldCode then looks up per-field integer codes in the fields map. A parse failure is
 * recorded in Crashlytics and leaves an otherwise empty model that still has the status code.
 */
package com.dorriren.preggie.data.model;

import retrofit2.HttpException;
import retrofit2.Response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.ResponseBody;

import okio.BufferedSource;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadRequestBody {

    public int code;

    @Nullable
    public HashMap<String, Object> fields;

    @Nullable
    public BadRequestData data;

    /**
     * error title
     */
    @Nullable
    public String title;

    /**
     * error description
     */
    @Nullable
    public String description;

    @NonNull
    public static BadRequestBody from(@NonNull HttpException exception) {
        // Starts empty, so a missing response or an unreadable body still yields a non-null
        // result.
        BadRequestBody badRequestBody = new BadRequestBody();
        Response<?> response = exception.response();
        if (response == null) {
            return badRequestBody;
        }
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                BufferedSource source = errorBody.source();
                // Buffers the whole body first, so the clone below holds all of it; reading the
                // clone leaves the original buffer unconsumed, so the body can still be read
                // later.
                source.request(Long.MAX_VALUE);
                JsonNode jsonNode = objectMapper.readTree(source.getBuffer().clone().readString(StandardCharsets.UTF_8));
                badRequestBody = objectMapper.readValue(jsonNode.traverse(), BadRequestBody.class);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("can't parse error body", e));
                e.printStackTrace();
            }
        }

        // Runs after parsing, so the HTTP status always replaces any code value that came from the
        // JSON body, e.g. a 400 response stores 400.
        badRequestBody.code = exception.code();

        return badRequestBody;
    }

    @Nullable
    public Integer findFieldCode(String field) {
        if (this.fields != null) {
            Object code = this.fields.get(field);
            // Precondition: the stored value must be an Integer, because any other type makes the
            // cast throw ClassCastException. The method returns null when the key or the whole map
            // is absent.
            return code == null ? null : ((Integer) code);
        }
        return null;
    }

    @Override
    public String toString() {
        return "BadRequestBody{" +
                "code=" + code +
                ", fields=" + fields +
                ", data=" + data +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
