/*
 * Sets up a screen for choosing an amount to add: it reads a site URL and an optional preset
 * amount from the launching Intent, wires four preset-amount buttons, a proceed button and a
 * bottom navigation bar, then queues background work on a single-thread executor. The fields are
 * public so the listeners, the result callback and the background task, each of which is handed
 * this activity, can reach the views and state. mainHandler gives that work a way back to the UI
 * thread. The executor is shut down when the activity is destroyed.
 */
package com.branevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AddFundClickListener;
import unnamed.AddFundResultCallback;
import unnamed.AmountClickListener;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;

public class AddFundActivity extends BaseActivity {

    /**
     * These start empty or zero. siteUrl is never null once onCreate has run.
     */
    public String  siteUrl       = "";
    public int     minAmount      = 0;
    public int     maxAmount      = 0;

    public TextView          limitsText;
    public ProgressBar       configProgress;
    public ImageView         announcementImage;
    public TextView          announcementText;
    public TextInputEditText amountInput;
    public MaterialButton    proceedButton;

    /**
     * A single thread means queued tasks run one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is registered as a field initializer, so it happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new AddFundResultCallback(0, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund);

        siteUrl = getIntent().getStringExtra("extra_site_url");
        // getStringExtra returns null when the extra is missing, so this normalizes it to an empty
        // string.
        if (siteUrl == null) siteUrl = "";

        int preAmount = getIntent().getIntExtra("extra_amount", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        limitsText        = findViewById(R.id.tvLimits);
        configProgress    = findViewById(R.id.configProgress);
        amountInput       = findViewById(R.id.etAmount);
        announcementImage = findViewById(R.id.ivAnnouncement);
        announcementText  = findViewById(R.id.tvAnnouncement);
        proceedButton     = findViewById(R.id.btnProceed);

        if (preAmount > 0) amountInput.setText(String.valueOf(preAmount));

        // These parallel arrays are matched by index, and the loop bound of 4 must equal both
        // lengths.
        int[] btnIds  = {R.id.btn100, R.id.btn200, R.id.btn500, R.id.btn1000};
        int[] amounts = {100, 200, 500, 1000};
        for (int idx = 0; idx < 4; idx++) {
            // This is a per-iteration copy handed to each listener. For example, idx 2 gives
            // btn500 the amount 500.
            final int amt = amounts[idx];
            ((MaterialButton) findViewById(btnIds[idx]))
                    .setOnClickListener(new AmountClickListener(this, amt));
        }

        // The button starts disabled, and nothing in this file enables it.
        proceedButton.setEnabled(false);
        proceedButton.setOnClickListener(new AddFundClickListener(this, 0));

        // Nav
        View   navHome   = findViewById(R.id.navHome);
        View   navMumbai = findViewById(R.id.navMumbai);
        View   navWallet = findViewById(R.id.navWallet);
        View   navMore   = findViewById(R.id.navMore);

        // One listener instance in mode 1 is shared, so Home and Mumbai act the same.
        AddFundClickListener goHome = new AddFundClickListener(this, 1);
        navHome.setOnClickListener(goHome);
        navMumbai.setOnClickListener(goHome);
        navWallet.setOnClickListener(new AddFundClickListener(this, 2));
        navMore.setOnClickListener(new AddFundClickListener(this, 3));

        configProgress.setVisibility(View.VISIBLE);
        limitsText.setText("लोड हो रहा है...");
        // The task is queued only after every view field has been assigned and the loading state
        // is visible.
        executor.execute(new BackgroundTask(2, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running task and drops queued ones, so no work stays queued
        // past destruction.
        executor.shutdownNow();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }

}
