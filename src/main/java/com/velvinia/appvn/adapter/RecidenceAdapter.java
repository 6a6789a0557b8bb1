/*
 * Lists payment packages, each showing its name and its amount in thousands of VND, and opens the
 * payment-type screen for the package the user taps. The list comes from the constructor or is
 * replaced through setPackagePayments. Each row's click hands its package to intentPay.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.PaymentTypeActivity;
import com.velvinia.appvn.model.PackagePayment;

import java.util.ArrayList;

import vn.dradalix.R;

public class RecidenceAdapter extends RecyclerView.Adapter<RecidenceAdapter.RecidenceViewHolder> {
    private ArrayList<PackagePayment> packagePayments = new ArrayList<>();
    private Activity activity;

    public RecidenceAdapter(ArrayList<PackagePayment> packagePayments, Activity activity) {
        this.packagePayments = packagePayments;
        this.activity = activity;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws once the caller notifies the adapter of
     * the change.
     */
    public void setPackagePayments(ArrayList<PackagePayment> packagePayments) {
        this.packagePayments = packagePayments;
    }

    @Override
    public RecidenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecidenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false));
    }

    /**
     * Starts PaymentTypeActivity with the package as the "package" extra and request code 2209, so
     * the Activity's onActivityResult can tell this result apart from others.
     */
    public void intentPay(PackagePayment packagePayment) {
        Intent intent = new Intent(activity, PaymentTypeActivity.class);
        intent.putExtra("package", packagePayment);
        activity.startActivityForResult(intent, 2209);
    }

    @Override
    public void onBindViewHolder(RecidenceViewHolder holder, int position) {
        final PackagePayment packagePayment = packagePayments.get(position);
        if (packagePayment != null) {
            holder.tvTime.setText(packagePayment.getName());
            // For an integer amount, 50000 becomes 50 and shows as "50.000 VND"; any remainder
            // below 1000 is dropped.
            holder.tvAmount.setText(packagePayment.getAmount() / 1000 + ".000 VND");
        }
        // The listener is set even for a null entry and passes that entry on as it is.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentPay(packagePayment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packagePayments.size() > 0 ? packagePayments.size() : 0;
    }

    public class RecidenceViewHolder extends RecyclerView.ViewHolder {
        protected AnyTextView tvTime;
        protected AnyTextView tvAmount;

        public RecidenceViewHolder(View itemView) {
            super(itemView);
            tvTime = (AnyTextView) itemView.findViewById(R.id.tvTime);
            tvAmount = (AnyTextView) itemView.findViewById(R.id.tvAmount);
        }
    }
}
