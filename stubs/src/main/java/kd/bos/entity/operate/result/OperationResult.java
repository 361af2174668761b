package kd.bos.entity.operate.result;

/**
 * Stand-in for the platform's operation result.
 */
public class OperationResult {
}
