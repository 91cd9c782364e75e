/*
 * Wraps one non-null boolean, number or string as a JSON tree value and converts it on demand to
 * the other forms. Numbers held as strings are read later, through ParsedNumber or NumberParser,
 * so numeric getters work from the text. equals and hashCode compare numbers by value, not by
 * boxed type. Integral kinds compare as long or BigInteger, and other numbers compare as double or
 * BigDecimal. The two methods have to stay in step with each other.
 */
package json;

import internal.NumberParser;
import internal.ParsedNumber;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    /**
     * Integral means BigInteger, Long, Integer, Short or Byte. BigDecimal, Double, Float and any
     * other Number subclass count as non-integral.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        Object v = primitive.value;
        if (v instanceof Number) {
            Number number = (Number) v;
            return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        Object v = this.value;
        if (v == null) {
            return other.value == null;
        } else if (isIntegral(this) && isIntegral(other)) {
            // Two integral values compare exactly: through BigInteger if either side is one,
            // otherwise as longs, so Integer 5 equals Long 5.
            if ((v instanceof BigInteger) || (other.value instanceof BigInteger)) {
                return getAsBigInteger().equals(other.getAsBigInteger());
            }
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        } else if ((v instanceof Number) && (other.value instanceof Number)) {
            // At least one side is non-integral here. Unless both are BigDecimal, they compare as
            // doubles, with two NaNs counted equal. For example, Double 1.0 and Integer 1 both
            // become 1.0 and are equal.
            if (!(v instanceof BigDecimal) || !(other.value instanceof BigDecimal)) {
                double d = getAsDouble();
                double otherD = other.getAsDouble();
                return d== otherD || (Double.isNaN(d) && Double.isNaN(otherD));
            }
            // compareTo ignores scale, so BigDecimal 1.0 and 1.00 are equal here, although
            // BigDecimal.equals would call them different.
            return getAsBigDecimal().compareTo(other.getAsBigDecimal()) == 0;
        } else {
            // Booleans and strings use their own equals, so the string "1" is not equal to the
            // number 1.
            return v.equals(other.value);
        }
    }

    @Override
    public int hashCode() {
        long j;
        Object obj = this.value;
        if (obj == null) {
            return 31;
        }

        // Integral values hash from their long value, matching the long comparison in equals; a
        // BigInteger larger than a long keeps only its low 64 bits.
        if (isIntegral(this)) {
            j = getAsNumber().longValue();
        } else {
            if (!(obj instanceof Number)) {
                return obj.hashCode();
            }
            // Other numbers hash their double bits, so values that are equal as doubles hash
            // alike.
            j = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        // Folds the 64 bits into an int, the same way Long.hashCode does.
        return (int) (j ^ (j >>> 32));
    }

    public BigDecimal getAsBigDecimal() {
        Object v = this.value;
        // Any non-BigDecimal value is parsed from its getAsString text.
        return v instanceof BigDecimal ? (BigDecimal) v : NumberParser.parseBigDecimal(getAsString());
    }

    public BigInteger getAsBigInteger() {
        Object v = this.value;
        // A BigInteger is returned as it is, and other integral kinds widen exactly through long.
        // Anything else, such as Double 2.0 or the string "12", is parsed from its text.
        return v instanceof BigInteger ? (BigInteger) v : isIntegral(this) ? BigInteger.valueOf(getAsNumber().longValue()) : NumberParser.parseBigInteger(getAsString());
    }

    public boolean getAsBoolean() {
        if (isBoolean()) {

            return ((Boolean) this.value);
        }
        // Non-boolean values are read from their text, so only a case-insensitive "true" gives
        // true; the number 1 gives false.
        return Boolean.parseBoolean(getAsString());
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public Number getAsNumber() {
        Object v = this.value;
        if (v instanceof Number) {

            return (Number) v;
        } else if (v instanceof String) {

            // A string value is wrapped in a new ParsedNumber on each call instead of being parsed
            // here.
            return new ParsedNumber((String) this.value);
        } else {
            // A boolean value has no number form and ends up here.
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
    }

    public String getAsString() {
        Object v = this.value;
        if (v instanceof Number) {

            return getAsNumber().toString();
        } else if (v instanceof String) {

            return (String) this.value;
        } else if (isBoolean()) {
            return ((Boolean) v).toString();
        } else {
            // Cannot be reached while every constructor stores a non-null Boolean, Number or
            // String.
            throw new AssertionError("Unexpected value type: " + this.value.getClass());
        }
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }

    public JsonPrimitive(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }
}
