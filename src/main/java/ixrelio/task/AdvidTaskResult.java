/*
 * Callback that AdvidTask calls on the UI thread with the non-null advertising ID string.
 */
package ixrelio.task;

public interface AdvidTaskResult<T> {
    void taskFinish(T result);
}
