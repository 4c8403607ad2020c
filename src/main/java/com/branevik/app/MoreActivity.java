/*
 * Shows a menu screen. onCreate inflates activity_more, keeps the site URL passed in the launching
 * Intent, and gives the toolbar's navigation icon, each menu button and each bottom-bar tab a
 * MoreMenuClickListener built from this activity and an index. openMainWithAction returns to
 * MainActivity with a more_action extra and closes this screen.
 */
package com.branevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import unnamed.BaseActivity;
import unnamed.MoreMenuClickListener;

/**
 * Menu screen that never performs an action itself: every button runs MoreMenuClickListener with
 * its entry index, which hands MainActivity an action string it reads (or opens Add Fund/Withdraw).
 */
public class MoreActivity extends BaseActivity {

    /**
     * After onCreate this holds the extra_site_url extra, or an empty string when the launching
     * Intent lacks it, so code that reads it never sees null.
     */
    public String siteUrl = "";

    public final void openMainWithAction(String action) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes any activities stacked above an existing MainActivity.
        // That instance then gets this Intent through onNewIntent instead of a new instance being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("more_action", action);
        startActivity(intent);
        // Finishing here stops the back key from returning to this menu once MainActivity is in
        // front.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Get site URL from Intent
        siteUrl = getIntent().getStringExtra("extra_site_url");
        if (siteUrl == null) siteUrl = "";

        // Toolbar back
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new MoreMenuClickListener(this, 0));

        findViewById(R.id.btnDelhiBetting).setOnClickListener(new MoreMenuClickListener(this, 4));
        findViewById(R.id.btnMumbaiBetting).setOnClickListener(new MoreMenuClickListener(this, 5));
        findViewById(R.id.btnWinningHistory).setOnClickListener(new MoreMenuClickListener(this, 6));
        findViewById(R.id.btnCommissionHistory).setOnClickListener(new MoreMenuClickListener(this, 7));
        findViewById(R.id.btnDelhiResult).setOnClickListener(new MoreMenuClickListener(this, 8));
        findViewById(R.id.btnMumbaiResult).setOnClickListener(new MoreMenuClickListener(this, 9));
        findViewById(R.id.btnRefreshApp).setOnClickListener(new MoreMenuClickListener(this, 10));
        findViewById(R.id.btnResetUrl).setOnClickListener(new MoreMenuClickListener(this, 11));
        findViewById(R.id.btnAddFund).setOnClickListener(new MoreMenuClickListener(this, 12));
        // Withdraw uses index 1, outside the run from 4 to 12 given to the buttons above.
        findViewById(R.id.btnWithdraw).setOnClickListener(new MoreMenuClickListener(this, 1));

        // Home and Mumbai tabs share one listener, so both bring MainActivity back as it was.
        View.OnClickListener navClick = new MoreMenuClickListener(this, 2);
        findViewById(R.id.navHome).setOnClickListener(navClick);
        findViewById(R.id.navMumbai).setOnClickListener(navClick);
        findViewById(R.id.navWallet).setOnClickListener(new MoreMenuClickListener(this, 3));

        View navMore = findViewById(R.id.navMore);
        // The More tab may be absent from the layout. When it is present, it is marked selected so
        // the bottom bar shows this screen as the current one.
        if (navMore != null) navMore.setSelected(true);
    }
}
