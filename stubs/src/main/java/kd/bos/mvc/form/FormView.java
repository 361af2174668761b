package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * Stand-in for the platform's form view: it keeps the forms shown and the notifications, for the
 * host to print.
 */
public class FormView implements IFormView {
    private final IDataModel model;
    private final String pageId = UUID.randomUUID().toString();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();

    public FormView(IDataModel model) {
        this.model = model;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // This stub only records the form for the host to print, unlike the platform's view, which
        // opens the form in the client.
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String message) {
        // Notifications are only collected here for the host to print; the platform shows them to
        // the user.
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getNotifications() {
        return notifications;
    }
}
