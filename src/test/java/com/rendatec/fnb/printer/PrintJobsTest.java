package com.rendatec.fnb.printer;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.util.PrefsUtils;
import com.solsatia.printer_cmd.PrinterCmdManager;

import net.posprinter.callback.DataProvider;
import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;
import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receipt, kitchen ticket, label and cash drawer jobs as the printer code builds them, sent
 * through the printer service's binder to the stand-in network printer at the printer address
 * the app's printer settings hold (127.0.0.1 and the stand-in's port), and read back byte for
 * byte where the command sets and the 80 mm / 58 mm layouts fix them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    private static final Charset BIG5 = Charset.forName("big5");
    private static final String ORDER = "{\"code\":200,\"data\":{\"orderId\":\"O1001\",\"orderSerialNo\":\"18\","
            + "\"orderStatus\":\"payed\",\"diningWay\":\"dinein\",\"tableCode\":\"A3\",\"operatorCode\":\"A01\","
            + "\"seatNum\":\"2\",\"orderAmount\":240,\"payWay\":\"cash\",\"payWayName\":\"現金\",\"rePrint\":true,"
            + "\"orderItemList\":[%1$s],\"orderItemByIpMap\":{\"m1\":[%1$s]}}}";
    private static final String NOODLES = "{\"productName\":\"牛肉麵\",\"productQuantity\":2,\"productPrice\":120,"
            + "\"updatePrice\":120,\"isWantPrint\":1,\"createTime\":1700000000000}";

    private NetworkPrinter printer;
    private PrinterCommands binder;
    private DocDetailedVo order;

    @Before
    public void setUp() throws Exception {
        AccountVo account = new AccountVo();
        account.data = new AccountVo.DataBean();
        account.data.braName = "好味小館";
        account.data.braUserName = "阿明";
        account.data.usrNo = "A01";
        SolsaTiaApplication.setAccount(account);
        order = JSON.parseObject(String.format(ORDER, NOODLES), DocDetailedVo.class);

        printer = new NetworkPrinter(0);
        binder = (PrinterCommands) Robolectric.buildService(PosprinterService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    private PrintInfoVo.DataBean settings(String json) {
        PrintInfoVo.DataBean bean = JSON.parseObject(json, PrintInfoVo.DataBean.class);
        bean.deviceIp = "127.0.0.1";
        return bean;
    }

    /**
     * Connects to the printer the settings name and sends the job; gives what the printer got for
     * it.
     */
    private byte[] print(PrintInfoVo.DataBean settings, final List<byte[]> job) throws Exception {
        int before = printer.received().length;
        Result connected = new Result();
        binder.connect(settings.deviceIp, printer.getPort(), connected);
        assertTrue("connect", connected.await());
        Result printed = new Result();
        binder.print(printed, new DataProvider() {
            @Override
            public List<byte[]> getChunks() {
                return job;
            }
        });
        assertTrue("print", printed.await());
        int length = 0;
        for (byte[] chunk : job) {
            length += chunk.length;
        }
        byte[] received = printer.awaitBytes(before + length, 5000);
        assertEquals(before + length, received.length);
        return Arrays.copyOfRange(received, before, received.length);
    }

    private static class Result implements ResultListener {
        Boolean ok;

        @Override
        public void onsucess() {
            ok = true;
        }

        @Override
        public void onfailed() {
            ok = false;
        }

        boolean await() throws InterruptedException {
            for (int i = 0; i < 500 && ok == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return Boolean.TRUE.equals(ok);
        }
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static String spaces(int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, ' ');
        return new String(chars);
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void assertStartsWith(byte[] expected, byte[] data) {
        assertArrayEquals(expected, Arrays.copyOf(data, expected.length));
    }

    private static void assertEndsWith(byte[] expected, byte[] data) {
        assertArrayEquals(expected, Arrays.copyOfRange(data, data.length - expected.length, data.length));
    }

    private static void assertContains(byte[] expected, byte[] data) {
        assertTrue(new String(expected, BIG5), indexOf(data, expected) >= 0);
    }

    @Test
    public void billReceiptIsLaidOutForEightyAndFiftyEightMillimetrePaper() throws Exception {
        // As the cash order job starts it: the printer's init command, then the receipt.
        PrintInfoVo.DataBean wide = settings("{\"managerId\":\"m1\",\"printDeviceModel\":\"BP-T3B\",\"printQuantity\":1}");
        List<byte[]> job = new ArrayList<>();
        job.add(PrinterCmdManager.getCmd(wide.printDeviceModel).initPrinter());
        byte[] received = print(wide, ReceiptPrinter.buildBillReceipt(job, order, wide));

        // ESC @, then GS W 576: the 80 mm print area.
        assertStartsWith(bytes(0x1B, 0x40, 0x1D, 0x57, 0x40, 0x02), received);
        // Name, quantity and amount columns of the 48-column line.
        assertContains(join(("牛肉麵" + spaces(23) + "2" + spaces(14) + "240").getBytes(BIG5), bytes(0x0A)), received);
        // GS V 66 0: feed and cut.
        assertEndsWith(bytes(0x1D, 0x56, 0x42, 0x00), received);

        PrintInfoVo.DataBean narrow = settings("{\"managerId\":\"m1\",\"printDeviceModel\":\"BP-T3B\",\"printQuantity\":1,\"printDeviceForm\":1}");
        job = new ArrayList<>();
        job.add(PrinterCmdManager.getCmd(narrow.printDeviceModel).initPrinter());
        byte[] second = print(narrow, ReceiptPrinter.buildBillReceipt(job, order, narrow));

        // GS W 410 and the 32-column line of 58 mm paper.
        assertStartsWith(bytes(0x1B, 0x40, 0x1D, 0x57, 0x9A, 0x01), second);
        assertContains(join(("牛肉麵" + spaces(13) + "2" + spaces(8) + "240").getBytes(BIG5), bytes(0x0A)), second);
        assertEndsWith(bytes(0x1D, 0x56, 0x42, 0x00), second);
    }

    @Test
    public void kitchenTicketOnAStarPrinterBeepsThenPrintsDoubleSizeItemsAndCuts() throws Exception {
        PrefsUtils.putValue("KEY_KITCHEN_SOUND", "1");
        PrintInfoVo.DataBean kitchen = settings("{\"managerId\":\"m1\",\"printDeviceModel\":\"TSP654II\",\"printBillsName\":\"熱炒\"}");
        byte[] received = print(kitchen, ReceiptPrinter.buildKitchenTicket(order, kitchen));

        assertStartsWith(join(
                bytes(0x1B, 0x40),
                // The buzzer, channel 1: 3 times, 100 ms on and off (5 steps of 20 ms).
                bytes(0x1B, 0x1D, 0x19, 0x11, 0x31, 0x05, 0x05, 0x1B, 0x1D, 0x19, 0x12, 0x31, 0x03, 0x00),
                // Left margin 0, right margin at column 48, then ESC GS a 0: left aligned.
                bytes(0x1B, 0x6C, 0x00, 0x1B, 0x51, 48, 0x1B, 0x1D, 0x61, 0x00)), received);
        // 4 mm line feed and double size, then the item over half the line (24 columns).
        assertContains(join(bytes(0x1B, 0x7A, 0x01, 0x1B, 0x69, 0x01, 0x01),
                ("[ ]牛肉麵" + spaces(14) + "2").getBytes(BIG5), bytes(0x0A)), received);
        // ESC d 3: feed and partial cut.
        assertEndsWith(bytes(0x1B, 0x64, 0x03), received);
    }

    @Test
    public void labelsAreOnePerServingInTspl() throws Exception {
        PrintInfoVo.DataBean labels = settings("{\"managerId\":\"m1\",\"labelList\":["
                + "{\"labelType\":-1,\"positionX\":4,\"positionY\":3},"
                + "{\"labelType\":4,\"positionX\":12,\"positionY\":40,\"fontSize\":24}]}");
        byte[] received = print(labels, LabelBuilder.buildLabels(order, labels));

        Charset ascii = Charset.forName("US-ASCII");
        byte[] setup = "SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nREFERENCE 0,0\r\nSET HEAD OFF\r\nSPEED 2\r\nDIRECTION 1,0\r\n".getBytes(ascii);
        byte[] start = "CLS\r\nBITMAP 0,0,40,240,0,".getBytes(ascii);
        byte[] end = "\r\nPRINT 1,1\r\n".getBytes(ascii);
        // Two servings of the dish: two 40 x 30 mm labels of 320 x 240 dots.
        int label = start.length + 40 * 240 + end.length;
        assertEquals(setup.length + 2 * label, received.length);
        assertStartsWith(setup, received);
        for (int i = 0; i < 2; i++) {
            int at = setup.length + i * label;
            assertArrayEquals(start, Arrays.copyOfRange(received, at, at + start.length));
            assertArrayEquals(end, Arrays.copyOfRange(received, at + label - end.length, at + label));
        }
    }

    @Test
    public void cashDrawerCommandsInitialiseAndPulseThePin() throws Exception {
        PrintInfoVo.DataBean cash = settings("{\"managerId\":\"m1\"}");
        // ESC @, then ESC p 0 254 254.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x70, 0x30, 0xFE, 0xFE), print(cash, PrinterInitCommands.getInitCommands()));
    }
}
