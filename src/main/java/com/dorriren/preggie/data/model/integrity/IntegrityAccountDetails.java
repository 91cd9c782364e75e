/*
 * Carries the account licensing verdict from an integrity result. The accessor pair reads and
 * writes it under the JSON key appLicensingVerdict, mapping between the label and one of three
 * enum constants.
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
@JsonIgnoreProperties(ignoreUnknown=true)
public class IntegrityAccountDetails implements Serializable {
    public IntegrityAccountLicensingVerdict verdict;

    public enum IntegrityAccountLicensingVerdict {
        LICENSED("LICENSED"),
        UNLICENSED("UNLICENSED"),
        UNEVALUATED("UNEVALUATED")
        ;

        /**
         * Built once at class load. Labels equal constant names, so from() returns null for an
         * unknown label where valueOf would throw.
         */
        private static final Map<String, IntegrityAccountLicensingVerdict> BY_LABEL = new HashMap<>();
        static {
            IntegrityAccountLicensingVerdict[] values = values();
            for (IntegrityAccountLicensingVerdict v : values) {
                BY_LABEL.put(v.value, v);
            }
        }
        private final String value;

        private IntegrityAccountLicensingVerdict(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Finds enum type by label, or null if none of the enum values has such label.
         */
        @Nullable
        public static IntegrityAccountLicensingVerdict from(String label) {
            return BY_LABEL.get(label);
        }
    }

    @JsonProperty("appLicensingVerdict")
    public IntegrityAccountLicensingVerdict getAppLicensingVerdict() {
        return verdict;
    }

    /**
     * A null or unknown label ends with verdict null, because the lookup finds no entry. For
     * example, "LICENSED" gives LICENSED and "EXPIRED" gives null.
     */
    @JsonProperty("appLicensingVerdict")
    public void setAppLicensingVerdict(String verdict) {
        if (verdict == null) {
            this.verdict = null;
        }
        this.verdict = IntegrityAccountLicensingVerdict.from(verdict);
    }

    /**
     * Prints only the verdict's constant name, or null.
     */
    @Override
    public String toString() {
        return "{" +
                "verdict=" + verdict +
                '}';
    }
}
