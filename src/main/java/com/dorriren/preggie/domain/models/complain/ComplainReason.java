/*
 * Describes a selectable complaint reason: a ReasonType plus a title, a subtitle and two flags,
 * needSend and needDescription, all set together by the full constructor.
 */
package com.dorriren.preggie.domain.models.complain;

public class ComplainReason implements ComplainItem {

    public String title;
    public String subtitle;
    public boolean needSend;
    public boolean needDescription;
    public ReasonType reasonType;

    public ComplainReason() {
    }

    public ComplainReason(ReasonType reasonType,
                          String title,
                          String subtitle,
                          boolean needSend,
                          boolean needDescription) {
        this.reasonType = reasonType;
        this.title = title;
        this.subtitle = subtitle;
        this.needSend = needSend;
        this.needDescription = needDescription;
    }

    @Override
    public String toString() {
        // The reasonType part prints the enum constant name, such as SPAM, not its getValue string
        // "spam".
        return "ComplainReason{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", needSend=" + needSend +
                ", needDescription=" + needDescription +
                ", reasonType=" + reasonType +
                '}';
    }

    /**
     * Each constant carries a lowercase string, SPAM as "spam" and OTHER as "other", returned by
     * getValue.
     */
    public enum ReasonType {
        SPAM("spam"), OTHER("other");

        final String value;

        ReasonType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
