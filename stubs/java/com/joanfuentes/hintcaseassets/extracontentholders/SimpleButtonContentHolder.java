package com.joanfuentes.hintcaseassets.extracontentholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.joanfuentes.hintcase.ContentHolder;
import com.joanfuentes.hintcase.HintCase;

/**
 * Stands in for HintCase's SimpleButtonContentHolder (com.joanfuentes:hintcase-assets): a button
 * of the given size, style and RelativeLayout rules that can close the hint.
 */
public class SimpleButtonContentHolder extends ContentHolder {

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int[] rules = new int[0];
    private String buttonText;
    private boolean closeHintCaseOnClick;
    private int buttonStyle;

    @Override
    public View getView(Context context, final HintCase hintCase, ViewGroup parent) {
        Button button = new Button(context, null, 0, buttonStyle);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeHintCaseOnClick) {
                    hintCase.hide();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        for (int rule : rules) {
            params.addRule(rule);
        }
        button.setLayoutParams(params);
        return button;
    }

    public static class Builder {

        private final SimpleButtonContentHolder holder = new SimpleButtonContentHolder();

        public Builder(Context context) {
        }

        public Builder setWidth(int width) {
            holder.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            holder.height = height;
            return this;
        }

        public Builder setRules(int... rules) {
            holder.rules = rules;
            return this;
        }

        public Builder setButtonText(String text) {
            holder.buttonText = text;
            return this;
        }

        public Builder setCloseHintCaseOnClick(boolean close) {
            holder.closeHintCaseOnClick = close;
            return this;
        }

        public Builder setButtonStyle(int resId) {
            holder.buttonStyle = resId;
            return this;
        }

        public SimpleButtonContentHolder build() {
            return holder;
        }
    }
}
