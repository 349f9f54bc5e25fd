package unnamed;

/**
 * Single-method function type. apply itself declares no throws clause.
 */
public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
  TResult apply(TInput input);
}
