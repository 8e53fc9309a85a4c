package app.request;

/**
 * {@link BaseRequest} bound to a concrete {@code TranscodeType}.
 *
 * @param <TranscodeType> 请求结果的类型
 */
public final class TypedRequest<TranscodeType> extends BaseRequest<TypedRequest<TranscodeType>, TranscodeType> {
}
