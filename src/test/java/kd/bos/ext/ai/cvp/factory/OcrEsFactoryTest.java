/*
 * Tests OcrEsFactory, which reads the system property elasticsearch.server.<region>, made of
 * newline-separated key=value lines, and builds one Elasticsearch client per region. The
 * properties set here stay set for the rest of the JVM, because no test clears them.
 */
package kd.bos.ext.ai.cvp.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.Test;

class OcrEsFactoryTest {

    private static HttpHost host(RestHighLevelClient client) {
        // The address of the first node the low-level client was built with, for comparison with
        // the configured ip and port.
        return client.getLowLevelClient().getNodes().get(0).getHost();
    }

    @Test
    void oneCachedClientPerRegionAtTheConfiguredAddress() {
        // Set before the first getEsClient call for "ocr", because the next line shows that later
        // calls return the same instance.
        System.setProperty("elasticsearch.server.ocr", "ip=127.0.0.1\nport=9201\nusername=elastic\npassword=secret");
        System.setProperty("elasticsearch.server.doc", "ip=127.0.0.1\nport=9202");
        RestHighLevelClient ocr = OcrEsFactory.getEsClient("ocr");
        assertSame(ocr, OcrEsFactory.getEsClient("ocr"));
        assertEquals(new HttpHost("127.0.0.1", 9201), host(ocr));
        // Each region gets a client for its own property: 9201 for "ocr" and 9202 for "doc".
        assertEquals(new HttpHost("127.0.0.1", 9202), host(OcrEsFactory.getEsClient("doc")));
        // The "ocr" property has no index line, yet its config answers "ocr" for index, the same
        // as the region name.
        assertEquals("ocr", OcrEsFactory.getServerConfig("ocr").get("index"));
    }

    @Test
    void missingPropertyIpOrPortThrows() {
        // A region with no property at all fails with a KDBizException whose message says the
        // fulltext service is not configured.
        assertTrue(assertThrows(KDBizException.class, () -> OcrEsFactory.getServerConfig("none"))
                .getMessage().contains("the fulltext service is not configured"));
        System.setProperty("elasticsearch.server.noip", "port=9200");
        assertTrue(assertThrows(KDException.class, () -> OcrEsFactory.getServerConfig("noip"))
                .getMessage().contains("ip can't be empty"));
        System.setProperty("elasticsearch.server.noport", "ip=127.0.0.1");
        // A missing port surfaces through getEsClient, so building a client also validates the
        // port.
        assertTrue(assertThrows(KDException.class, () -> OcrEsFactory.getEsClient("noport"))
                .getMessage().contains("port can't be empty"));
    }
}
