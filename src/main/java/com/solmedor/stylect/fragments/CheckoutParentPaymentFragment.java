/*
 * Hosts the payment step with one child step under the tag "fragment". The child is the new-card
 * form when CheckoutController holds no cards and the card chooser otherwise. Validity and the
 * next-button action go to whichever child is current. The child is replaced on every resume and
 * selection, so it follows the latest card list.
 */
package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmedor.stylect.R;
import com.solmedor.stylect.controllers.CheckoutController;

public class CheckoutParentPaymentFragment extends CheckoutFragment {
    public CheckoutParentPaymentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_payment_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    /**
     * Needs a child attached under the tag. The replacement from refresh is committed, not run at
     * once, so the previous child can still answer.
     */
    @Override
    public boolean isValid() {
        return getFragment().isValid();
    }

    @Override
    public void onSelected() {
        super.onSelected();

        // The existing chooser is reinitialised, or the new-card form's address preview redrawn,
        // before refresh swaps in a new child.
        if (getFragment() instanceof CheckoutChoosePaymentFragment) {
            ((CheckoutChoosePaymentFragment) getFragment()).initView();
        }
        else if (getFragment() instanceof CheckoutNewPaymentFragment) {
            ((CheckoutNewPaymentFragment) getFragment()).initPreviewView();
        }

        refresh();
    }

    private CheckoutFragment getFragment() {
        return (CheckoutFragment) getChildFragmentManager().findFragmentByTag("fragment");
    }

    private void refresh() {
        Fragment fragment;
        if (CheckoutController.getInstance().cards.size() == 0) {
            fragment = new CheckoutNewPaymentFragment();
        } else {
            fragment = new CheckoutChoosePaymentFragment();
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "fragment")
                .commit();
    }

    /**
     * A new-card child adds the card and updates the basket itself, while a chooser only needs the
     * basket updated. With no child, callback is never called.
     */
    public void onNextButtonClick(final CheckoutController.RequestCallback callback) {
        if (getFragment() instanceof CheckoutNewPaymentFragment) {
            CheckoutNewPaymentFragment newPaymentFragment = (CheckoutNewPaymentFragment) getFragment();
            newPaymentFragment.addPaymentCard(callback);
        } else if (getFragment() instanceof CheckoutChoosePaymentFragment){
            CheckoutController.getInstance().updateBasket(getActivity(), callback);
        }
    }
}
