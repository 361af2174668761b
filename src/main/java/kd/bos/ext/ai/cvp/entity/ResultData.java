/*
 * A null data means the answer had no "data" key, as with {"code": 0}.
 */
package kd.bos.ext.ai.cvp.entity;

import kd.bos.ext.ai.cvp.entity.distinguish.AlgoData;

/**
 * 信息提取返回结果: {"data": AlgoData}
 */
public class ResultData {
    private AlgoData data;

    public AlgoData getData() {
        return data;
    }

    public void setData(AlgoData data) {
        this.data = data;
    }
}
