package com.allavel.libs.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for UndoBar (com.allavel.libs.undobar; only its R.java is checked in): a bar at the
 * bottom of the activity's content with the message and an UNDO button, built in code. UNDO
 * removes the bar and calls onUndo; otherwise the bar removes itself after DURATION ms and calls
 * onHide.
 */
public class UndoBar {

    public static final long DURATION = 5000;

    public enum Style {
        LOLLIPOP
    }

    public interface Listener {
        void onHide();

        void onUndo(Parcelable token);
    }

    public static class Builder {

        private final Activity activity;
        private CharSequence message;
        private Listener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * One look only: a dark bar with white text.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            final LinearLayout bar = new LinearLayout(activity);
            bar.setBackgroundColor(0xFF323232);
            bar.setGravity(Gravity.CENTER_VERTICAL);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setPadding(32, 0, 32, 0);
            bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            Button undoButton = new Button(activity);
            undoButton.setText("UNDO");
            bar.addView(undoButton);

            final Runnable hide = new Runnable() {
                @Override
                public void run() {
                    content.removeView(bar);
                    if (listener != null) listener.onHide();
                }
            };
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar.removeCallbacks(hide);
                    content.removeView(bar);
                    if (listener != null) listener.onUndo(null);
                }
            });

            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.postDelayed(hide, DURATION);
        }
    }
}
