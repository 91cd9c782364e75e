/*
 * Holds the device recognition verdicts from an integrity result as a list of enum constants. JSON
 * reaches the list only through the deviceRecognitionVerdict getter and setter. The setter
 * converts incoming strings and drops nulls and unknown labels. The getter returns the list for
 * output, which Jackson writes as constant names.
 */
package com.dorriren.preggie.data.model.integrity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceIntegrity implements Serializable {
    /**
     * Hidden from Jackson so the accessor pair is the only path for the deviceRecognitionVerdict
     * key.
     */
    @JsonIgnore
    public List<IntegrityDeviceRecognitionVerdict> verdicts;

    public enum IntegrityDeviceRecognitionVerdict {
        MEETS_DEVICE_INTEGRITY("MEETS_DEVICE_INTEGRITY"),
        MEETS_BASIC_INTEGRITY("MEETS_BASIC_INTEGRITY"),
        MEETS_VIRTUAL_INTEGRITY("MEETS_VIRTUAL_INTEGRITY"),
        MEETS_STRONG_INTEGRITY("MEETS_STRONG_INTEGRITY")
        ;

        /**
         * Labels equal constant names, so from() returns the matching constant or null.
         */
        private static final Map<String, IntegrityDeviceRecognitionVerdict> BY_LABEL = new HashMap<>();
        static {
            IntegrityDeviceRecognitionVerdict[] values = values();
            for (IntegrityDeviceRecognitionVerdict v : values) {
                BY_LABEL.put(v.value, v);
            }
        }
        private final String value;

        private IntegrityDeviceRecognitionVerdict(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Finds enum type by label, or null if none of the enum values has such label.
         */
        @Nullable
        public static IntegrityDeviceRecognitionVerdict from(String label) {
            return BY_LABEL.get(label);
        }
    }

    /**
     * Never returns null: a null or empty input gives a new empty list. Known labels keep their
     * order and any duplicates. For example, ["MEETS_BASIC_INTEGRITY", null, "X",
     * "MEETS_DEVICE_INTEGRITY"] becomes [MEETS_BASIC_INTEGRITY, MEETS_DEVICE_INTEGRITY].
     */
    @NonNull
    private List<IntegrityDeviceRecognitionVerdict> getIntegrityDeviceRecognitionVerdict(List<String> deviceRecognitionVerdicts) {
        if (deviceRecognitionVerdicts == null || deviceRecognitionVerdicts.isEmpty()) {
            return new ArrayList<>();
        }
        List<IntegrityDeviceRecognitionVerdict> verdicts = new ArrayList<>();
        for (String deviceRecognitionVerdict : deviceRecognitionVerdicts) {
            if (deviceRecognitionVerdict == null) {
                continue;
            }
            IntegrityDeviceRecognitionVerdict verdict = IntegrityDeviceRecognitionVerdict.from(deviceRecognitionVerdict);
            if (verdict == null) {
                continue;
            }
            verdicts.add(verdict);
        }
        return verdicts;
    }

    /**
     * When the setter never ran, this returns a new empty list without storing it, so adding to
     * that list leaves this object unchanged.
     */
    @JsonProperty("deviceRecognitionVerdict")
    public List<IntegrityDeviceRecognitionVerdict> getDeviceRecognitionVerdict() {
        return verdicts == null ? new ArrayList<>() : verdicts;
    }

    @JsonProperty("deviceRecognitionVerdict")
    public void setDeviceRecognitionVerdict(List<String> deviceRecognitionVerdicts) {
        this.verdicts = getIntegrityDeviceRecognitionVerdict(deviceRecognitionVerdicts);
    }

    /**
     * Prints the list's own text, or null if the setter never ran.
     */
    @Override
    public String toString() {
        return "{" +
                "verdicts=" + verdicts +
                '}';
    }
}
