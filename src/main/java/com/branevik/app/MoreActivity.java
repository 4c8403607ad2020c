package com.branevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import unnamed.BaseActivity;

/**
 * Menu screen that never performs an action itself: every button hands a fixed action string to
 * MainActivity and closes this screen.
 */
public class MoreActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public String siteUrl = "";

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and delivers the intent to it
     * instead of stacking a new copy. The action string is the only contract with MainActivity, so
     * renaming one here breaks that button.
     */
    public final void openMainWithAction(String action) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("more_action", action);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Get site URL from Intent
        siteUrl = getIntent().getStringExtra("extra_site_url");
        // A missing extra becomes empty, so siteUrl is never null after onCreate.
        if (siteUrl == null) siteUrl = "";

        // Toolbar back
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.btnDelhiBetting).setOnClickListener(v -> openMainWithAction("delhi_betting"));
        findViewById(R.id.btnMumbaiBetting).setOnClickListener(v -> openMainWithAction("mumbai_betting"));
        findViewById(R.id.btnWinningHistory).setOnClickListener(v -> openMainWithAction("winning_history"));
        findViewById(R.id.btnCommissionHistory).setOnClickListener(v -> openMainWithAction("commission_history"));
        findViewById(R.id.btnDelhiResult).setOnClickListener(v -> openMainWithAction("delhi_result"));
        findViewById(R.id.btnMumbaiResult).setOnClickListener(v -> openMainWithAction("mumbai_result"));
        findViewById(R.id.btnRefreshApp).setOnClickListener(v -> openMainWithAction("refresh"));
        findViewById(R.id.btnResetUrl).setOnClickListener(v -> openMainWithAction("reset_url"));
        findViewById(R.id.btnAddFund).setOnClickListener(v -> openMainWithAction("add_fund"));
        findViewById(R.id.btnWithdraw).setOnClickListener(v -> openMainWithAction("withdraw"));

        // Home and Mumbai tabs share one listener, so both send "nav_home".
        View.OnClickListener navClick = v -> openMainWithAction("nav_home");
        findViewById(R.id.navHome).setOnClickListener(navClick);
        findViewById(R.id.navMumbai).setOnClickListener(navClick);
        findViewById(R.id.navWallet).setOnClickListener(v -> openMainWithAction("nav_wallet"));

        View navMore = findViewById(R.id.navMore);
        // The null check lets layouts without a navMore view still load; when present it is marked
        // as the current tab.
        if (navMore != null) navMore.setSelected(true);
    }
}
