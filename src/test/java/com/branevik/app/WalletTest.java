/*
 * Robolectric tests of the wallet screens: adding funds, the QR payment screen, UTR entry,
 * screenshot upload and withdrawal. Each runs against a reset StubServer with a logged-in member.
 * Every form is first fed refused input, which must only toast and send nothing to
 * server.requests. A valid submit must then record one request carrying the member id and amount,
 * show a result dialog and close with RESULT_OK. Screens that start the next step for a result are
 * handed RESULT_OK back, so closing passes down the chain AddFund → QR → UTR or upload. Server
 * fields such as maxDeposit, withdraw hours and svgImages are changed before or during a test to
 * steer what the screens load.
 */
package com.branevik.app;

import static com.branevik.app.TestSupport.start;
import static com.branevik.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import unnamed.SessionManager;

/** The wallet screens against the server stand-in, with a saved session. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Fresh per test from TestSupport.server(), so requests, log and limits start from defaults.
     */
    private StubServer server;
    /**
     * The saved member's id, which every submitted request must carry.
     */
    private String memberId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // addMember returns the stored member, whose member_id and auth_token go into the session
        // so the screens act as this logged-in member.
        JSONObject m = server.addMember("Ravi", "9876543210", "secret1");
        memberId = m.getString("member_id");
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveSession(memberId, "Ravi", "9876543210", m.getString("auth_token"));
    }

    /** The extras that MainActivity or the screen before hands a wallet screen. */
    private static Intent amountIntent(int amount) {
        // Screens that take the amount from the user get 0; screens that show a chosen amount get
        // it here, along with the site whose images they load.
        return new Intent().putExtra("extra_amount", amount).putExtra("extra_site_url", StubServer.SITE_ONE);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so work posted by the click handler has run before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the result dialog, checks its message and presses OK. */
    private static void answerDialog(String message) throws InterruptedException {
        // The dialog appears only after the background request answers, so this polls while
        // running the looper.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Pressing OK is what the tests follow with assertClosedOk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertClosedOk(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void addFundChecksTheAmountAndOpensTheQrScreen() throws Exception {
        AddFundActivity a = start(AddFundActivity.class, amountIntent(0));
        // The limits arrive from the server, so the test waits for the button to enable before
        // reading the limit texts built from the defaults 100 and 50000.
        waitFor(a.proceedButton::isEnabled);
        assertEquals("न्यूनतम ₹100 — अधिकतम ₹50000", text(a, R.id.tvLimits));
        assertEquals("Deposit ₹100 to ₹50000", text(a, R.id.tvAnnouncement));
        // The announcement image loads asynchronously and becomes visible only once drawn.
        waitFor(() -> a.announcementImage.getVisibility() == View.VISIBLE);

        click(a, R.id.btn500);
        assertEquals("500", text(a, R.id.etAmount));

        // Rows are input and expected toast; "99999999999" has 11 digits, beyond the int range of
        // 2147483647, and 50 and 60000 fall either side of 100..50000.
        String[][] refused = {{"", "Amount दर्ज करें"}, {"99999999999", "Valid amount दर्ज करें"},
                {"0", "Amount 0 से ज़्यादा होना चाहिए"}, {"50", "Minimum ₹100 add karein"},
                {"60000", "Maximum ₹50000 add kar sakte hain"}};
        for (String[] r : refused) {
            a.amountInput.setText(r[0]);
            click(a, R.id.btnProceed);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            // No refused amount may open the QR screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        }

        a.amountInput.setText("700");
        click(a, R.id.btnProceed);
        // Started for a result, so the QR screen's outcome comes back to AddFund.
        Intent qr = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DownloadQrActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(700, qr.getIntExtra("extra_amount", 0));
        assertEquals(StubServer.SITE_ONE, qr.getStringExtra("extra_site_url"));
        // RESULT_OK from the QR screen must make AddFund close with RESULT_OK in turn.
        shadowOf(a).receiveResult(qr, Activity.RESULT_OK, null);
        assertClosedOk(a);
    }

    @Test
    public void qrScreenShowsTheCodeAndRetriesAfterAnError() throws Exception {
        // 60000 is above the default maximum of 50000, so the server refuses it and only the error
        // view shows.
        DownloadQrActivity q = start(DownloadQrActivity.class, amountIntent(60000));
        waitFor(() -> q.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Amount must be between ₹100 and ₹50000", text(q, R.id.tvError));
        assertEquals(View.GONE, q.contentView.getVisibility());

        // Raising the maximum to 100000 makes the same 60000 acceptable, so Retry must re-request
        // without restarting the screen.
        server.maxDeposit = 100000;
        click(q, R.id.btnRetry);
        waitFor(() -> q.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, q.errorView.getVisibility());
        assertEquals("₹ 60000", text(q, R.id.tvAmount));
        assertEquals("branevik@upi", text(q, R.id.tvUpi));
        // Glide's placeholder and error icons keep their small size; the stand-in's QR comes fitted to the view.
        waitFor(() -> q.qrImage.getDrawable().getIntrinsicWidth() == q.qrImage.getWidth());
        // The QR is fetched from the site passed in the intent, at a path named after the amount.
        assertTrue(server.log.contains("GET site-one.example /images/qr_60000.png"));

        click(q, R.id.btnCopyUpi);
        ClipboardManager clipboard = (ClipboardManager) q.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the UPI id in the clipboard as the first item of the primary clip.
        assertEquals("branevik@upi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(q, R.id.btnUploadScreenshot);
        Intent upload = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(UploadScreenshotActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(60000, upload.getIntExtra("extra_amount", 0));
        click(q, R.id.btnEnterUtr);
        Intent utr = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(EnterUtrActivity.class.getName(), utr.getComponent().getClassName());
        assertEquals(StubServer.SITE_ONE, utr.getStringExtra("extra_site_url"));
        // The UTR screen's RESULT_OK must close the QR screen with RESULT_OK as well.
        shadowOf(q).receiveResult(utr, Activity.RESULT_OK, null);
        assertClosedOk(q);
    }

    @Test
    public void utrIsCheckedAndSubmittedForTheAmount() throws Exception {
        EnterUtrActivity u = start(EnterUtrActivity.class, amountIntent(500));
        assertEquals("₹ 500", text(u, R.id.tvAmount));
        click(u, R.id.btnSubmit);
        assertEquals("UTR Number दर्ज करें", ShadowToast.getTextOfLatestToast());
        // The field's filter lets non-ASCII letters in; the submit check refuses them.
        u.utrInput.setText("UTR12é");
        click(u, R.id.btnSubmit);
        assertEquals("UTR में सिर्फ letters और digits allowed हैं", ShadowToast.getTextOfLatestToast());
        // Neither the empty nor the non-ASCII UTR may reach the server.
        assertTrue(server.requests.isEmpty());

        u.utrInput.setText("UTR123456");
        click(u, R.id.btnSubmit);
        // The dialog text carries both the UTR and the amount, here 500.
        answerDialog("UTR UTR123456 for ₹500 submitted");
        // The only request, since the refused attempts added none.
        JSONObject r = server.requests.get(0);
        assertEquals("utr", r.getString("type"));
        assertEquals(memberId, r.getString("member_id"));
        assertEquals(500, r.getInt("amount"));
        assertEquals("UTR123456", r.getString("utr"));
        assertClosedOk(u);
    }

    /** Types the picked files as the gallery's provider would: ".png" names as image/png, others as a PDF. */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The upload check sees the type from here, so pay.png reads as image/png and pay.pdf as
         * application/pdf.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".png") ? "image/png" : "application/pdf"; }
        /**
         * Queries and writes do nothing; the tests need only getType and the streams registered on
         * the resolver.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void pick(UploadScreenshotActivity s, String name) {
        click(s, R.id.btnSelect);
        Intent picker = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Returns a content URI under the Picked authority, so its type and bytes come from the
        // provider and the registered suppliers.
        shadowOf(s).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://wallet.picked/" + name)));
    }

    @Test
    public void screenshotIsUploadedOnlyAsAnImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the uploaded bytes are a valid image whose size is checked later.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registers Picked under "wallet.picked", the authority the picked URIs use.
        Robolectric.setupContentProvider(Picked.class, "wallet.picked");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each open gets a new stream over the same bytes, so the file can be read more than once.
        resolver.registerInputStreamSupplier(Uri.parse("content://wallet.picked/pay.png"), () -> new ByteArrayInputStream(png.toByteArray()));
        resolver.registerInputStreamSupplier(Uri.parse("content://wallet.picked/pay.pdf"), () -> new ByteArrayInputStream("%PDF-1.4".getBytes()));

        UploadScreenshotActivity s = start(UploadScreenshotActivity.class, amountIntent(500));
        click(s, R.id.btnUpload);
        assertEquals("Pehle screenshot select karein", ShadowToast.getTextOfLatestToast());
        pick(s, "pay.pdf");
        click(s, R.id.btnUpload);
        // The PDF is refused by its type, before any request is sent.
        assertEquals("Sirf JPG, JPEG ya PNG file allowed hai", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        pick(s, "pay.png");
        click(s, R.id.btnUpload);
        answerDialog("Screenshot for ₹500 uploaded");
        JSONObject r = server.requests.get(0);
        assertEquals("screenshot", r.getString("type"));
        assertEquals(memberId, r.getString("member_id"));
        assertEquals(500, r.getInt("amount"));
        assertEquals("image/png", r.getString("content_type"));
        // The recorded size must equal the PNG's byte count, so the whole file was sent.
        assertEquals(png.size(), r.getInt("size"));
        assertClosedOk(s);
    }

    @Test
    public void withdrawInsideTheHoursIsCheckedAndRecorded() throws Exception {
        WithdrawActivity w = start(WithdrawActivity.class, amountIntent(0));
        // Waits until the withdraw limits, 500 to 20000 by default, have loaded and enabled the
        // button.
        waitFor(w.withdrawButton::isEnabled);
        assertEquals("न्यूनतम ₹500 — अधिकतम ₹20000", text(w, R.id.tvLimits));
        assertEquals(View.VISIBLE, w.cardForm.getVisibility());
        assertEquals(View.GONE, w.closedCard.getVisibility());

        // 100 is under the 500 minimum and 25000 over the 20000 maximum.
        w.amountInput.setText("100");
        click(w, R.id.btnWithdraw);
        assertEquals("Minimum ₹500 withdraw karein", ShadowToast.getTextOfLatestToast());
        w.amountInput.setText("25000");
        click(w, R.id.btnWithdraw);
        assertEquals("Maximum ₹20000 withdraw kar sakte hain", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        w.amountInput.setText("1000");
        click(w, R.id.btnWithdraw);
        answerDialog("Withdraw request of ₹1000 submitted");
        JSONObject r = server.requests.get(0);
        assertEquals("withdraw", r.getString("type"));
        assertEquals(memberId, r.getString("member_id"));
        assertEquals(1000, r.getInt("amount"));
        assertClosedOk(w);
    }

    @Test
    public void withdrawOutsideTheHoursShowsTheClosedCard() throws Exception {
        // A two-hour window in the other half of the day from now.
        boolean morning = java.time.LocalTime.now().getHour() < 12;
        // Before noon the window is 13:00 to 15:00, otherwise 07:00 to 09:00, so the current hour
        // never falls inside it.
        server.withdrawOpen = morning ? "13:00:00" : "07:00:00";
        server.withdrawClose = morning ? "15:00:00" : "09:00:00";
        WithdrawActivity w = start(WithdrawActivity.class, amountIntent(0));
        waitFor(() -> w.closedCard.getVisibility() == View.VISIBLE);
        // The message shows the hours on a 12-hour clock, so 13:00 and 15:00 appear as 1 PM and 3
        // PM.
        assertEquals(morning ? "निकासी का समय सुबह 1 PM से शाम 3 PM तक है।" : "निकासी का समय सुबह 7 AM से शाम 9 AM तक है।",
                text(w, R.id.tvClosedMsg));
        assertEquals(View.GONE, w.cardForm.getVisibility());
        // Outside the window the withdraw button stays disabled as well as hidden.
        assertTrue(!w.withdrawButton.isEnabled());
        waitFor(() -> w.closedImage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void svgImagesAreDrawnOnTheAddFundAndClosedWithdrawScreens() throws Exception {
        // Makes the server serve its images as SVG, which must be drawn as PictureDrawable.
        server.svgImages = true;
        // Open and close are both midnight, an empty window, so the test expects the closed screen
        // at any hour.
        server.withdrawOpen = "00:00:00";
        server.withdrawClose = "00:00:00";
        AddFundActivity addFund = start(AddFundActivity.class, amountIntent(0));
        waitFor(() -> addFund.announcementImage.getDrawable() instanceof PictureDrawable);
        WithdrawActivity withdraw = start(WithdrawActivity.class, amountIntent(0));
        waitFor(() -> withdraw.closedImage.getDrawable() instanceof PictureDrawable);
        assertEquals(View.VISIBLE, withdraw.closedImage.getVisibility());
        // The closed-screen image is fetched as the .svg file from the first site.
        assertTrue(server.log.contains("GET site-one.example /images/withdraw_closed.svg"));
    }
}
