/*
 * Holds what an extraction recognised: a map of head-field texts and a map of entry tables. Either
 * map is null when the JSON omits its key.
 */
package kd.bos.ext.ai.cvp.entity.distinguish;

import java.util.List;
import java.util.Map;

/**
 * 识别内容: text values by field key, and table rows by entry key.
 */
public class AlgoData {
    /**
     * Field key to recognised text, e.g. {"name": "Contract A"}. Keys that are not head fields of
     * the bill are skipped on write-back.
     */
    private Map<String, String> textOcr;
    /**
     * Entry key to rows, each row a map of cell key to text, e.g. {"items": [{"product": "ink"}]}.
     */
    private Map<String, List<Map<String, String>>> tablesOcr;

    public Map<String, String> getTextOcr() {
        return textOcr;
    }

    public void setTextOcr(Map<String, String> textOcr) {
        this.textOcr = textOcr;
    }

    public Map<String, List<Map<String, String>>> getTablesOcr() {
        return tablesOcr;
    }

    public void setTablesOcr(Map<String, List<Map<String, String>>> tablesOcr) {
        this.tablesOcr = tablesOcr;
    }
}
