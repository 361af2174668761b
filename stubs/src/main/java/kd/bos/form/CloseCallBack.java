package kd.bos.form;

/**
 * Stand-in for the platform's close callback: the plug-in class to call and the action id.
 */
public class CloseCallBack {
    private final String className;
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }
}
