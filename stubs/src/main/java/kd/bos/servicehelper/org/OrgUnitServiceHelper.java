package kd.bos.servicehelper.org;

/**
 * Stand-in for the platform's organisation service: it has the root organisation alone.
 */
public class OrgUnitServiceHelper {
    public static long getRootOrgId() {
        return 100000L;
    }
}
