/*
 * Reuses GoldPayFragment's pay page for VIP packs. The packs and pay type are taken from the
 * hosting AppPayActivity, and the fragment registers itself there as the VIP tab.
 */
package com.velrario.app.linggan.fragment;

import com.velrario.app.linggan.AppPayActivity;
import com.velrario.app.linggan.model.PayItem;

import java.util.List;

/**
 * The VIP time packs of the pay page (the charge orders).
 */
public class VipPayFragment extends GoldPayFragment {

    /**
     * Each override casts getActivity(), so the host must be an AppPayActivity.
     */
    @Override
    protected void register() {
        ((AppPayActivity) getActivity()).setVipFragment(this);
    }

    @Override
    protected List<PayItem> items() {
        return ((AppPayActivity) getActivity()).getPayItems();
    }

    @Override
    protected int payType() {
        return ((AppPayActivity) getActivity()).typePayItems;
    }
}
