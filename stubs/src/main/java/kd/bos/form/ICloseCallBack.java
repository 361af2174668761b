package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

/**
 * Stand-in for the platform's close callback plug-in.
 */
public interface ICloseCallBack {
    void closedCallBack(ClosedCallBackEvent evt);
}
