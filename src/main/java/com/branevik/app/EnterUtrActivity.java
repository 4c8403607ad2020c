/*
 * Collects a UTR for the payment amount passed in the Intent. The input is restricted by a filter,
 * and the submit button and bottom navigation share one listener class distinguished by an integer
 * mode. setLoading shows the progress bar and locks the button and input while work is in flight.
 * The session manager, executor and main-thread handler are public so objects given this activity
 * can use them. Unlike the QR and add-fund screens, no background work starts in onCreate.
 */
package com.branevik.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.EnterUtrClickListener;
import unnamed.SessionManager;
import unnamed.UtrInputFilter;

public class EnterUtrActivity extends BaseActivity {

    public int    amount  = 0;
    public String siteUrl = "";

    public TextInputEditText utrInput;
    public ProgressBar       progressBar;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This touches views, so it must run on the main thread; background work would route through
     * mainHandler. The submit button is looked up again on every call rather than kept in a field.
     */
    public final void setLoading(boolean loading) {
        // progressBar is not null-checked, so this must only be called after onCreate has assigned
        // it.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        MaterialButton btn = findViewById(R.id.btnSubmit);
        if (btn != null) btn.setEnabled(!loading);
        if (utrInput != null) utrInput.setEnabled(!loading);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_utr);

        // Created before any listener is attached, so the submit handler always finds
        // sessionManager set.
        sessionManager = new SessionManager(this);

        // These default to 0 and an empty string when the extras are missing, matching the other
        // payment screens.
        amount  = getIntent().getIntExtra("extra_amount", 0);
        siteUrl = getIntent().getStringExtra("extra_site_url");
        if (siteUrl == null) siteUrl = "";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvAmount)).setText("₹ " + amount);

        utrInput = findViewById(R.id.etUtr);
        // setFilters replaces every filter already on the field, including a length limit set in
        // the layout XML.
        utrInput.setFilters(new InputFilter[]{ new UtrInputFilter(0) });
        progressBar = findViewById(R.id.progressBar);

        // Submit
        ((MaterialButton) findViewById(R.id.btnSubmit))
                .setOnClickListener(new EnterUtrClickListener(this, 0));

        // Nav
        View   navHome   = findViewById(R.id.navHome);
        View   navMumbai = findViewById(R.id.navMumbai);
        View   navWallet = findViewById(R.id.navWallet);
        View   navMore   = findViewById(R.id.navMore);

        // One mode-1 listener is shared, so Home and Mumbai behave the same.
        EnterUtrClickListener goHome = new EnterUtrClickListener(this, 1);
        navHome.setOnClickListener(goHome);
        navMumbai.setOnClickListener(goHome);
        navWallet.setOnClickListener(new EnterUtrClickListener(this, 2));
        navMore.setOnClickListener(new EnterUtrClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Any submission still running is interrupted, and queued work is dropped.
        executor.shutdownNow();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is declared last but assigned near the start of onCreate, and it is null before then.
     */
    public SessionManager sessionManager;

}
