package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellerel.ScanCode.CaptureActivity;
import com.sellerel.eshop.wxapi.AlterTipsActivity;
import com.sellerel.model.OrderItem;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;
import stub.Store;

/** Scanning, binding a table sticker and an order by its verification code. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /** A new table sticker: 35 characters, like the seed's. */
    private static final String STICKER = "QMSZT20013003NEWSTICKER0123456789AB";

    /**
     * The shared stub server, renewed for every test by fresh().
     */
    private Server s;
    private NewMainActivity main;

    @Before
    public void setUp() {
        s = fresh();
        login(PHONE);
        main = start(NewMainActivity.class);
        // The shop name in the title shows that the who-am-I reply has arrived, so shopId is
        // stored before any scan.
        await(() -> "全美食旗舰店".equals(text(main, R.id.title_text_tv)));
    }

    /** The scan button asks for the camera, then the scanner reads a frame and the code reaches its screen. */
    @Test
    public void scanButtonOpensScannerAndCodeReachesItsScreen() throws Exception {
        click(main, R.id.title_right_tv);
        // The first tap only asks for the camera; nothing may be started until the permission
        // result comes in.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertNull(started(main));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests itself, so the grant is recorded and the
        // result is delivered by hand.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        CaptureActivity capture = next(main, CaptureActivity.class);
        show(capture, "886655");
        // The scanner finishes after handing the code on, so the next screen is looked up only
        // once it is finishing.
        await(() -> capture.isFinishing());
        BookTabActivity book = next(capture, BookTabActivity.class);
        assertEquals("886655", book.getIntent().getStringExtra("verifCode"));
        // The shop id comes from the stored login, not from the scanned code.
        assertEquals("2001", book.getIntent().getStringExtra("shopId"));
        await(() -> "张先生".equals(text(book, R.id.text_contacts)));
    }

    /** A new sticker, after the one-time tips, is bound to the tapped table; the main screen's tab reloads. */
    @Test
    public void stickerIsBoundToTheTappedTable() throws Exception {
        CaptureActivity capture = scanner();
        show(capture, STICKER);
        AlterActivity alter = next(capture, AlterActivity.class);
        AlterTipsActivity tips = next(alter, AlterTipsActivity.class);
        click(tips, R.id.mbtn_ok);
        assertTrue(tips.isFinishing());
        // Page 0 is the small-table tab; the sticker is bound to the table tapped there.
        tap(page(alter, 0), "小桌3");
        await(() -> "配置成功".equals(toast()));
        assertTrue(alter.isFinishing());
        assertEquals(STICKER, table("3003").qrCodeId);
        GridView small = page(main, 0).findViewById(R.id.swipe_target);
        // Cell 2 is 小桌3; its sticker mark turns GONE only after the main tab has reloaded and sees
        // the new qrCodeId.
        await(() -> small.getAdapter() != null && small.getAdapter().getView(2, null, small)
                .findViewById(R.id.mtext_sacn).getVisibility() == View.GONE);
    }

    /** A sticker bound to another table asks to move it; cancel keeps it, confirm moves it; the tips show once. */
    @Test
    public void stickerBoundElsewhereIsMovedOnlyWhenConfirmed() throws Exception {
        String bound = table("3001").qrCodeId;
        CaptureActivity capture = scanner();
        show(capture, bound);
        AlterActivity alter = next(capture, AlterActivity.class);
        // First AlterActivity of this run, so the tips screen appears; it is left open here.
        next(alter, AlterTipsActivity.class);
        tap(page(alter, 0), "小桌3");
        // Cancel closes AlterActivity without any server change.
        dialog("二维码已被绑定，是否修改").findViewById(R.id.btn_cancel).performClick();
        assertTrue(alter.isFinishing());
        assertEquals(bound, table("3001").qrCodeId);
        // 小桌3 has no sticker in the seed, and cancelling must leave it that way.
        assertEquals("", table("3003").qrCodeId);

        capture = scanner();
        show(capture, bound);
        AlterActivity again = next(capture, AlterActivity.class);
        // The tips do not open a second time.
        assertNull(started(again));
        tap(page(again, 0), "小桌3");
        dialog("二维码已被绑定，是否修改").findViewById(R.id.btn_confirm).performClick();
        await(() -> "配置成功".equals(toast()) && again.isFinishing());
        assertEquals("", table("3001").qrCodeId);
        assertEquals(bound, table("3003").qrCodeId);
    }

    /** The scanned order is shown, given another table picked in AlterActivity, and its table opened. */
    @Test
    public void orderByCodeIsShownGivenATableAndOpened() throws Exception {
        BookTabActivity book = order("886655");
        assertEquals("13700137000", text(book, R.id.text_phone_contacts));
        assertEquals("8", text(book, R.id.et_number));
        assertEquals("靠窗", text(book, R.id.text_content));
        assertEquals("大圆桌1", text(book, R.id.text_table));
        // Both sides format in the JVM's default zone, so this check does not depend on where the
        // test runs.
        assertEquals(time(1893456000000L), text(book, R.id.text_book_time));
        assertEquals("水煮鱼", ((OrderItem) ((ListView) book.findViewById(R.id.mListView)).getAdapter().getItem(0)).getItemTitle());

        click(book, R.id.mLinearLayout_table);
        AlterActivity alter = next(book, AlterActivity.class);
        tap(page(alter, 0), "小桌3");
        // Robolectric does not route a finished child's result to its parent, so back() hands it
        // over.
        back(book, alter);
        // The table change is saved on the server as soon as the result arrives.
        await(() -> "修改成功".equals(alert(book)));
        assertEquals("3003", seat().tableId);
        assertEquals("小桌3", text(book, R.id.text_table));

        click(book, R.id.text_print);
        await(() -> "开台成功".equals(toast()));
        // Opening the table returns to the main screen.
        next(book, NewMainActivity.class);
        assertEquals("1", seat().status);
        assertEquals("1", table("3003").useStatus);
    }

    /** Order edits: each field's UpdateActivity shows the current value, refuses an empty one (and a bad phone), and the server keeps the new one. */
    @Test
    public void orderFieldsAreEditedWithTheirChecks() throws Exception {
        BookTabActivity book = order("886655");
        // Columns: row to tap, view showing the value, edit field, message for an empty value, new
        // value. The diner count is edited in place, so one id fills all three.
        Object[][] edits = {
                {R.id.mLinearLayout_contacts, R.id.text_contacts, R.id.et_name, "姓名不能为空", "李先生"},
                {R.id.mLinearLayout_phone, R.id.text_phone_contacts, R.id.et_phone, "联系号码不能为空", "13511112222"},
                {R.id.et_number, R.id.et_number, R.id.et_number, "用餐人数不能为空", "6"},
                {R.id.mRelativeLayout1, R.id.text_content, R.id.et_content, "用餐人数不能为空", "多放香菜"},
                {R.id.mRelativeLayout2, R.id.text_content1, R.id.et_content, "用餐人数不能为空", "生日聚餐"}};
        for (int i = 0; i < edits.length; i++) {
            Object[] e = edits[i];
            String shown = text(book, (int) e[1]);
            click(book, (int) e[0]);
            UpdateActivity update = next(book, UpdateActivity.class);
            assertEquals(shown, text(update, (int) e[2]));
            type(update, (int) e[2], "");
            click(update, R.id.mbtn_sumber);
            assertEquals(e[3], alert(update));
            // Only the phone row checks the format as well; 1351111 has 7 digits, too few to pass.
            if (e[2].equals(R.id.et_phone)) {
                type(update, R.id.et_phone, "1351111");
                click(update, R.id.mbtn_sumber);
                assertEquals("联系号码不合法，请重新输入", alert(update));
            }
            // A refused value keeps UpdateActivity open.
            assertFalse(update.isFinishing());
            type(update, (int) e[2], (String) e[4]);
            click(update, R.id.mbtn_sumber);
            back(book, update);
            assertEquals(e[4], text(book, (int) e[1]));
            // o is fetched once and read again inside await, so the check relies on the store
            // updating that same object.
            Store.Order o = seat();
            int field = Math.min(i, 3); // both remark rows edit the order's one remark
            await(() -> e[4].equals(new String[] {o.linkMan, o.linkPhone, o.metenNumber, o.remark}[field]));
        }
    }

    /** Reservation time: the date and time dialogs set a future reservation on the server; a time already past is refused. */
    @Test
    public void reserveTimeIsPickedAndPastRefused() throws Exception {
        BookTabActivity book = order("886655");
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) == 0 && day.get(Calendar.MINUTE) == 0) {
            Thread.sleep(60000); // at 00:00 today has no minute past yet
            day = Calendar.getInstance();
        }
        // One minute before now on today's date, so the pick is in the past.
        day.add(Calendar.MINUTE, -1);
        pickTime(book, day, day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
        assertEquals("您选择的预约时间不合法", alert(book));
        // A refused pick leaves the seeded reservation time unchanged on the server.
        assertEquals(1893456000000L, seat().reserveDate);

        // Tomorrow at 19:30 is always in the future, whatever the current time.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(book, day, 19, 30);
        // Same pattern as time(), so the text shown and the server's value can be compared
        // directly.
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 19:30:00";
        assertEquals(picked, text(book, R.id.text_book_time));
        await(() -> time(seat().reserveDate).equals(picked));
    }

    /** A code no order has is refused by the check; a group-buy order shows its description and needs a table to open. */
    @Test
    public void codesWithoutOrderOrTable() throws Exception {
        CaptureActivity capture = scanner();
        show(capture, "000000");
        await(() -> "无效的验证码".equals(toast()) && capture.isFinishing());
        // An invalid code opens no screen at all.
        assertNull(started(capture));

        BookTabActivity book = order("553311");
        await(() -> "4人自助晚餐团购券".equals(text(book, R.id.text_remork)));
        // A group-buy order shows the second tab layout in place of the table row.
        assertTrue(book.findViewById(R.id.mLinearLayout_tab2).isShown());
        assertFalse(book.findViewById(R.id.mLinearLayoutTab).isShown());
        click(book, R.id.text_print);
        await(() -> "请先选择桌台".equals(alert(book)));
        // Without a table the order is not opened and keeps status 0.
        assertEquals("0", s.store.orders.stream().filter(o -> "553311".equals(o.verifCode)).findFirst().get().status);
    }

    // ---- helpers ----

    /** The scanner opened from the main screen's scan button, the camera permission granted. */
    private CaptureActivity scanner() {
        // Granted up front, so the scan button opens the scanner without a permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.title_right_tv);
        return next(main, CaptureActivity.class);
    }

    /** Feeds the scanner one camera frame showing a QR code of the text and lets it decode. */
    private static void show(CaptureActivity capture, String text) throws Exception {
        // The QR image is drawn at the preview size the scanner expects its frames in.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds one luma byte per pixel followed by interleaved chroma at quarter resolution:
        // a 4x2 frame takes 8 + 4 = 12 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luma 0 and a light one 255, so the decoder sees black on
                // white.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Chroma 128 is neutral, making the frame pure grey.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        capture.onPreviewFrame(nv21, null);
        // Decoding runs on the capture handler's looper; once that is drained, the main looper is
        // idled to deliver the result.
        shadowOf(capture.getHandler().getLooper()).idle();
        idle();
    }

    /** BookTabActivity reached by scanning the code, once it shows the order. */
    private BookTabActivity order(String code) throws Exception {
        CaptureActivity capture = scanner();
        show(capture, code);
        await(() -> capture.isFinishing());
        BookTabActivity book = next(capture, BookTabActivity.class);
        // The booking time is filled in only when the order reply has been shown.
        await(() -> !text(book, R.id.text_time).isEmpty());
        return book;
    }

    /** The seed's reservation 886655. */
    private Store.Order seat() {
        return s.store.orders.stream().filter(o -> "886655".equals(o.verifCode)).findFirst().get();
    }

    private Store.Table table(String id) {
        return s.store.table("2001", id);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent stands in for the request, and the result is delivered on the
        // parent's looper by the idle that follows.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Opens the reservation time row and picks this day, then this time, in the two dialogs. */
    private static void pickTime(BookTabActivity book, Calendar day, int hour, int minute) {
        click(book, R.id.mLinearLayout_book);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date dialog's OK opens the time dialog; idling first makes it the latest dialog.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
