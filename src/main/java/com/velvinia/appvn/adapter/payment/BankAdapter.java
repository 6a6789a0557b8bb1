/*
 * Lists bank items by name. Tapping a row only writes the package amount, the bank id and the
 * device IP address to the log. buyPackage separately sends a purchase request through FilmApi on
 * the io scheduler. On the main thread it shows the response's message text as a toast, and on
 * failure it only logs the error.
 */
package com.velvinia.appvn.adapter.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.DeviceUtils;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.model.BankItem;
import com.velvinia.appvn.model.PackagePayment;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
    private ArrayList<BankItem> bankItems = new ArrayList<>();
    /**
     * Supplies the amount written to the log when a row is tapped.
     */
    private PackagePayment packagePayment;

    public BankAdapter(ArrayList<BankItem> bankItems, PackagePayment packagePayment) {
        this.bankItems = bankItems;
        this.packagePayment = packagePayment;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * afterwards.
     */
    public void setBankItems(ArrayList<BankItem> bankItems) {
        this.bankItems = bankItems;
    }




    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        final BankItem bankItem = bankItems.get(position);
        holder.tvNamebank.setText(bankItem.getName());

        // The whole row is the tap target, and the click only produces log output.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("amount","amount = "+packagePayment.getAmount());
                Log.e("amount","bank_id = "+bankItem.getId());
                Log.e("client_ip","client_id = "+ DeviceUtils.getIPAddress(true));
            }
        });
    }

    /**
     * Forwards its arguments unchanged to FilmApi.buyPackage. The request is subscribed on the io
     * scheduler and its result is observed on the main thread, so the toast can be shown.
     */
    public void buyPackage(final Context context, String amount, String type, String transaction_id, String time) {
        FilmApi.buyPackage(context, amount, type, transaction_id, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // Expects the response to be a JSON object with a string message field.
                        // That text is read before checkJson runs and is shown whatever checkJson
                        // returns.
                        String mess = jsonElement.getAsJsonObject().get("message").getAsString();
                        Log.e("jsonElement","jsonElement  = "+jsonElement);
                        if (JsonUtils.checkJson(jsonElement)) {

                        }
                        // Shown for both successful and rejected purchases, since it sits outside
                        // the checkJson branch.
                        Toast.makeText(context,mess,Toast.LENGTH_SHORT).show();
                        Log.e("buyPackage", "buyPackage = " + jsonElement.toString());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged; the user sees no toast.
                        Log.e("jsonElement","payCard json error = "+throwable.toString());
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Equals bankItems.size(), since a size is never negative.
        return bankItems.size() > 0 ? bankItems.size() : 0;
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        protected ImageViewRatio imgBank;
        protected AnyTextView tvNamebank;

        /**
         * Caches the bank image and name views once per inflated row; binding here sets only the
         * name.
         */
        public BankViewHolder(View itemView) {
            super(itemView);
            imgBank = (ImageViewRatio) itemView.findViewById(R.id.imgBank);
            tvNamebank = (AnyTextView) itemView.findViewById(R.id.tvNamebank);
        }
    }

}
