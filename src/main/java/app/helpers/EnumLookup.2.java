package app.helpers;

public abstract class EnumLookup {

    /**
     * Matches on toString(), not name(), so overridden toString values are what get compared.
     * Returns the first match, or null when nothing matches, including a null name.
     */
    public static <T extends Enum<T>> Enum findEnumIgnoreCase(String name, Class<T> enumType){
        T[] list = enumType.getEnumConstants();
        for(T t : list){
            if(t.toString().equalsIgnoreCase(name)){
                return t;
            }
        }
        return null;
    }
}
