package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.ContentHolder;
import com.joanfuentes.hintcase.HintCase;

/**
 * Stands in for HintCase's SimpleHintContentHolder (com.joanfuentes:hintcase-assets): a title and
 * a text, centred in the hint with the given margins. Texts are white unless their style says
 * otherwise.
 */
public class SimpleHintContentHolder extends ContentHolder {

    private String title;
    private String text;
    private int titleStyle;
    private int contentStyle;
    private int[] marginResIds;

    @Override
    public View getView(Context context, HintCase hintCase, ViewGroup parent) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.addView(createTextView(context, title, titleStyle));
        block.addView(createTextView(context, text, contentStyle));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (marginResIds != null) {
            params.setMargins(context.getResources().getDimensionPixelSize(marginResIds[0]),
                    context.getResources().getDimensionPixelSize(marginResIds[1]),
                    context.getResources().getDimensionPixelSize(marginResIds[2]),
                    context.getResources().getDimensionPixelSize(marginResIds[3]));
        }
        block.setLayoutParams(params);
        return block;
    }

    private static TextView createTextView(Context context, String text, int style) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        if (style != 0) {
            textView.setTextAppearance(style);
        }
        textView.setText(text);
        return textView;
    }

    public static class Builder {

        private final Context context;
        private final SimpleHintContentHolder holder = new SimpleHintContentHolder();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentTitle(String title) {
            holder.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            holder.text = text;
            return this;
        }

        public Builder setContentText(int resId) {
            return setContentText(context.getString(resId));
        }

        public Builder setTitleStyle(int resId) {
            holder.titleStyle = resId;
            return this;
        }

        public Builder setContentStyle(int resId) {
            holder.contentStyle = resId;
            return this;
        }

        public Builder setMarginByResourcesId(int left, int top, int right, int bottom) {
            holder.marginResIds = new int[]{left, top, right, bottom};
            return this;
        }

        public SimpleHintContentHolder build() {
            return holder;
        }
    }
}
