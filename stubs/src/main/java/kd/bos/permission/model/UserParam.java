package kd.bos.permission.model;

import java.util.Map;

/**
 * Stand-in for the platform's user to add, with the outcome that IUserService.add sets.
 */
public class UserParam {
    private Map<String, Object> dataMap;
    private Long id;
    private boolean success;
    private String msg;

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
