/*
 * Runs a document information-extraction flow for a saved bill and writes the extracted values
 * back into that bill. Before the operation, it checks the license, that the bill is saved, that
 * an enabled extraction template exists, and that a relation config is set for this entity. Each
 * check after the license check shows its own tip when it fails. It then opens cvp_ie_info as a
 * modal window with the bill details and template id, and registers a close callback under
 * ACTION_ID. When that form closes with return data, closedCallBack deserializes it and fills text
 * fields first, then tables, through CommonOperate. beforeInvokeOperation returns false on every
 * path.
 */
package kd.bos.ext.ai.cvp.operate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.ai.cvp.entity.ResultData;
import kd.bos.ext.ai.cvp.entity.distinguish.AlgoData;
import kd.bos.ext.ai.cvp.utils.AiLicenseUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Implementing ICloseCallBack lets the CloseCallBack registered below route the extraction form's
 * close event back to closedCallBack.
 */
public class TieEntityOperate extends FormOperate implements ICloseCallBack {
    private static Log logger = LogFactory.getLog(TieEntityOperate.class);
    private static final String MOULD_FORM_ID = "cvp_ie_mouldplan";
    private static final String TIE_RELATECONFIG_ENTITY = "cvp_ie_relateconfig";
    private static final String FORM_ID = "cvp_ie_info";
    private static final String ACTION_TYPE = "ie_operate_type";
    private static final String ACTION_TYPE_VALUE = "ie_create_task";
    private static final String BILL_ID = "billid";
    private static final String BILL_NAME = "billName";
    private static final String BILL_NUMBER = "billNumber";
    private static final String BUSINESS_OBJECT = "businessobject";
    private static final String PAGE_ID = "pageId";
    private static final String MOULD_ID = "mouldId";
    /**
     * This value is used both when registering the callback and when matching it in
     * closedCallBack, so the two must stay equal.
     */
    private static final String ACTION_ID = "infoExtract";
    private static final String KEY_RELATECONFIG_BUSOBJ = "businessobj";

    @Override
    protected boolean beforeInvokeOperation(OperationResult result) {
        if (!super.beforeInvokeOperation(result)) {
            return false;
        }

        // 检验授权许可
        if (!AiLicenseUtils.validLicenseNew(getView())) {
            return false;
        }
        // 校验该单据是否被保存，判断能否提任务
        boolean isSaved = isSaved();
        if (!isSaved) {
            logger.error("未保存单据，不允许开始提取。");
            return false;
        }
        String entityId = getEntityId();
        // 查询模板
        DynamicObject mouldObj = queryMould();
        if (mouldObj == null) {
            return false;
        }
        // 校验关联配置
        boolean relateConfigFlag = validRelationConfig(entityId);
        if (!relateConfigFlag) {
            return false;
        }

        // 获取name属性
        String billName = getBillName(getView().getModel());

        // 获取number属性
        Object billNumber = getBillNumber(getView().getModel());

        // 下面是弹出层
        FormShowParameter formShow = new FormShowParameter();
        formShow.setFormId(FORM_ID);
        formShow.setCustomParam(ACTION_TYPE, ACTION_TYPE_VALUE);
        // The primary key is passed as its own object here, not converted to a string.
        formShow.setCustomParam(BILL_ID, getView().getModel().getDataEntity().getPkValue());
        formShow.setCustomParam(BILL_NAME, billName);
        formShow.setCustomParam(BILL_NUMBER, billNumber);
        formShow.setCustomParam(BUSINESS_OBJECT, entityId);
        formShow.setCustomParam(PAGE_ID, getView().getPageId());
        // The id comes from the first enabled template that queryMould returned.
        formShow.setCustomParam(MOULD_ID, mouldObj.getPkValue());
        formShow.getOpenStyle().setShowType(ShowType.Modal);

        // 弹框设置样式
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("90%");
        styleCss.setHeight("90%");
        formShow.getOpenStyle().setInlineStyleCss(styleCss);
        // 添加回调
        formShow.setCloseCallBack(new CloseCallBack(this.getClass().getName(), ACTION_ID));
        getView().showForm(formShow);
        return false;
    }

    /**
     * Passes only if at least one cvp_ie_relateconfig row has its businessobj set to this entity
     * id. Otherwise it shows a tip and returns false.
     */
    private boolean validRelationConfig(String entityKey) {
        QFilter filter = new QFilter(KEY_RELATECONFIG_BUSOBJ, "=", entityKey);
        boolean relateConfigExist = QueryServiceHelper.exists(TIE_RELATECONFIG_ENTITY, new QFilter[]{filter});
        if (!relateConfigExist) {
            this.getView().showTipNotification(ResManager.loadKDString("业务对象未做提取关联设置，请先设置。", "TieEntityOperate_2", "ai-cvp-plugin"));
            return false;
        }
        return true;
    }

