/*
 * Lists found DeviceItem entries in a RecyclerView, labelled with each item's toString(). Tapping
 * one stores it in FilmApplication.dmrDeviceItem, where later code can read the chosen device.
 * What happens next depends on the host activity. FilmVnPlayerVer2 starts casting directly.
 * TutorialCastActivity returns RESULT_OK and finishes, leaving the caller to read the stored
 * device. Any other activity only stores the device.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.TutorialCastActivity;
import com.velvinia.appvn.util_dlna.dmp.DeviceItem;

import java.util.ArrayList;

import vn.dradalix.R;

public class DeviceCastAdapter extends RecyclerView.Adapter<DeviceCastAdapter.DeviceCastViewHolder> {

    private ArrayList<DeviceItem> deviceItems = new ArrayList<>();
    private Activity activity;

    public DeviceCastAdapter(ArrayList<DeviceItem> deviceItems, Activity activity) {
        this.deviceItems = deviceItems;
        this.activity = activity;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws with it only after a notify call.
     */
    public void setDeviceItems(ArrayList<DeviceItem> deviceItems) {
        this.deviceItems = deviceItems;
    }

    @Override
    public DeviceCastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new DeviceCastViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    @Override
    public void onBindViewHolder(DeviceCastViewHolder holder, int position) {
        final DeviceItem deviceItem = deviceItems.get(position);
        holder.tvNameDevice.setText(deviceItem.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device is stored before the activity check, so it is kept even when the host
                // is neither of the two known activities.
                FilmApplication.dmrDeviceItem = deviceItem;
                if (activity instanceof FilmVnPlayerVer2) {
                    ((FilmVnPlayerVer2) activity).castToDevice();
                } else if (activity instanceof TutorialCastActivity) {
                    // The result intent carries no extras, so the caller must read the choice from
                    // FilmApplication.dmrDeviceItem.
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Looks up the name view once per holder with findViewById instead of through ButterKnife.
     */
    class DeviceCastViewHolder extends RecyclerView.ViewHolder {
        private AnyTextView tvNameDevice;
        public DeviceCastViewHolder(View itemView) {
            super(itemView);
            tvNameDevice = (AnyTextView) itemView.findViewById(R.id.tvNameDevice);
        }
    }
}
