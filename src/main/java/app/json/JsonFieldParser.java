package app.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yandex.div.internal.parser.JsonParser;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.TypeHelper;
import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.ParsingExceptionKt;

import com.yandex.div.json.expressions.ExpressionList;

import com.yandex.div.json.ParsingEnvironment;

public abstract class JsonFieldParser {

    /**
     * Shared result around the immutable Collections.emptyList, returned for every empty array.
     * Callers must not add to its list.
     */
    private static final ExpressionList emptyResult = new com.yandex.div.json.expressions.ConstantExpressionList(Collections.emptyList());

    private static ExpressionList getEmptyResult() {
        return emptyResult;
    }

    // JSON null → Java null
    private static Object arrayValueOrNull(JSONArray array, int index) {
        // opt returns null past the end, so an out-of-range index and a JSON null look the same.
        Object obj = array.opt(index);
        return obj == JSONObject.NULL ? null : obj;
    }

    private static Object objectValueOrNull(JSONObject obj, String key) {
        // An absent key and an explicit JSON null both give null, so required parsing rejects both
        // and optional parsing skips both.
        Object value = obj.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    // ------------------------------------------------------------------
    // parseRequired
    // ------------------------------------------------------------------

    /** Convenience overload — uses the default mapper and validator. */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseRequired(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck
    ) {
        // JsonParser.doNotConvert() and JsonParser.alwaysValid() are the default mapper and validator used by every overload in this
        // class.
        return parseRequiredValidated(context, data, property, typeCheck, JsonParser.doNotConvert(), JsonParser.alwaysValid());
    }

    /** Convenience overload — uses the default validator but a custom mapper. */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseRequiredMapped(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper
    ) {
        return parseRequiredValidated(context, data, property, typeCheck, mapper, JsonParser.alwaysValid());
    }

    /**
     * Parses a required property, applies {@code mapper} to the raw value,
     * type-checks with {@code typeCheck}, and validates with {@code validator}.
     * Throws on any failure.
     *
     * @param context    parsing context providing the error logger
     * @param data       source JSON object
     * @param property   key to look up
     * @param typeCheck  checks the type of the mapped value
     * @param mapper     transforms the raw JSON value
     * @param validator  validates the mapped value
     */
    public static com.yandex.div.json.expressions.Expression parseRequiredValidated(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            ValueValidator validator
    ) {
        // Every error raised below names the raw JSON value, not the mapped one.
        Object value = objectValueOrNull(data, property);

        // Checked before the deferred test, so a null never becomes a deferred value.
        if (value == null) {
            throw ParsingExceptionKt.missingValue(data, property);
        }

        // Values that need later resolution are kept as raw strings.
        if (com.yandex.div.json.expressions.Expression.mayBeExpression(value)) {
            // Mapper, validator and type check are not run now. They are stored in the deferred
            // value together with context.getLogger() and no default.
            return new com.yandex.div.json.expressions.Expression.MutableExpression(property, value.toString(), mapper, validator, context.getLogger(), typeCheck, null);
        }

        // Apply mapper
        Object mapped;
        try {
            // A ClassCastException from the mapper is reported like a failed type check (ParsingExceptionKt.x).
            // Any other exception is wrapped with its cause by ParsingExceptionKt.k.
            mapped = mapper.invoke(value);
        } catch (ClassCastException e) {
            throw ParsingExceptionKt.typeMismatch(data, property, value);
        } catch (Exception e) {
            throw ParsingExceptionKt.invalidValue(data, property, value, e);
        }

        // A null mapping and a validator rejection both raise ParsingExceptionKt.j.
        if (mapped == null) {
            throw ParsingExceptionKt.invalidValue(data, property, value);
        }
        // The type check runs first, so the validator only sees values of the checked type. A
        // ClassCastException from the validator still counts as a type error.
        if (!typeCheck.isTypeValid(mapped)) {
            throw ParsingExceptionKt.typeMismatch(data, property, value);
        }
        try {
            if (!validator.isValid(mapped)) {
                throw ParsingExceptionKt.invalidValue(data, property, value);
            }
        } catch (ClassCastException e) {
            throw ParsingExceptionKt.typeMismatch(data, property, value);
        }

        return com.yandex.div.json.expressions.Expression.constant(mapped);
    }

    /** Convenience overload with a custom validator but the default mapper. */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseRequiredWithValidator(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            ValueValidator validator
    ) {
        return parseRequiredValidated(context, data, property, typeCheck, JsonParser.doNotConvert(), validator);
    }

    // ------------------------------------------------------------------
    // parseOptional
    // ------------------------------------------------------------------

    /**
     * Parses an optional property. Returns {@code null} if the property is absent.
     * Errors are reported rather than thrown.
     */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptional(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck
    ) {
        return parseOptionalImpl(context, data, property, typeCheck,
                JsonParser.doNotConvert(), JsonParser.alwaysValid(), null);
    }

    /** Optional overload — custom mapper, default validator. */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptionalMapped(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper
    ) {
        return parseOptionalImpl(context, data, property, typeCheck,
                mapper, JsonParser.alwaysValid(), null);
    }

    /** Optional overload — custom mapper, custom validator. */
    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptionalValidated(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            ValueValidator validator
    ) {
        return parseOptionalImpl(context, data, property, typeCheck, mapper, validator, null);
    }

    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptionalImpl(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            ValueValidator validator,
            com.yandex.div.json.expressions.Expression defaultValue
    ) {
        Object value = objectValueOrNull(data, property);

        // Absent or JSON null returns null without reporting anything.
        if (value == null) {
            return null;
        }

        if (com.yandex.div.json.expressions.Expression.mayBeExpression(value)) {
            // defaultValue is used only here. Absence and every failure below return null, not the
            // default.
            return new com.yandex.div.json.expressions.Expression.MutableExpression(property, value.toString(), mapper, validator, context.getLogger(), typeCheck, defaultValue);
        }

        Object mapped;
        try {
            mapped = mapper.invoke(value);
        } catch (ClassCastException e) {
            // Failures mirror parseRequiredValidated but are reported to context.getLogger() and return
            // null, so the return value alone cannot tell absence from rejection.
            context.getLogger().c(ParsingExceptionKt.typeMismatch(data, property, value));
            return null;
        } catch (Exception e) {
            context.getLogger().c(ParsingExceptionKt.invalidValue(data, property, value, e));
            return null;
        }

        if (mapped == null) {
            context.getLogger().c(ParsingExceptionKt.invalidValue(data, property, value));
            return null;
        }
        if (!typeCheck.isTypeValid(mapped)) {
            context.getLogger().c(ParsingExceptionKt.typeMismatch(data, property, value));
            return null;
        }
        try {
            if (!validator.isValid(mapped)) {
                context.getLogger().c(ParsingExceptionKt.invalidValue(data, property, value));
                return null;
            }
        } catch (ClassCastException e) {
            context.getLogger().c(ParsingExceptionKt.typeMismatch(data, property, value));
            return null;
        }

        return com.yandex.div.json.expressions.Expression.constant(mapped);
    }

    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptionalMappedWithDefault(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            com.yandex.div.json.expressions.Expression defaultValue
    ) {
        return parseOptionalImpl(context, data, property, typeCheck,
                mapper, JsonParser.alwaysValid(), defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static com.yandex.div.json.expressions.Expression parseOptionalValidatedWithDefault(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            ValueValidator validator,
            com.yandex.div.json.expressions.Expression defaultValue
    ) {
        return parseOptionalImpl(context, data, property, typeCheck,
                JsonParser.doNotConvert(), validator, defaultValue);
    }

    // ------------------------------------------------------------------
    // parseArray
    // ------------------------------------------------------------------

    /**
     * Parses a JSON array property.
     *
     * Semantics:
     * - {@code null} items and items mapped to {@code null} are skipped.
     * - If any item is kept as a raw string for later resolution, returns {@link com.yandex.div.json.expressions.MutableExpressionList}.
     * - Empty array → runs {@code listValidator} on an empty list and returns the shared empty result.
     * - Otherwise → returns {@link com.yandex.div.json.expressions.ConstantExpressionList}, or {@code null} if {@code listValidator} rejects the list.
     *
     * @param context        parsing context
     * @param data           source JSON object
     * @param property       key of the array property
     * @param typeCheck      type check applied to each mapped item
     * @param mapper         transforms each raw JSON item
     * @param listValidator  validator applied to the resulting list
     *
     * @return the parsed list, or {@code null} if the array is absent or rejected
     */
    @SuppressWarnings("unchecked")
    public static ExpressionList parseArray(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            ListValidator listValidator
    ) {
        // JsonParser.alwaysValid() becomes the per-item validator, while listValidator checks the whole list.
        return parseArrayImpl(context, data, property, typeCheck,
                mapper, listValidator, JsonParser.alwaysValid());
    }

    @SuppressWarnings("unchecked")
    public static ExpressionList parseArrayImpl(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            TypeHelper typeCheck,
            kotlin.jvm.functions.Function1 mapper,
            ListValidator listValidator,
            ValueValidator validator
    ) {
        // optJSONArray gives null both for a missing key and for a value that is not an array, so
        // a scalar there is dropped without an error.
        JSONArray array = data.optJSONArray(property);
        if (array == null) {
            return null; // absent key
        }

        int length = array.length();
        if (length == 0) {
            // Empty array — run the list validator on an empty list; the empty result is returned either way.
            List empty = Collections.emptyList();
            try {
                if (!listValidator.isValid(empty)) {
                    context.getLogger().c(ParsingExceptionKt.invalidValue(data, property, empty));
                    return getEmptyResult();
                }
            } catch (ClassCastException e) {
                context.getLogger().c(ParsingExceptionKt.typeMismatch(data, property, empty));
                return getEmptyResult();
            }
            return getEmptyResult();
        }

        // Sized for the source length. Skipped items make the result shorter, so result positions
        // can differ from source indices. Example: [a, null, b] where b fails validation yields a
        // one-item list holding the mapped a.
        List<Object> items = new ArrayList<>(length);
        boolean hasUnmappedElement = false;
        com.yandex.div.json.ParsingErrorLogger errors = null;

        for (int i = 0; i < length; i++) {
            Object raw = arrayValueOrNull(array, i);
            if (raw == null) {
                // Silently skip null items.
                continue;
            }

            if (com.yandex.div.json.expressions.Expression.mayBeExpression(raw)) {
                // Deferred items are not mapped or validated now. Their path names the source
                // index, so property "tags" at index 2 gives "tags[2]". errors is fetched once and
                // shared by every deferred item.
                hasUnmappedElement = true;
                if (errors == null) {
                    errors = context.getLogger();
                }
                items.add(new com.yandex.div.json.expressions.Expression.MutableExpression(
                        property + "[" + i + "]",
                        raw.toString(),
                        mapper,
                        validator,
                        errors,
                        typeCheck,
                        null
                ));
            } else {
                Object mapped;
                try {
                    mapped = mapper.invoke(raw);
                    // An item mapped to null is dropped without a report, unlike in the scalar
                    // parsers.
                    if (mapped == null) {
                        continue;
                    }
                } catch (ClassCastException e) {
                    // Item errors carry the array and the source index. Validator failures report
                    // the mapped value, while mapper and type-check failures report the raw one.
                    context.getLogger().c(ParsingExceptionKt.typeMismatch(array, property, i, raw));
                    continue;
                } catch (Exception e) {
                    context.getLogger().c(ParsingExceptionKt.invalidValue(array, property, i, raw, e));
                    continue;
                }

                if (!typeCheck.isTypeValid(mapped)) {
                    context.getLogger().c(ParsingExceptionKt.typeMismatch(array, property, i, raw));
                    continue;
                }
                try {
                    if (!validator.isValid(mapped)) {
                        context.getLogger().c(ParsingExceptionKt.invalidValue(array, property, i, mapped));
                        continue;
                    }
                } catch (ClassCastException e) {
                    context.getLogger().c(ParsingExceptionKt.typeMismatch(array, property, i, mapped));
                    continue;
                }

                items.add(mapped);
            }
        }

        // listValidator is not run in this branch. It is handed to com.yandex.div.json.expressions.MutableExpressionList instead.
        if (hasUnmappedElement) {
            // Wrap plain values so that the list holds only com.yandex.div.json.expressions.Expression items.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object item = items.get(i);
                if (!(item instanceof com.yandex.div.json.expressions.Expression)) {
                    items.set(i, com.yandex.div.json.expressions.Expression.constant(item));
                }
            }
            return new com.yandex.div.json.expressions.MutableExpressionList(property, items, listValidator, context.getLogger());
        }

        // All items were resolved; run the list validator.
        try {
            // A rejected non-empty list yields null, while a rejected empty list still yields the
            // shared empty result.
            if (!listValidator.isValid(items)) {
                context.getLogger().c(ParsingExceptionKt.invalidValue(data, property, items));
                return null;
            }
        } catch (ClassCastException e) {
            context.getLogger().c(ParsingExceptionKt.typeMismatch(data, property, items));
            return null;
        }

        return new com.yandex.div.json.expressions.ConstantExpressionList(items);
    }

    // ------------------------------------------------------------------
    // putValue / putArray
    // ------------------------------------------------------------------

    /**
     * Writes a {@code com.yandex.div.json.expressions.Expression} value back to a JSONObject using the default mapper.
     *
     * @param property the JSON key to write
     */
    public static void putValue(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            com.yandex.div.json.expressions.Expression value
    ) {
        putValueMapped(context, data, property, value, JsonParser.doNotConvert());
    }

    /**
     * Writes a {@code com.yandex.div.json.expressions.Expression} value back to a JSONObject using {@code mapper};
     * unresolved values are written as they are.
     */
    public static void putValueMapped(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            com.yandex.div.json.expressions.Expression value,
            kotlin.jvm.functions.Function1 mapper
    ) {
        // A null value writes nothing, so any existing entry under property stays.
        if (value == null) {
            return;
        }
        Object raw = value.getRawValue();
        boolean isDeferred = value instanceof com.yandex.div.json.expressions.Expression.MutableExpression;

        // Only JSONException is caught and reported. An exception from the mapper reaches the
        // caller.
        try {
            if (isDeferred) {
                data.put(property, raw);
            } else {
                data.put(property, mapper.invoke(raw));
            }
        } catch (JSONException e) {
            context.getLogger().c(e);
        }
    }

    /**
     * Writes a {@code ExpressionList} back to a JSONObject as a JSON array
     * using {@code mapper} to convert each resolved element.
     *
     * @param property the JSON key to write
     */
    @SuppressWarnings("unchecked")
    public static void putArray(
            ParsingEnvironment context,
            JSONObject data,
            String property,
            ExpressionList list,
            kotlin.jvm.functions.Function1 mapper
    ) {
        if (list == null) {
            return;
        }

        // An empty com.yandex.div.json.expressions.ConstantExpressionList still writes an empty array, but an empty com.yandex.div.json.expressions.MutableExpressionList writes nothing. A list
        // of any other type also writes nothing.
        if (list instanceof com.yandex.div.json.expressions.ConstantExpressionList) {
            // All items are resolved.
            List<Object> listResult = list.evaluate(com.yandex.div.json.expressions.ExpressionResolver.EMPTY);
            int n = listResult.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < n; i++) {
                // Mapper exceptions here are not caught. Only the final put reports a
                // JSONException.
                array.put(mapper.invoke(listResult.get(i)));
            }
            try {
                data.put(property, array);
            } catch (JSONException e) {
                context.getLogger().c(e);
            }
        } else if (list instanceof com.yandex.div.json.expressions.MutableExpressionList) {
            // Items of type com.yandex.div.json.expressions.Expression.ConstantExpression are mapped, the others are written as they are.
            List items = ((com.yandex.div.json.expressions.MutableExpressionList) list).getExpressions();
            if (items.isEmpty()) {
                return;
            }

            int n = items.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < n; i++) {
                // Every item of a com.yandex.div.json.expressions.MutableExpressionList must be a com.yandex.div.json.expressions.Expression. parseArrayImpl ensures this for the
                // lists it builds by wrapping plain values.
                com.yandex.div.json.expressions.Expression item = (com.yandex.div.json.expressions.Expression) items.get(i);
                if (item instanceof com.yandex.div.json.expressions.Expression.ConstantExpression) {
                    array.put(mapper.invoke(item.evaluate(com.yandex.div.json.expressions.ExpressionResolver.EMPTY)));
                } else {
                    array.put(item.getRawValue());
                }
            }
            try {
                data.put(property, array);
            } catch (JSONException e) {
                context.getLogger().c(e);
            }
        }
    }
}
