package kd.bos.ext.ai.cvp.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * AI能力许可校验
 */
public class AiLicenseUtils {
    private static final String AI_CVP_APP_ID = "cvp";

    /**
     * Asks the platform's licence service. When it refuses, the licence tip is shown on the view and
     * false is returned.
     */
    public static boolean validLicenseNew(IFormView view) {
        if (LicenseServiceHelper.checkAppLicense(AI_CVP_APP_ID)) {
            return true;
        }
        view.showTipNotification(ResManager.loadKDString("当前账套未获得AI能力许可，请联系管理员。", "AiLicenseUtils_0", "ai-cvp-plugin"));
        return false;
    }
}
