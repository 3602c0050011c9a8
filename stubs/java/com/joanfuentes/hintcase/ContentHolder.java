package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for HintCase's ContentHolder (com.joanfuentes:hintcase): a block of a hint that makes
 * its view, with RelativeLayout.LayoutParams placing it in the hint.
 */
public abstract class ContentHolder {

    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);
}
