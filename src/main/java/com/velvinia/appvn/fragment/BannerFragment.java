/*
 * Shows one banner of the featured header as a cropped picture. A tap opens the banner's film
 * detail when it has a film id, or else sends its link to whatever app handles ACTION_VIEW. The
 * id, image and link travel in the fragment arguments, so a page that the pager or the system
 * recreates still has them.
 */
package com.velvinia.appvn.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.model.Advertise;

import vn.dradalix.R;

/**
 * One page of the Featured header banners: the banner picture; a tap opens its film, or else its web page.
 */
public class BannerFragment extends Fragment {
    private static final String EXTRA_FILM_ID = "film_id";
    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_LINK = "link";

    /**
     * @param position the page of the banner in the pager (not needed to show it)
     */
    public static Fragment getInstance(Advertise advertise, int position) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        // Only id, image and link are copied into the arguments; the Advertise object itself is
        // not kept.
        args.putString(EXTRA_FILM_ID, advertise.getId());
        args.putString(EXTRA_IMAGE, advertise.getImage());
        args.putString(EXTRA_LINK, advertise.getLink());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_banner, container, false);
        final String filmId = getArguments().getString(EXTRA_FILM_ID);
        final String image = getArguments().getString(EXTRA_IMAGE);
        final String link = getArguments().getString(EXTRA_LINK);
        ImageView banner = (ImageView) root.findViewById(R.id.banner);
        // The placeholder shows while loading and also on error, so a bad or missing image still
        // fills the frame. SOURCE caches the downloaded original on disk.
        Glide.with(this).load(image)
                .placeholder(R.drawable.placeholder_landscape)
                .error(R.drawable.placeholder_landscape)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A film id takes priority over a link. If both are empty, a tap does nothing.
                if (!TextUtils.isEmpty(filmId)) {
                    // The tapped view and the image URL are handed to the detail screen along with
                    // the film id.
                    DetailFilmVer3.launch(getActivity(), view, filmId, image);
                } else if (!TextUtils.isEmpty(link)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
        return root;
    }
}
