package kd.bos.exception;

/**
 * Stand-in for the platform's business exception.
 */
public class KDBizException extends KDException {
    private static final ErrorCode BIZ = new ErrorCode("bos.bizException", "%s");

    public KDBizException(String message) {
        super(BIZ, message);
    }

    public KDBizException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }
}
