package app.request;

/**
 * Base of typed requests: {@code T} is the concrete request type, {@code R} the result type.
 */
public abstract class BaseRequest<T extends BaseRequest<T, R>, R> {
}
