package com.rendatec.fnb.fragment.setting.invoice;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.invoice.EInvoiceTest;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.util.NetworkUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The e-invoice setup from the settings tab (設定 → 營運設定 → 電子發票) on the backend and the
 * e-invoice platform stand-ins.
 */
public class EInvoiceSetupTest extends EInvoiceTest {

    @Test
    public void setUpFromTheSettingsTab() throws Exception {
        setUpEInvoices();
        // the platform's shop and the first block of its number track are kept on the device
        assertEquals("範例商店", SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().loadAll().get(0).getDepartName());
        List<InvoiceNumberBean> numbers = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().loadAll();
        assertEquals(1, numbers.size());
        assertEquals("00000049", numbers.get(0).getEndNo());
        // the backend holds this device as the branch's invoice device, and the invoice printer
        JSONObject device = null;
        for (Object o : backend.held("options")) {
            if ("invoice_device".equals(((JSONObject) o).getString("optionType")))
                device = (JSONObject) o;
        }
        assertEquals(NetworkUtils.getDeviceId(main), device.getString("optionValue"));
        assertTrue(backend.held("options").toJSONString().contains(printerHost + ":" + printer.getPort()));
        assertTrue(SolsaTiaApplication.getInstance().isInvoiceEnabled());

        // the sample invoice printed on the invoice printer
        tap(openInvoiceSettings().getView().findViewById(R.id.ci_3));
        tap(awaitPage(SampleTicketFragment.class).getView().findViewById(R.id.ci_1));
        assertTrue(await(() -> new String(printer.received(), Charset.forName("Big5")).contains("MR12150007".substring(0, 2))));
        assertTrue(await(() -> "列印成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aWrongPlatformPasswordIsRefusedWithThePlatformsMessage() throws Exception {
        logInToPlatform("wrong");
        assertTrue(await(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().count());
    }
}
