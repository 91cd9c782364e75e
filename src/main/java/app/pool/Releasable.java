package app.pool;

/**
 * Tracks whether a pooled object has been released, so that accesses to
 * released objects can be detected.
 */
public abstract class Releasable {

	/**
	 * The private constructor means only nested classes in this file can subclass it, and
	 * instances come only from create().
	 */
	private Releasable() {
	}

	/**
	 * Creates a new releasable object.
	 */
	public static Releasable create() {
		return new ReleasableImpl();
	}

	/**
	 * Sets the releasable state of the object.
	 *
	 * @param isReleased true if the object is released
	 */
	abstract void setReleased(boolean isReleased);

	/**
	 * Called to verify that the underlying object is not released.
	 *
	 * @throws IllegalStateException if the object has been released.
	 */
	public abstract void verifyNotReleased();

	/**
	 * The minimal releasable object implementation.
	 */
	private static class ReleasableImpl extends Releasable {

		/**
		 * volatile so a release made on one thread is seen by verifyNotReleased on another.
		 */
		private volatile boolean mIsReleased;

		ReleasableImpl() {
			super();
		}

		@Override
		public void setReleased(boolean isReleased) {
			mIsReleased = isReleased;
		}

		@Override
		public void verifyNotReleased() {
			// Only fails between setReleased(true) and the next setReleased(false); a new object
			// starts as not released.
			if (mIsReleased) {
				throw new IllegalStateException("Already released");
			}
		}
	}
}
