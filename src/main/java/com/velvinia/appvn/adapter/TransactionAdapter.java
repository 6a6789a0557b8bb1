/*
 * Shows a purchase history in which each row has an avatar, user name, time, package and payment
 * type. The avatar is the image stored in FilmPreferences and is the same for every row, while the
 * other fields come from each TransactionHistory. Labels are chosen at bind time from the language
 * saved in FilmPreferences: Vietnamese or English.
 */
package com.velvinia.appvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.model.TransactionHistory;
import com.velvinia.appvn.widget.CircleImageView;
import com.velvinia.appvn.widget.Utils;

import java.util.ArrayList;

import vn.dradalix.R;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    private ArrayList<TransactionHistory> arrayList = new ArrayList<>();

    public TransactionAdapter(ArrayList<TransactionHistory> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Replaces the list reference only; notify the adapter afterwards so the rows rebind.
     */
    public void setArrayList(ArrayList<TransactionHistory> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionHistory transactionHistory = arrayList.get(position);
        // Every row reads the same stored avatar. When none is stored, the placeholder is set
        // directly, which also replaces an image left in a recycled row.
        if (!TextUtils.isEmpty(FilmPreferences.getInstance().getAvatar())) {
            Glide.with(holder.itemView.getContext()).load(FilmPreferences.getInstance().getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(R.drawable.user_placeholder).into(holder.avatar);
        } else
        {
            holder.avatar.setImageResource(R.drawable.user_placeholder);
        }
        // Utils.changeTimeUnix turns the transaction timestamp into display text.
        holder.tvTime.setText(Utils.changeTimeUnix(transactionHistory.getTimestamp()));
        holder.tvName.setText(transactionHistory.getUsername());
        // Only Language.VI selects the Vietnamese texts; any other language value falls back to
        // English.
        if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
            // The package name is wrapped in a font tag and parsed by Html.fromHtml, so it shows
            // in red after the fixed label.
            holder.tvPackageInfo.setText(Html.fromHtml("Gia hạn thành công : <font color=\"#FF0000\">" + transactionHistory.getPackage_name() + "</font>"));
            holder.tvType.setText("Hình thức: " + transactionHistory.getType());
        } else {
            holder.tvPackageInfo.setText(Html.fromHtml("Purchase success : <font color=\"#FF0000\">" + transactionHistory.getPackage_name() + "</font>"));
            holder.tvType.setText("Type: " + transactionHistory.getType());
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size() > 0 ? arrayList.size() : 0;
    }

    /**
     * Finds its five views by id once, when created; tvTime is bound to the tvTimeTransaction id.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView avatar;
        protected AnyTextView tvName;
        protected AnyTextView tvPackageInfo;
        protected AnyTextView tvTime;
        protected AnyTextView tvType;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvName = (AnyTextView) itemView.findViewById(R.id.tvName);
            tvPackageInfo = (AnyTextView) itemView.findViewById(R.id.tvPackageInfo);
            tvTime = (AnyTextView) itemView.findViewById(R.id.tvTimeTransaction);
            tvType = (AnyTextView) itemView.findViewById(R.id.tvType);
        }
    }
}
