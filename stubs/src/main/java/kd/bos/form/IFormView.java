package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

/**
 * Stand-in for the platform's form view.
 */
public interface IFormView {
    IDataModel getModel();

    String getPageId();

    Map<String, String> getPageCache();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showSuccessNotification(String message);
}
