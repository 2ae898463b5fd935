/*
 * Shows a rating dialog only on every session-th call of show(), counting calls in private
 * preferences and resetting the count when the dialog appears. The Builder holds every setting and
 * is read when show() runs. Inside the dialog, a rating at or above the threshold closes it and
 * calls PHomeActivity.rate. A lower rating reveals a feedback box whose non-empty text goes to the
 * listener.
 */
package com.jalrilio.neon3d.neon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks for a star rating every session-th call of show(). A rating at or above the threshold
 * opens the store page; a lower one asks for written feedback.
 */
public class AppReviewDialog {

    /**
     * Receives the feedback already trimmed and never empty, since submit rejects blank text.
     */
    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    /**
     * The dialog reads the Builder's fields when show() runs, so setter calls on the same Builder
     * after build() still take effect.
     */
    private final Builder builder;

    private AppReviewDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        SharedPreferences pref = builder.activity.getSharedPreferences("app_review", Context.MODE_PRIVATE);
        // Example with session 3: calls one and two store 1 and 2 and return; on call three count
        // is 3, which is not below 3, so the dialog shows. With the default session 1, every call
        // shows it.
        int count = pref.getInt("session_count", 0) + 1;
        if (count < builder.session) {
            pref.edit().putInt("session_count", count).apply();
            return;
        }
        // Resetting before the dialog opens starts the next cycle at zero, whatever the person
        // then does.
        pref.edit().putInt("session_count", 0).apply();

        final Activity activity = builder.activity;
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_review);
        ((TextView) dialog.findViewById(R.id.review_title)).setText(builder.title);
        final EditText feedback = (EditText) dialog.findViewById(R.id.review_feedback);
        final Button submit = (Button) dialog.findViewById(R.id.review_submit);
        Button positive = (Button) dialog.findViewById(R.id.review_positive);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((RatingBar) dialog.findViewById(R.id.review_rating)).setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                        // The float rating is compared with the int threshold: with threshold 4, a
                        // rating of 3.5 reveals the feedback form and 4.0 goes to rate().
                        if (rating >= builder.threshold) {
                            dialog.dismiss();
                            PHomeActivity.rate(activity);
                        } else {
                            // The form stays visible afterwards; a later rating at or above the
                            // threshold still dismisses and rates.
                            feedback.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);
                        }
                    }
                });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                // Whitespace-only input trims to empty, so it gets the error and the dialog stays
                // open.
                if (text.isEmpty()) {
                    feedback.setError(activity.getString(R.string.review_feedback_empty));
                    return;
                }
                dialog.dismiss();
                // The listener is optional; without one the feedback is dropped after the dialog
                // closes.
                if (builder.listener != null)
                    builder.listener.onFormSubmitted(text);
            }
        });
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String positiveText;
        /**
         * Defaults: threshold 4 stars and a session of 1, which shows the dialog on every call.
         */
        private int threshold = 4;
        private int session = 1;
        private RatingDialogFormListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
            // Default texts come from string resources, so the Builder needs a live Activity at
            // construction.
            title = activity.getString(R.string.review_title);
            positiveText = activity.getString(R.string.review_later);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.listener = listener;
            return this;
        }

        public AppReviewDialog build() {
            return new AppReviewDialog(this);
        }
    }
}
