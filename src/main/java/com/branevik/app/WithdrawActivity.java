/*
 * Shows the withdrawal screen, wires its buttons and bottom navigation, and loads the withdrawal
 * settings off the UI thread. onCreate reads the site URL from the intent and binds the views. It
 * then disables the withdraw button, attaches WithdrawClickListener instances with codes 0 to 5,
 * shows the config loader and submits WithdrawTask with argument 2 to a single-thread executor.
 * The static helpers turn "HH:MM:SS" strings into minutes or an hour label, and onDestroy stops
 * the executor.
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.WithdrawClickListener;
import unnamed.WithdrawTask;

public class WithdrawActivity extends BaseActivity {

    // ── Views ─────────────────────────────────────────────────────────────────
    public TextView statusText;
    public ProgressBar configProgress;
    public ProgressBar progressBar;
    public View cardForm;
    public View cardRules;
    public ImageView closedImage;
    public TextInputEditText amountInput;
    public MaterialButton withdrawButton;
    public MaterialButton bankingDetailsButton;
    public MaterialButton upiDetailsButton;
    public CardView headingCard, closedCard;
    public TextView closedMessage;

    // ── Core and data ─────────────────────────────────────────────────────────
    public String siteUrl = "";
    public SessionManager sessionManager;

    // ── Withdrawal config ─────────────────────────────────────────────────────
    public int minAmount = 0;
    public int maxAmount = 0;
    public String openTime = "07:00:00";
    public String closeTime = "16:00:00";

    // ── Thread pool ───────────────────────────────────────────────────────────
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ─────────────────────────────────────────────────────────────────────────

    public static int toMinutes(String time) {
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) { return 0; }
    }

    /**
     * Keeps only the hour and adds AM or PM. For example, "16:00:00" gives "4 PM", "00:15:00"
     * gives "12 AM" and "12:00:00" gives "12 PM". If the hour can't be parsed, the input is
     * returned unchanged.
     */
    public static String to12HourFormat(String time) {
        try {
            int h = Integer.parseInt(time.split(":")[0]);
            String ap = h >= 12 ? "PM" : "AM";
            h %= 12; if (h == 0) h = 12;
            return h + " " + ap;
        } catch (Exception e) { return time; }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // A missing "extra_site_url" extra yields null, which the next line turns into "".
        siteUrl = getIntent().getStringExtra("extra_site_url");
        if (siteUrl == null) siteUrl = "";

        sessionManager = new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        statusText = findViewById(R.id.tvLimits);
        configProgress = findViewById(R.id.configProgress);
        progressBar = findViewById(R.id.progressBar);
        cardForm = findViewById(R.id.cardForm);
        cardRules = findViewById(R.id.cardRules);
        closedImage = findViewById(R.id.ivClosed);
        amountInput = findViewById(R.id.etAmount);
        withdrawButton = findViewById(R.id.btnWithdraw);
        bankingDetailsButton = findViewById(R.id.btnBankingDetails);
        upiDetailsButton = findViewById(R.id.btnUpiDetails);

        headingCard = findViewById(R.id.cardHeading);
        closedCard = findViewById(R.id.cardClosed);
        closedMessage = findViewById(R.id.tvClosedMsg);

        // The withdraw button starts disabled, and setLoadingState(false) is one way it gets
        // enabled again.
        withdrawButton.setEnabled(false);

        // Each listener's integer code selects its action, and the Home and Mumbai items share the
        // single instance with code 3.
        withdrawButton.setOnClickListener(new WithdrawClickListener(this, 0));

        bankingDetailsButton.setOnClickListener(new WithdrawClickListener(this, 1));

        upiDetailsButton.setOnClickListener(new WithdrawClickListener(this, 2));

        WithdrawClickListener gotoGameBoard = new WithdrawClickListener(this, 3);
        WithdrawClickListener gotoWallet = new WithdrawClickListener(this, 4);

        findViewById(R.id.navHome).setOnClickListener(gotoGameBoard);
        findViewById(R.id.navMumbai).setOnClickListener(gotoGameBoard);
        findViewById(R.id.navWallet).setOnClickListener(gotoWallet);
        findViewById(R.id.navMore).setOnClickListener(new WithdrawClickListener(this, 5));

        // Show the loader while the background task runs.
        configProgress.setVisibility(View.VISIBLE);
        statusText.setText("लोड हो रहा है...");

        executor.execute(new WithdrawTask(this, 2));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HELPERS
    // ─────────────────────────────────────────────────────────────────────────

    public final void setLoadingState(boolean loading) {
        // The progress bar and the form's controls switch together: while loading, the amount
        // field and the withdraw button are disabled. Because this touches views, it must run on
        // the main thread.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        withdrawButton.setEnabled(!loading);
        amountInput.setEnabled(!loading);
    }

    public final void openUrlInMain(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on the back stack, removes the
        // activities above it and delivers this intent to it. finish() then closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The target URL is sent under "more_action" with a "url:" prefix, so "X" becomes "url:X".
        intent.putExtra("more_action", "url:" + url);
        startActivity(intent);
        finish();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // NAVIGATION
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running task and drops queued ones without waiting for them to
        // finish.
        executor.shutdownNow();
    }
}
