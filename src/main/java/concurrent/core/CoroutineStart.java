package concurrent.core;

/** DEFAULT runs the block at once; LAZY waits for {@link Job#start()}. */
public enum CoroutineStart {
    /**
     * Builders starts every job except a LAZY one at once, on the calling thread.
     */
    DEFAULT, LAZY
}
