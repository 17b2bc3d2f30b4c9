package stdlib.coroutines;

/** What a block runs with: elements found by their type, such as its job. */
public interface CoroutineContext {
    /**
     * Holds nothing, so EMPTY.plus(other) finds exactly what other holds.
     */
    CoroutineContext EMPTY = new CoroutineContext() {
        @Override
        public <E> E get(Class<E> type) {
            return null;
        }
    };

    /** The element of the given type held in this context, or null. */
    <E> E get(Class<E> type);

    /** This context with the other's elements added; the other's win where both hold one. */
    default CoroutineContext plus(CoroutineContext other) {
        CoroutineContext self = this;
        return new CoroutineContext() {
            @Override
            public <E> E get(Class<E> type) {
                // The lookup tries other first and falls back to this one only when other returns
                // null.
                E element = other.get(type);
                return element != null ? element : self.get(type);
            }
        };
    }
}
