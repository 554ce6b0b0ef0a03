package pool;

/**
 * Free list of reusable records, capped at 10, guarded by one static lock.
 */
public class ObjectPool {

    private ObjectPool nextPooled;
    public float x;
    public float y;
    public int index;

    private final static Object poolLock = new Object();
    private static ObjectPool poolHead;
    private static int poolSize = 0;

    /**
     * Obtain a new {@link ObjectPool} from the pool of free objects or else create
     * a new one if the pool is empty.
     *
     * @return A new object
     */
    public static ObjectPool obtain() {
        synchronized (poolLock) {
            final ObjectPool m = poolHead;
            if (m != null) {
                poolHead = m.nextPooled;
                m.nextPooled = null;
                --poolSize;
                return m;
            }
        }
        // Created outside the lock; new objects join the pool only through recycle.
        return new ObjectPool();
    }

    /**
     * Past 10 pooled objects this one is dropped. Fields are not reset, so set x, y and index
     * after obtain; recycle an object once and stop using it.
     */
    public void recycle() {
        synchronized (poolLock) {
            if (poolSize < 10) {
                nextPooled = poolHead;
                poolHead = this;
                ++poolSize;
            }
        }
    }
}