    /**
     * String.valueOf makes a null number the text "null". "" is returned only when reading the
     * property throws.
     */
    private Object getBillNumber(IDataModel model) {
        Object number;
        try {
            number = String.valueOf(model.getValue("number"));
        } catch (Exception e) {
            number = "";
            logger.info("该单据无编码number属性");
        }
        return number;
    }

    /**
     * Multilingual names resolve to the current locale's text, null becomes "", and a missing
     * "name" property also yields "".
     */
    private String getBillName(IDataModel model) {
        String billName;
        try {
            Object billNameLocal = model.getValue("name");
            if (billNameLocal instanceof OrmLocaleValue) {
                billName = ((OrmLocaleValue) billNameLocal).getLocaleValue();
            } else {
                billName = billNameLocal == null ? "" : String.valueOf(billNameLocal);
            }
        } catch (Exception e) {
            billName = "";
            logger.info("该单据无名称name属性");
        }
        return billName;
    }

    /**
     * Loads every template whose enable flag is true and uses the first one. With several enabled
     * templates, the choice follows the order that load returns.
     */
    private DynamicObject queryMould() {
        QFilter[] qFilters = {new QFilter("enable", "=", true)};
        DynamicObject[] mouldObj = BusinessDataServiceHelper.load(MOULD_FORM_ID, "id,number", qFilters);
        if (mouldObj == null || mouldObj.length < 1) {
            this.getView().showTipNotification("不存在任何可用信息提取方案，请联系管理员处理。");
            return null;
        }
        logger.info("返回模板的id:{}", mouldObj[0].getPkValue());
        return mouldObj[0];
    }

    /**
     * Checks storage for the current primary key, so a new bill that was never saved fails here
     * and gets a tip.
     */
    private boolean isSaved() {
        Object billId = this.getView().getModel().getDataEntity().getPkValue();
        String entityKey = this.getEntityId();
        // 判断单据是否已保存
        boolean billExist = QueryServiceHelper.exists(entityKey, billId);
        if (!billExist) {
            this.getView().showTipNotification(ResManager.loadKDString("当前单据内容未保存，请先保存", "TieEntityOperate_1", "ai-cvp-plugin"));
            return false;
        }
        return true;
    }

    /**
     * Only callbacks tagged with ACTION_ID are handled. A null return value, meaning the form
     * closed without a result, changes nothing. The model is cast to BillModel, so a non-bill view
     * would throw inside the try and get the generic tip.
     */
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        IFormView view = evt.getView();
        try {
            if (ACTION_ID.equals(actionId)) {
                Object returnData = evt.getReturnData();
                if (returnData != null) {
                    BillModel model = (BillModel) view.getModel();
                    // 单据回写识别到的内容
                    rewriteBill(model, returnData);
                    view.showSuccessNotification(ResManager.loadKDString("提取成功,并导入数据", "TieEntityOperate_0", "bos-ext-ai"));
                }
            }
        } catch (Exception e) {
            // Every failure, including bad JSON or a missing textOcr map, ends here with a short
            // tip, and the details are logged.
            view.showTipNotification("Tie Exception ");
            logger.error("TIE,文档信息提取异常,操作异常: " + e.getMessage(), e);
        }
    }

    /**
     * The return value is deserialized from its string form into ResultData, and its algorithm
     * data supplies a text map and a map of table rows. If getTextOcr returns null, entrySet
     * throws, and closedCallBack catches it.
     */
    private void rewriteBill(BillModel model, Object returnData) throws IOException {
        DynamicObject billObj = model.getDataEntity(true);
        ResultData info = SerializationUtils.fromJsonString(String.valueOf(returnData), ResultData.class);
        AlgoData data = info.getData();
        Map<String, String> textOcr = data.getTextOcr();
        Map<String, List<Map<String, String>>> tablesOcr = data.getTablesOcr();
        DataEntityPropertyCollection properties = billObj.getDataEntityType().getProperties();
        Set<Map.Entry<String, String>> textOcrEntries = textOcr.entrySet();
        // existEntry and insertMap are shared by both insert calls, so the table import sees what
        // the text import recorded. Text must run first.
        List<String> existEntry = new ArrayList<>();
        // 文本内容导入
        Map<String, Object> insertMap = new HashMap<>();
        CommonOperate.ordinaryTextInsert(properties, billObj, model, textOcrEntries, existEntry, insertMap);
        // 表格导入
        CommonOperate.tableInsert(model, properties, tablesOcr, existEntry, insertMap);
    }
}
