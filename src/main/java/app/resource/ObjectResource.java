package app.resource;

import G1.v_2;

import a2.k_2;

public abstract class ObjectResource implements v_2 {
    protected final Object data;

    /**
     * The wrapped object is passed through k_2.d before being stored, and getSize always reports 1
     * whatever the object is.
     */
    public ObjectResource(Object object) {
        this.data = k_2.d(object);
    }

    public final Object get() {
        return this.data;
    }

    public final int getSize() {
        return 1;
    }

    public void a() {
    }

    @Override
    public Class b() {
        // Reports the runtime class of the stored object, not a declared type.
        return this.data.getClass();
    }
}
