/*
 * Converts one object type to another, with list and non-null helpers built on the single abstract
 * map method. The default methods delegate to static helpers in ItemMapperDefaults.
 */
package app.core.mapper;

import java.util.ArrayList;
import java.util.List;

public interface Mapper<FromObject, ToObject> {
    
    public abstract class ItemMapperDefaults {
        
       
        /**
         * Never returns null: a null list gives an empty list, and null results are dropped, so
         * [a, b, c] with b mapping to null gives [map(a), map(c)].
         */
        public static <FromObject, ToObject> List<ToObject> mapList(
                Mapper mapper,
                List<? extends FromObject> fromObjects) {
            List<ToObject> result = new ArrayList<>();
            if (fromObjects != null) {
                for (FromObject fromObject : fromObjects) {
                    ToObject toObject = (ToObject) mapper.map(fromObject);
                    if (toObject != null) {
                        result.add(toObject);
                    }
                }
            }
            return result;
        }
        
       
        /**
         * A null result throws NullPointerException naming the input instead of being returned.
         */
        public static <FromObject, ToObject> ToObject mapNotNullOrThrow(
                Mapper mapper,
                FromObject fromObject) {
            ToObject toObject = (ToObject) mapper.map(fromObject);
            if (toObject == null) {
                throw new NullPointerException("error while mapNotNull() fromObject = " + fromObject);
            }
            return toObject;
        }
    }
   
    ToObject map(FromObject fromObject);
    
    default List<ToObject> map(List<? extends FromObject> fromObjects) {
        return ItemMapperDefaults.mapList(this, fromObjects);
    }
    
    default ToObject mapNotNull(FromObject fromObject) {
        return ItemMapperDefaults.mapNotNullOrThrow(this, fromObject);
    }
}
