/*
 * Carries the app part of an integrity result: package name, certificate digest, version code and
 * recognition verdict. The verdict crosses JSON as appRecognitionVerdict through the getter and
 * setter, which map between the label and an enum constant.
 */
package com.dorriren.preggie.data.model.integrity;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppIntegrity implements Serializable {
    public String packageName;
    public String certificateSha256Digest;
    public AppRecognitionVerdict verdict;
    public int versionCode;

    public enum AppRecognitionVerdict {
        MEETS_DEVICE_INTEGRITY("MEETS_DEVICE_INTEGRITY"),
        MEETS_BASIC_INTEGRITY("MEETS_BASIC_INTEGRITY"),
        MEETS_VIRTUAL_INTEGRITY("MEETS_VIRTUAL_INTEGRITY"),
        MEETS_STRONG_INTEGRITY("MEETS_STRONG_INTEGRITY")
        ;

        /**
         * Filled once at class load. Each label equals its constant name, so from() matches known
         * labels but returns null for unknown ones where valueOf would throw.
         */
        private static final Map<String, AppRecognitionVerdict> BY_LABEL = new HashMap<>();
        static {
            AppRecognitionVerdict[] values = values();
            for (AppRecognitionVerdict v : values) {
                BY_LABEL.put(v.value, v);
            }
        }
        private final String value;

        private AppRecognitionVerdict(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Finds enum type by label, or null if none of the enum values has such label.
         */
        @Nullable
        public static AppRecognitionVerdict from(String label) {
            return BY_LABEL.get(label);
        }
    }

    @JsonProperty("appRecognitionVerdict")
    public AppRecognitionVerdict getAppRecognitionVerdict() {
        return verdict;
    }

    /**
     * A null or unrecognised label leaves verdict null, because the map holds no such key. An
     * unfamiliar label is therefore read without failing.
     */
    @JsonProperty("appRecognitionVerdict")
    public void setAppRecognitionVerdict(String verdict) {
        if (verdict == null) {
            this.verdict = null;
        }
        this.verdict = AppRecognitionVerdict.from(verdict);
    }

    /**
     * Shows only the verdict's constant name, or null.
     */
    @Override
    public String toString() {
        return "{" +
                "verdict=" + verdict +
                '}';
    }
}
