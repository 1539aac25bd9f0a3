/*
 * Checks the parsing and URL helpers directly, with no screens. processResultCommonError turns a
 * reply body into a ReqResult. JSONUtils converts between number and text fields and falls back to
 * defaults on null or missing keys. StringUtils supplies the emptiness rules and trims zeros.
 * HttpUtils.serverUrl swaps scheme, host and port for the charge.server system property.
 */
package com.fast.location;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.JSONUtils;
import com.fast.location.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the start and home jobs rest on. */
public class RulesTest extends AppTestCase {

    @Test
    public void processResultCommonErrorReadsCodeMessageAndData() throws Exception {
        // An empty body gives an error result with code "1" instead of throwing.
        ReqResult empty = ChargingPileCommon.processResultCommonError("");
        assertEquals("1", empty.code);
        assertEquals("返回结果为空", empty.message);

        // A numeric code 0 becomes "0", the msg key fills message, and data is kept as raw JSON
        // text.
        ReqResult ok = ChargingPileCommon.processResultCommonError("{\"code\":0,\"msg\":\"成功\",\"data\":{\"id\":7}}");
        assertEquals("0", ok.code);
        assertEquals("成功", ok.message);
        assertEquals("{\"id\":7}", ok.data);

        // The message key is read too, and JSON null data becomes Java null.
        ReqResult old = ChargingPileCommon.processResultCommonError("{\"code\":\"100\",\"message\":\"请重新登录\",\"data\":null}");
        assertEquals("100", old.code);
        assertEquals("请重新登录", old.message);
        assertNull(old.data);

        // With no message key the message is "" rather than null.
        assertEquals("", ChargingPileCommon.processResultCommonError("{\"code\":\"2\"}").message);
        try {
            // A body that is not JSON throws JSONException to the caller instead of turning into
            // an error result.
            ChargingPileCommon.processResultCommonError("<html>");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void jsonUtilsCoercesBetweenNumbersAndText() throws Exception {
        JSONObject js = new JSONObject("{\"distance\":12,\"status\":\"3\",\"price\":\"1.50\",\"fraction\":2.9,"
                + "\"createDt\":\"1700000000000\",\"gone\":null,\"flag\":true}");
        assertEquals("12", JSONUtils.parseString(js, "distance"));
        assertEquals(3, JSONUtils.parseInt(js, "status"));
        // 2.9 is truncated to 2, not rounded.
        assertEquals(2, JSONUtils.parseInt(js, "fraction"));
        assertEquals(new BigDecimal("1.50"), JSONUtils.parseBigDecimal(js, "price"));
        // BigDecimal equality compares scale, so the int 12 must yield scale 0, matching "12" but
        // not "12.0".
        assertEquals(new BigDecimal("12"), JSONUtils.parseBigDecimal(js, "distance"));
        assertEquals(1700000000000L, JSONUtils.parseLong(js, "createDt"));
        assertTrue(JSONUtils.parseBoolean(js, "flag", false));

        // A JSON null counts as absent, the same as a missing key.
        assertFalse(JSONUtils.has(js, "gone"));
        assertFalse(JSONUtils.has(js, "missing"));
        assertTrue(StringUtils.isEmpty(JSONUtils.parseString(js, "gone")));
        assertEquals(0, JSONUtils.parseInt(js, "missing"));
        assertEquals(0L, JSONUtils.parseLong(js, "missing"));
        assertTrue(JSONUtils.parseBoolean(js, "missing", true));
    }

    @Test
    public void stringUtilsChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));

        assertTrue(StringUtils.isEqual("1", "1"));
        assertFalse(StringUtils.isEqual("", "1"));
        assertFalse(StringUtils.isEqual(null, "1"));

        assertTrue(StringUtils.isEqualNull(null));
        assertTrue(StringUtils.isEqualNull(""));
        // The literal text "null" counts as null, along with null and "".
        assertTrue(StringUtils.isEqualNull("null"));
        assertFalse(StringUtils.isEqualNull("310100"));

        // Trailing zeros go first and then a bare dot: 12.50 becomes 12.5, 3.00 becomes 3, and 100
        // keeps its zeros.
        assertEquals("12.5", StringUtils.subZeroAndDot("12.50"));
        assertEquals("3", StringUtils.subZeroAndDot("3.00"));
        assertEquals("100", StringUtils.subZeroAndDot("100"));
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPort() {
        String server = System.getProperty("charge.server");
        // Only scheme, host and port are replaced; path and query stay, and an explicit port such
        // as 8085 is dropped with the host.
        assertEquals(server + "/api/home/banner/?memberToken=", HttpUtils.serverUrl("http://203.0.113.10/api/home/banner/?memberToken="));
        assertEquals(server + "/service/app/user/register", HttpUtils.serverUrl("http://203.0.113.10:8085/service/app/user/register"));
        assertEquals(server, HttpUtils.serverUrl("http://203.0.113.20"));
        try {
            // With the property cleared the URL is returned unchanged; finally restores it for the
            // tests that follow.
            System.clearProperty("charge.server");
            assertEquals("http://203.0.113.10/user", HttpUtils.serverUrl("http://203.0.113.10/user"));
        } finally {
            System.setProperty("charge.server", server);
        }
    }
}
