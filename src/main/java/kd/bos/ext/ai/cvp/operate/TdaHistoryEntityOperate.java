/*
 * Opens the text-difference-analysis form as a modal window in place of running the operation, and
 * returns false on every path. It first checks the license. It then reads a JSON entry that is
 * cached per page under "lastTaskId_" plus the page id. If that entry yields both a taskId and a
 * planNumber, the form is asked to show that one task. Otherwise it is fed the current bill's
 * name, number and primary key, plus the plan bound to this entity. Plan lookups throw
 * KDBizException when no plan matches, and the catch blocks turn that exception into a tip
 * notification.
 */
package kd.bos.ext.ai.cvp.operate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.ext.ai.cvp.utils.AiLicenseUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

public class TdaHistoryEntityOperate extends FormOperate {

    private static Log LOGGER = LogFactory.getLog(TdaHistoryEntityOperate.class);

    private static final String FORM_ID = "cvp_tda_info";
    private static final String PAGE_ID = "pageId";
    private static final String BILL_ID = "billid";
    private static final String ACTION_TYPE = "tda_operate_type";
    /**
     * Action type for the bill-based history view. The single-task detail view below is chosen
     * instead when the page cache points at a task.
     */
    private static final String ACTION_TYPE_VALUE = "taskhistoryview";
    private static final String ACTION_TYPE_SHOW_ONE_HISTORY_DETAIL = "tda_show_task";
    private static final String KEY_TDA_PLAN_ID = "tda_plan_id";
    private static final String KEY_TDA_BILL_NUMBER = "tda_bill_number";
    private static final String KEY_TDA_BILL_NAME = "tda_bill_name";
    private static final String TDA_ENTITY_KEY = "cvp_tda_plan";
    private static final String BUSINESS_OBJECT = "businessobject";
    private static final String PAGE_CACHE = "ai_cvp_tda_attachment_source";

