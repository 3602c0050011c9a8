package com.solmedor.stylect.fragments;

import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.solmedor.stylect.activities.CheckoutActivity;
import com.solmedor.stylect.views.CheckoutCardView;

/**
 * Base class for checkout steps. The activity's right button is enabled only when validity holds.
 */
public abstract class CheckoutFragment extends Fragment {
    public CheckoutFragment() {
    }

    public boolean isValid() {
        boolean isValid = true;
        // Card views are direct children of the root view's first child
        ViewGroup layout = (ViewGroup) ((ViewGroup)getView()).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);

            if (view instanceof CheckoutCardView) {
                CheckoutCardView checkoutCardView = (CheckoutCardView) view;
                // This short-circuits: after the first invalid card, later cards' isValid() is not
                // called.
                isValid = isValid && checkoutCardView.isValid();
            }
        }
        return isValid;
    }

    public String getText(TextInputLayout wrapper) {
        return wrapper.getEditText().getText().toString();
    }

    public void onSelected() {
        // Validity is read 300 ms later, if the step still has its view by then. The context
        // must be a CheckoutActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    ((CheckoutActivity) getContext()).enableRightButton(isValid());
                }
            }
        }, 300);
    }
}
