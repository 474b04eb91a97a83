package fragment;

// A marker: the messenger's handle for the queue that a handler runs on.
public interface TaskQueue {
}