    @Override
    protected boolean beforeInvokeOperation(OperationResult result) {
        // The parent class is asked first, so any veto it raises stops the operation before the
        // license check or any query runs.
        if (!super.beforeInvokeOperation(result)) {
            return false;
        }
        try {
            // An invalid license ends the operation with no form and no tip of its own here.
            boolean validLicense = AiLicenseUtils.validLicenseNew(this.getView());
            if (!validLicense) {
                return false;
            }
            final IFormView view = this.getView();
            IDataModel model = view.getModel();

            FormShowParameter formShow = new FormShowParameter();
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("90%");
            styleCss.setHeight("90%");
            formShow.setFormId(FORM_ID);
            formShow.setCustomParam(BUSINESS_OBJECT, this.getEntityId());

            String pageId = view.getPageId();
            // The key includes the page id, so each open page has its own cached task. The value
            // is parsed as a JSON object with "taskId" and "planNumber" fields.
            String cacheTaskInfo = view.getPageCache().get("lastTaskId_" + pageId);
            String planNumber = "";
            String lastTaskId = "";
            long tdaPlanId = 0L;

            // 存在缓存任务号，则直接查看该历史
            if (StringUtils.isNotEmpty(cacheTaskInfo)) {
                JSONObject jsonObject = JSON.parseObject(cacheTaskInfo);
                lastTaskId = jsonObject.getString("taskId");
                planNumber = jsonObject.getString("planNumber");
                // The plan id is resolved only when a plan number was cached. If no cvp_tda_plan
                // has that number, getPlanIdByPlanNumber throws, and the form is never shown.
                if (StringUtils.isNotEmpty(planNumber)) {
                    tdaPlanId = getPlanIdByPlanNumber(planNumber);
                }
            }

            // Both values must be present: a cached taskId without a planNumber falls through to
            // the bill-based branch, as if nothing were cached.
            if (StringUtils.isNotEmpty(lastTaskId) && StringUtils.isNotEmpty(planNumber)) {
                // 查看任务状态对应的任务信息
                formShow.setCustomParam(ACTION_TYPE, ACTION_TYPE_SHOW_ONE_HISTORY_DETAIL);
                formShow.setCustomParam("taskId", lastTaskId);
                formShow.setCustomParam("useTaskId", true);
                // Bill name, number and id are blanked, with billid set to "0", because in this
                // branch the task id, not the current bill, selects what the form shows.
                formShow.setCustomParam(KEY_TDA_BILL_NAME, "");
                formShow.setCustomParam(KEY_TDA_BILL_NUMBER, "");
                formShow.setCustomParam(KEY_TDA_PLAN_ID, tdaPlanId);
                formShow.setCustomParam(BILL_ID, "0");
            } else {
                formShow.setCustomParam("useTaskId", false);
                // Besides filling the bill fields, this resolves the plan through getPlanId. That
                // can throw for an unsaved bill or an entity with no plan, in which case showForm
                // is skipped.
                setFormParam(model, formShow);
            }

            formShow.setCustomParam(PAGE_ID, this.getView().getPageId());
            formShow.getOpenStyle().setShowType(ShowType.Modal);
            formShow.getOpenStyle().setInlineStyleCss(styleCss);
            this.getView().showForm(formShow);
        } catch (KDBizException bizException) {
            String message = bizException.getMessage();
            this.getView().showTipNotification(message);
            LOGGER.error("TDA-文本差异分析-showForm,操作异常:" + message, bizException);
        } catch (Exception e) {
            // Any other failure gets a generic localized tip, and the real message goes only to
            // the log.
            this.getView().showTipNotification(ResManager.loadKDString("文本差异分析比对异常", "TdaEntityOperate_3", "ai-cvp-plugin"));
            LOGGER.error("TDA-文本差异分析-showForm,操作异常: " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Looks up cvp_tda_plan by its number field and returns its id. A missing row, or one whose id
     * reads as 0, is treated as an unconfigured plan.
     */
    private long getPlanIdByPlanNumber(String planNumber) {
        QFilter qFilter = new QFilter("number", "=", planNumber);
        DynamicObject tdaPlanObj = QueryServiceHelper.queryOne(TDA_ENTITY_KEY, "id,number", new QFilter[]{qFilter});
        if (tdaPlanObj == null || tdaPlanObj.getLong("id") == 0) {
            throw new KDBizException(ResManager.loadKDString("未配置差异分析方案，请先配置", "TdaEntityOperate_2", "ai-cvp-plugin"));
        }
        return tdaPlanObj.getLong("id");
    }

    /**
     * Each bill field is read in its own try block, so an entity lacking "name", "number" or a
     * primary key still opens the form with a default for that field.
     */
    private void setFormParam(IDataModel model, FormShowParameter formShow) {
        // The plan is resolved before any field is read, so an unsaved bill or missing plan aborts
        // here.
        long planId = getPlanId();

        String billName;
        try {
            Object billNameLocal = model.getValue("name");
            // Multilingual names come back as OrmLocaleValue, and getLocaleValue picks the text
            // for the current locale. Any other value is stringified, and null becomes "".
            if (billNameLocal instanceof OrmLocaleValue) {
                billName = ((OrmLocaleValue) billNameLocal).getLocaleValue();
            } else {
                billName = billNameLocal == null ? "" : String.valueOf(billNameLocal);
            }
        } catch (Exception e) {
            billName = "";
            LOGGER.info("该单据无名称name属性");
        }

        Object number;
        try {
            // String.valueOf turns a null value into the text "null" rather than "". Only an
            // exception, for example a missing property, yields "".
            number = String.valueOf(model.getValue("number"));
        } catch (Exception e) {
            number = "";
            LOGGER.info("该单据无编码number属性");
        }

        // Defaults to 0, so a failed key read sends billid "0".
        Object pkValue = 0;
        try {
            pkValue = model.getDataEntity().getPkValue();
        } catch (Exception e) {
            LOGGER.info("该单据无主键信息PkValue属性");
        }
        formShow.setCustomParam(KEY_TDA_BILL_NAME, billName);
        formShow.setCustomParam(KEY_TDA_BILL_NUMBER, number);
        formShow.setCustomParam(KEY_TDA_PLAN_ID, planId);
        formShow.setCustomParam(BILL_ID, String.valueOf(pkValue));
        formShow.setCustomParam(ACTION_TYPE, ACTION_TYPE_VALUE);
    }


    /**
     * Confirms the current bill exists in storage by its primary key, then finds the plan whose
     * businessobject field equals this entity id. It throws KDBizException for either failure.
     */
    private long getPlanId() {
        Object billId = this.getView().getModel().getDataEntity().getPkValue();
        String entityKey = this.getEntityId();
        // 判断单据是否已保存
        boolean billExist = QueryServiceHelper.exists(entityKey, billId);
        if (!billExist) {
            throw new KDBizException(ResManager.loadKDString("当前单据内容未保存，请先保存", "TdaEntityOperate_1", "ai-cvp-plugin"));
        }
        QFilter filter = new QFilter("businessobject", "=", entityKey);
        DynamicObject tdaPlanObj = QueryServiceHelper.queryOne(TDA_ENTITY_KEY, "id,number", new QFilter[]{filter});
        if (tdaPlanObj == null || tdaPlanObj.getLong("id") == 0) {
            throw new KDBizException(ResManager.loadKDString("未配置差异分析方案，请先配置", "TdaEntityOperate_2", "ai-cvp-plugin"));
        }
        return tdaPlanObj.getLong("id");
    }
}
