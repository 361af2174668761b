package kd.bos.servicehelper.license;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Stand-in for the platform's licence service. It holds no licence: every check and every group
 * assignment is refused, and nothing changes that.
 */
public class LicenseServiceHelper {
    private static final Log logger = LogFactory.getLog(LicenseServiceHelper.class);

    public static boolean checkAppLicense(String appId) {
        logger.info("licence refused: app {}", appId);
        return false;
    }

    public static boolean addUserListByGroupId(Long groupId, List<Long> userIds) {
        logger.info("licence refused: group {} for users {}", groupId, userIds);
        return false;
    }
}
