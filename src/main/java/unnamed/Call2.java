package unnamed;

import java.io.IOException;

/**
 * A request that can be executed directly or enqueued with a callback.
 */
public interface Call2<T> extends Cloneable {
  /**
   * Executes the request and returns its response.
   */
  Response2<T> execute() throws IOException;

  /**
   * Schedules the request; the result is passed to the given callback.
   */
  void enqueue(Callback<T> callback);

  /**
   * Cancels the request, if possible.
   */
  void cancel();

  /**
   * Returns true if this call has been canceled.
   */
  boolean isCanceled();

  /**
   * Creates a new, identical call to this one.
   */
  Call2<T> clone();

}
