/*
 * Hosts the address step and keeps one child step under the tag "fragment". The child is the
 * new-address form when CheckoutController holds no addresses and the address chooser otherwise.
 * Validity and the next-button action go to whichever child is current. The child is replaced on
 * every resume and every selection, so it follows the latest address list.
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

public class CheckoutParentAddressFragment extends CheckoutFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_address, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    /**
     * Needs a child already attached under the tag. refresh only commits the replacement instead
     * of running it at once, so a call made right after refresh can still reach the previous
     * child.
     */
    @Override
    public boolean isValid() {
        return getFragment().isValid();
    }

    /**
     * The base class reads validity 300 ms later, through the child present at that time. The
     * current chooser is reinitialised before refresh swaps in a new child.
     */
    @Override
    public void onSelected() {
        super.onSelected();

        if (getFragment() instanceof CheckoutChooseAddressFragment) {
            ((CheckoutChooseAddressFragment)getFragment()).initView();
        }
        refresh();
    }

    private CheckoutFragment getFragment() {
        return (CheckoutFragment) getChildFragmentManager().findFragmentByTag("fragment");
    }

    private void refresh() {
        Fragment fragment;
        if (CheckoutController.getInstance().addresses.size() == 0) {
            fragment = new CheckoutNewAddressFragment();
        } else {
            fragment = new CheckoutChooseAddressFragment();
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "fragment")
                .commit();
    }

    /**
     * A new-address child posts its form and updates the basket itself, while a chooser only needs
     * the basket updated. With no child attached, nothing is sent and callback is not called.
     */
    public void onNextButtonClick(final CheckoutController.RequestCallback callback) {
        if (getFragment() instanceof CheckoutNewAddressFragment) {
            CheckoutNewAddressFragment newAddressFragment = (CheckoutNewAddressFragment) getFragment();
            newAddressFragment.addAddress(callback);
        } else if (getFragment() instanceof CheckoutChooseAddressFragment){
            CheckoutController.getInstance().updateBasket(getActivity(), callback);
        }
    }
}
