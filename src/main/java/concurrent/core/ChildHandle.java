package concurrent.core;

/** A job attached to a parent job: cancelled with it; dispose detaches it. */
public interface ChildHandle extends Job, DisposableHandle {
}
