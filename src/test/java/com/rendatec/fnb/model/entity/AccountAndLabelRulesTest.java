/*
 * Three independent checks. AccountVo.setLocal and getLocal keep only some session fields through
 * preferences and clear them when given null. LabelInfo falls back when a position is not whole.
 * StringParseUtils and DigestUtils give fixed results for edge inputs.
 */
package com.rendatec.fnb.model.entity;

import com.rendatec.fnb.util.DigestUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The stored session (AccountVo on PrefsUtils) and the number rules that printing and labels rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndLabelRulesTest {

    @Test
    public void accountIsStoredReadBackAndCleared() {
        AccountVo account = new AccountVo();
        account.data = new AccountVo.DataBean();
        account.data.token = "t-1";
        account.data.braId = "b-7";
        account.data.usrNo = "admin";
        account.data.merName = "not kept";

        AccountVo.setLocal(account);
        AccountVo stored = AccountVo.getLocal();
        assertEquals("t-1", stored.data.token);
        assertEquals("b-7", stored.data.braId);
        assertEquals("admin", stored.data.usrNo);
        // merName was set but comes back null, which shows not every field is stored.
        assertNull(stored.data.merName);

        AccountVo.setLocal(null);
        // After clearing, getLocal still returns an object, but its data is null and the stored
        // branch id reads as an empty string.
        assertNull(AccountVo.getLocal().data);
        assertEquals("", PrefsUtils.getString3("braId"));
    }

    @Test
    public void labelPositionsFallBackWhenNotWhole() {
        LabelInfo info = new LabelInfo();
        info.fontSize = 24;
        info.positionX = 12.5;
        assertEquals(24, info.getFont());
        // positionX 12.5 is not whole, so getX returns the fallback 7 it was given.
        assertEquals(7, info.getX(7));
    }

    @Test
    public void parsingRules() {
        // "12.9" gives 12, so the fraction is dropped rather than rounded; null gives 0 instead of
        // failing.
        assertEquals(12, StringParseUtils.parseIntSafe("12.9"));
        assertEquals(0, StringParseUtils.parseIntSafe(null));
        assertEquals(5, StringParseUtils.parseInt("x", 5));
        // 6 for "ab外帶": the two ASCII letters count 1 each and the two Chinese characters 2 each.
        assertEquals(6, StringParseUtils.byteLength("ab外帶"));
        // Input of only spaces counts as length 0.
        assertEquals(0, StringParseUtils.byteLengthSafe("  "));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", DigestUtils.hashHex("123456"));
    }
}
