/*
 * Binds BankFragment's package spinner and support text into its fields. The cancel and ok buttons
 * are routed to cancel() and send() through debounced listeners, and unbind clears only the two
 * view fields.
 */
package com.velvinia.appvn.fragment.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class BankFragment$$ViewBinder<T extends BankFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted description if the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
        view = finder.findRequiredView(source, R.id.tvSupport, "field 'tvSupport'");
        target.tvSupport = finder.castView(view, R.id.tvSupport, "field 'tvSupport'");
        view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = finder.findRequiredView(source, R.id.btnOk, "method 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The button listeners remain attached after these fields are cleared.
        target.spinner = null;
        target.tvSupport = null;
    }
}
