/*
 * Shows a payment QR code for an amount passed in the Intent, switching among loading, content and
 * error panels while background work runs on a single-thread executor. The copy-UPI, enter-UTR,
 * upload-screenshot and retry buttons and the bottom navigation all use one listener class, told
 * apart by an integer mode. Two result launchers report back through one callback class with
 * different modes. Public fields hold the QR URL, UPI ID and views so the helpers handed this
 * activity can read and fill them. The executor is shut down on destroy.
 */
package com.branevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.DownloadQrClickListener;
import unnamed.DownloadQrResultCallback;

public class DownloadQrActivity extends BaseActivity {

    public int    amount   = 0;
    /**
     * These start empty, and they are public so the objects given this activity can set them.
     */
    public String qrImageUrl = "";
    public String upiId      = "";
    public String siteUrl  = "";

    public View      loadingView;
    public View      contentView;
    public View      errorView;
    public ImageView qrImage;
    public TextView  amountText;
    public TextView  upiText;
    public TextView  errorText;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler            mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both launchers are registered during construction, before the activity starts, as the
     * Activity Result API requires. They differ only in the mode passed to the shared callback.
     */
    public final ActivityResultLauncher<Intent> utrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new DownloadQrResultCallback(this, 0));
    public final ActivityResultLauncher<Intent> screenshotLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new DownloadQrResultCallback(this, 1));

    /**
     * Each call resets the display to the loading panel, hiding a previous error, and queues
     * another task. Repeated calls run one after another on the single thread.
     */
    public final void loadQrCode() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        executor.execute(new BackgroundTask(7, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_qr);

        // This is 0 when the extra is absent, and is then shown as "₹ 0".
        amount = getIntent().getIntExtra("extra_amount", 0);
        siteUrl = getIntent().getStringExtra("extra_site_url");
        if (siteUrl == null) siteUrl = "";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingView = findViewById(R.id.llLoading);
        contentView = findViewById(R.id.llContent);
        errorView   = findViewById(R.id.llError);
        qrImage     = findViewById(R.id.ivQr);
        amountText  = findViewById(R.id.tvAmount);
        upiText     = findViewById(R.id.tvUpi);
        errorText   = findViewById(R.id.tvError);

        // The amount is shown as a whole number with a rupee prefix; for example 250 becomes "₹
        // 250".
        amountText.setText("₹ " + amount);

        // Copy UPI
        findViewById(R.id.btnCopyUpi).setOnClickListener(new DownloadQrClickListener(this, 0));

        // Enter UTR
        ((MaterialButton) findViewById(R.id.btnEnterUtr))
                .setOnClickListener(new DownloadQrClickListener(this, 1));

        // Upload Screenshot
        ((MaterialButton) findViewById(R.id.btnUploadScreenshot))
                .setOnClickListener(new DownloadQrClickListener(this, 2));

        // Retry
        ((MaterialButton) findViewById(R.id.btnRetry))
                .setOnClickListener(new DownloadQrClickListener(this, 3));

        // Nav
        View   navHome   = findViewById(R.id.navHome);
        View   navMumbai = findViewById(R.id.navMumbai);
        View   navWallet = findViewById(R.id.navWallet);
        View   navMore   = findViewById(R.id.navMore);

        // One mode-4 listener is shared, so Home and Mumbai behave the same.
        DownloadQrClickListener goHome = new DownloadQrClickListener(this, 4);
        navHome.setOnClickListener(goHome);
        navMumbai.setOnClickListener(goHome);
        navWallet.setOnClickListener(new DownloadQrClickListener(this, 5));
        navMore.setOnClickListener(new DownloadQrClickListener(this, 6));

        // This must come after the views are bound, because loadQrCode sets visibility on
        // loadingView, contentView and errorView directly.
        loadQrCode();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Any running QR task is interrupted and queued ones are dropped.
        executor.shutdownNow();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }

}
