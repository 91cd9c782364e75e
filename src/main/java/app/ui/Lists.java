package app.ui;

import com.dorriren.preggie.data.ListUtils;

import java.util.List;

public abstract class Lists {
    public static List listOf(Object a, Object b) {
        return ListUtils.toUnmodifiableList(new Object[]{a, b});
    }
}
