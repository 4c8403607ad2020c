/*
 * Holds the state of one payment screenshot upload: the amount and site URL from the launching
 * intent, the image chosen through the system content picker, and a single-thread executor for the
 * upload work. Clicks go through UploadScreenshotClickListener by index. setUploading switches the
 * spinner and the upload button together. The executor is shut down along with the activity.
 */
package com.branevik.app;

import android.net.Uri;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.UploadScreenshotClickListener;

/**
 * Screen for uploading a screenshot of the payment of the given amount, picked from the gallery.
 */
public class UploadScreenshotActivity extends BaseActivity {

    /**
     * Defaults used when the intent lacks the extras; an amount of 0 is shown as "₹ 0".
     */
    public int    amount  = 0;
    public String siteUrl = "";
    /**
     * Null until a pick succeeds, since a cancelled pick leaves it as it was.
     */
    public Uri    selectedImageUri;

    public ImageView      previewImage;
    public MaterialButton uploadButton;
    public ProgressBar    progressBar;
    public SessionManager sessionManager;

    /**
     * A single thread, so queued uploads run one after another and never at the same time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results computed on the executor thread are posted through this handler back to the UI
     * thread, where views may be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // A cancelled pick (null) keeps the earlier choice.
    public final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    selectedImageUri = uri;
                    previewImage.setImageURI(uri);
                }
            });

    public final void openGallery() {
        // The MIME filter limits the picker to images; the chosen URI arrives in galleryLauncher's
        // callback.
        galleryLauncher.launch("image/*");
    }

    /**
     * Disabling the button while uploading keeps a second tap from starting another upload.
     */
    public final void setUploading(boolean uploading) {
        progressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
        uploadButton.setEnabled(!uploading);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_screenshot);

        sessionManager = new SessionManager(this);
        amount  = getIntent().getIntExtra("extra_amount", 0);
        // getStringExtra returns null when the extra is absent, hence the fallback to an empty
        // string below.
        siteUrl = getIntent().getStringExtra("extra_site_url");
        if (siteUrl == null) siteUrl = "";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvAmount)).setText("₹ " + amount);
        previewImage = findViewById(R.id.ivPreview);
        uploadButton = findViewById(R.id.btnUpload);
        progressBar  = findViewById(R.id.progressBar);

        // The card, the preview and the button all open the picker.
        findViewById(R.id.cardPick).setOnClickListener(new UploadScreenshotClickListener(this, 0));
        previewImage.setOnClickListener(new UploadScreenshotClickListener(this, 1));
        findViewById(R.id.btnSelect).setOnClickListener(new UploadScreenshotClickListener(this, 2));
        uploadButton.setOnClickListener(new UploadScreenshotClickListener(this, 3));

        // One listener instance serves both Home and Mumbai, so the two act alike.
        UploadScreenshotClickListener goHome = new UploadScreenshotClickListener(this, 4);
        findViewById(R.id.navHome).setOnClickListener(goHome);
        findViewById(R.id.navMumbai).setOnClickListener(goHome);
        findViewById(R.id.navWallet).setOnClickListener(new UploadScreenshotClickListener(this, 5));
        findViewById(R.id.navMore).setOnClickListener(new UploadScreenshotClickListener(this, 6));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the worker thread with the screen; queued uploads that have not started are
        // dropped.
        executor.shutdownNow();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }
}
