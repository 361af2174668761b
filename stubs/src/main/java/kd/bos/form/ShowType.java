package kd.bos.form;

/**
 * Stand-in for the platform's show types.
 */
public enum ShowType {
    Modal
}
