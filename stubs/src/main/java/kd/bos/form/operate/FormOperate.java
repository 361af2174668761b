package kd.bos.form.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

/**
 * Stand-in for the platform's form operation: the host gives it its view and entity id, then
 * invokes it.
 */
public class FormOperate {
    private IFormView view;
    private String entityId;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    protected boolean beforeInvokeOperation(OperationResult result) {
        return true;
    }

    /**
     * Returns whether the operation may go on, as beforeInvokeOperation decides.
     */
    public boolean invokeOperation() {
        return beforeInvokeOperation(new OperationResult());
    }
}
