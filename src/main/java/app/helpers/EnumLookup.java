package app.helpers;

public abstract class EnumLookup {

    /**
     * Matches on toString(), not name(), so an enum overriding toString matches its display text;
     * throws if t is not an enum. Returns the first match, or null when nothing matches, including a null name.
     */
    public static Enum findEnumIgnoreCase(String value, Class t) {
        for (Object o : t.getEnumConstants()) {
            Enum anEnum = (Enum) o;
            if (anEnum.toString().equalsIgnoreCase(value)) return anEnum;
        }
        return null;
    }

}
