package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public abstract class ObjectResource implements Resource {
    protected final Object data;

    /**
     * The wrapped object is passed through Preconditions.checkNotNull before being stored, and getSize always reports 1
     * whatever the object is.
     */
    public ObjectResource(Object object) {
        this.data = Preconditions.checkNotNull(object);
    }

    public final Object get() {
        return this.data;
    }

    public final int getSize() {
        return 1;
    }

    public void recycle() {
    }

    @Override
    public Class getResourceClass() {
        // Reports the runtime class of the stored object, not a declared type.
        return this.data.getClass();
    }
}
