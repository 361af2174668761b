/*
 * Runs the two CVP form operations and the extraction close callback through Host. It checks the
 * licence gate, the write-back of extraction results into head fields and entry rows, and the tips
 * shown for an empty or data-less answer. Each test builds a fresh view from the same bill JSON.
 */
package kd.bos.ext.ai.cvp.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.form.FormView;

import org.junit.jupiter.api.Test;

import standin.Host;

class CvpOperateTest {
    /**
     * A bill with head fields id and name and one items entry row whose product is "pen".
     */
    private static final String BILL = "{\"id\": 1001, \"name\": \"Contract\", \"items\": [{\"product\": \"pen\"}]}";
    /**
     * The callback target passed to Host.closed, as the TieEntityOperate class name.
     */
    private static final String TIE = TieEntityOperate.class.getName();

    @Test
    void refusedLicenceStopsBothOperations() {
        // With the licence refused, both operations must stop before opening any form and show
        // exactly one tip about the licence.
        for (Class<?> operation : List.of(TdaHistoryEntityOperate.class, TieEntityOperate.class)) {
            FormView view = Host.view(BILL);
            assertFalse(Host.operate(operation.getName(), "demo_bill", view));
            assertTrue(view.getShownForms().isEmpty());
            assertEquals(1, view.getNotifications().size());
            assertTrue(view.getNotifications().get(0).matches("tip: .*许可.*"));
        }
    }

    @Test
    void extractionIsWrittenBackIntoHeadFieldsAndEntryRows() {
        FormView view = Host.view(BILL);
        // Traced: "name" is a head field and is set; "unknown" is not a field and is dropped.
        // "items" is an entry, so one row with product "ink" is added, and its "color" cell is
        // dropped because the entry has no such field. "other" is no entry and is ignored.
        Host.closed(TIE, "infoExtract", view, "{\"data\": {\"textOcr\": {\"name\": \"Contract A\", \"unknown\": \"x\"},"
                + " \"tablesOcr\": {\"items\": [{\"product\": \"ink\", \"color\": \"red\"}], \"other\": [{\"a\": \"b\"}]}}}");
        DynamicObject bill = view.getModel().getDataEntity();
        assertEquals("Contract A", bill.get("name"));
        assertNull(bill.get("unknown"));
        assertNull(bill.get("other"));
        DynamicObjectCollection items = bill.getDynamicObjectCollection("items");
        // Two rows: the original "pen" row plus the appended "ink" row. Rows are added, not
        // replaced.
        assertEquals(2, items.size());
        assertEquals("ink", items.get(1).get("product"));
        assertNull(items.get(1).get("color"));
        assertEquals(List.of("success: 提取成功,并导入数据"), view.getNotifications());
    }

    @Test
    void noReturnChangesNothingAndReturnWithoutDataGivesTheTip() {
        FormView view = Host.view(BILL);
        // A null return means the extraction form closed without an answer, so nothing is written
        // and no notification appears.
        Host.closed(TIE, "infoExtract", view, null);
        assertEquals("Contract", view.getModel().getValue("name"));
        assertTrue(view.getNotifications().isEmpty());
        Host.closed(TIE, "infoExtract", view, "{\"code\": 0}");
        // An answer without "data" gives this exact tip, including its trailing space.
        assertEquals(List.of("tip: Tie Exception "), view.getNotifications());
    }
}
