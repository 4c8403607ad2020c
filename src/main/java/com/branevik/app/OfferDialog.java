/*
 * Builds and shows a one-off offer popup from the dialog_offer layout. The message view shows
 * offerText rendered as HTML, and the image view loads offerImage through Glide; each view is
 * hidden when its input is empty. The close and OK buttons get DismissDialogListener instances,
 * and the two static click methods each dismiss the dialog passed to them.
 */
package com.branevik.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import unnamed.DismissDialogListener;

public class OfferDialog {

    public static void show(Context context, String offerTitle,
            String offerText, String offerImage) {

        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offer);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing shows.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView imageView = dialog.findViewById(R.id.offerImage);
        ImageView closeButton = dialog.findViewById(R.id.closeButton);
        TextView messageView = dialog.findViewById(R.id.offerMessage);
        Button okButton = dialog.findViewById(R.id.okButton);

        // ── Text — rendered from HTML ─────────────────────────
        if (offerText != null && !offerText.isEmpty()) {
            messageView.setText(Html.fromHtml(offerText,
                    Html.FROM_HTML_MODE_COMPACT));
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Image — check before loading
        if (offerImage != null && !offerImage.isEmpty()
                && !offerImage.equals("null")) {
            imageView.setVisibility(View.VISIBLE);
            // The same placeholder shows while loading and after a failed load, so the image view
            // is never left blank.
            Glide.with(context)
                    .load(offerImage)
                    .placeholder(R.drawable.placeholder_offer)
                    .error(R.drawable.placeholder_offer)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new DismissDialogListener(dialog, 5));
        okButton.setOnClickListener(new DismissDialogListener(dialog, 4));

        dialog.show();
    }

    public static void onCloseClicked(Dialog dialog, View v) { dialog.dismiss(); }

    public static void onOkClicked(Dialog dialog, View v) { dialog.dismiss(); }
}
