package unnamed;

/**
 * Single-method function type whose apply may throw TException.
 */
public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
  TResult apply(TInput input) throws TException;
}
