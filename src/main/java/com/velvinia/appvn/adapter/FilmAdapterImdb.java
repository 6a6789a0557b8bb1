/*
 * Binds a RecyclerView of BigFilm entries, each either a film row or a native ad slot as given by
 * getTypeAds. Film rows show a composed title and a poster loaded from the 640 link, falling back
 * to the 480 link. The badge view shows the IMDb rating, and taps open DetailFilmVer3 with the
 * thumbnail view. Every ad slot bind starts a fresh BribeTra load and prepends the result to
 * adinCubes, which destroyAdapter later hands to the SDK. Ad views live in locals, so each slot
 * keeps its own.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.widget.FrameLayoutRatio;
import com.velvinia.appvn.widget.ImageViewRatio;

import java.util.ArrayList;
import java.util.List;

import vn.dradalix.R;

public class FilmAdapterImdb extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<BigFilm> films;
    /**
     * Every ad loaded so far, newest first; it only grows, and only destroyAdapter reads past
     * index 0.
     */
    private ArrayList<NativeAd> adinCubes;

    public FilmAdapterImdb(Activity activity, List<BigFilm> films) {
        this.activity = activity;
        this.films = films;
        adinCubes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupP, int viewType) {
        // Type 1 gets the IMDb film row; any other type gets the ad container, whose root must be
        // a LinearLayout for the casts in showNativeAdBribetra.
        return (viewType == 1) ? new ViewHolder(LayoutInflater.from(viewGroupP.getContext())
                .inflate(R.layout.item_film_imdb, viewGroupP, false)) :
                new AdsHolder(LayoutInflater.from(viewGroupP.getContext()).inflate(R.layout.layout_parent_ads_grid, viewGroupP, false));
    }

    /**
     * Loads the 480 poster, called only from the 640 request's failure listener, with the same
     * caching of all variants as the main request.
     */
    private void loadImage(String link, ImageView imageView) {
        Glide.with(activity).load(link)
                .error(R.drawable.placeholder_portrait)
                .placeholder(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // getPoster() is dereferenced with no null check here and in both click handlers, so
            // every film row needs a poster.
            final BigFilm film = films.get(position);
            // Transition names need API 21; the film id becomes the thumbnail's name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((ViewHolder) holder).mThumbnail.setTransitionName(film.getId());
            // Name "A", name_vi "B" and year "2009" give "A - B (2009)"; if any is missing, title
            // "C" gives "C (2009)" with a year and "C" alone without one.
            if (!TextUtils.isEmpty(film.getName_vi()) && !TextUtils.isEmpty(film.getName()) &&
                    !TextUtils.isEmpty(film.getYear())) {
                ((ViewHolder) holder).mName.setText(film.getName() + " - " + film.getName_vi() + " (" + film.getYear() + ")");
            } else {
                if (film.getYear() != null && film.getYear().length() > 0) {
                    ((ViewHolder) holder).mName.setText((film.getTitle() + " (" + film.getYear() + ")"));
                } else
                    ((ViewHolder) holder).mName.setText(film.getTitle());
            }

            // Falls back to the smaller poster when the large one fails to load
            Glide.with(activity).load(film.getPoster().getS640())
                    .error(R.drawable.placeholder_portrait)
                    .placeholder(R.drawable.placeholder_portrait)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Starts the 480 request into the same thumbnail; returning false leaves
                        // Glide's own error handling in place.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            loadImage(film.getPoster().getS480(), ((ViewHolder) holder).mThumbnail);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .centerCrop()
                    .into(((ViewHolder) holder).mThumbnail);

            ((ViewHolder) holder).mThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Thumbnail and title taps both open the detail screen with the film id and
                    // the full poster link.
                    showDetailFilm(((ViewHolder) holder).mThumbnail, film.getId(), film.getPoster().getLink());
                }
            });
            ((ViewHolder) holder).tvNumberEpi.setText(film.getImdb_rate() + "");
            ((ViewHolder) holder).mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailFilm(((ViewHolder) holder).mThumbnail, film.getId(), film.getPoster().getLink());
                }
            });
        } else {
           // Every non-1 type is an ad slot; each bind, including a rebind of a recycled slot,
           // requests a new ad.
           showBribetraNative((AdsHolder) holder,holder.itemView.getContext());
        }
    }

    /**
     * No stored ad is reused: each call turns off icon and cover caching and issues its own load.
     */
    private void showBribetraNative(final AdsHolder holder, final Context context) {
        BribeTra.Native.disableImageCaching(NativeAd.Image.Type.ICON);
        BribeTra.Native.disableImageCaching(NativeAd.Image.Type.COVER);
        BribeTra.Native.load(context, new BribeTraNativeEventListener() {
            @Override
            public void onAdLoaded(java.util.List<NativeAd> list) {
                // Only the first ad of a non-empty result is used; a NullPointerException in here
                // is swallowed, leaving the slot unfilled.
                try {
                    if (list.size() > 0) {
                        final NativeAd nativeAd = list.get(0);
                        // The new ad goes to index 0 and is read straight back, so the slot shows
                        // the ad just loaded.
                        adinCubes.add(0, nativeAd);
                        Log.e("nativeAds", "nativeAds = " + adinCubes.size());
                        // The holder is the one captured at bind time; the ad is drawn into it
                        // whenever the callback arrives.
                        showNativeAdBribetra(holder, adinCubes.get(0));
                    }
                } catch (NullPointerException e) {

                }
            }
        });
    }

    /**
     * Passes every ad loaded so far to the SDK for release.
     */
    public void destroyAdapter() {
        if (adinCubes != null)
            BribeTra.Native.destroy(adinCubes);
    }

    /**
     * Clears the container without requesting a layout and inflates the grid ad layout unattached.
     * It fills that layout from the ad, links the container to the ad, then adds the ad view. All
     * views here are locals, so separate slots never share references.
     */
    private void showNativeAdBribetra(final AdsHolder hoder, NativeAd nativeAd) {
        ((LinearLayout) hoder.itemView).removeAllViewsInLayout();
        LayoutInflater inflaterBribeTra = LayoutInflater.from(hoder.itemView.getContext());
        FrameLayoutRatio adViewAdin = (FrameLayoutRatio) inflaterBribeTra.inflate(R.layout.native_ad_layout_grid, (LinearLayout) hoder.itemView, false);
        RelativeLayout head = (RelativeLayout) adViewAdin.findViewById(R.id.head);
        AnyTextView nativeAdTitleAdin = (AnyTextView) adViewAdin.findViewById(R.id.native_ad_title);
        AnyTextView nativeAdSocial = (AnyTextView) adViewAdin.findViewById(R.id.native_ad_social_context);
        AnyTextView nativeAdBodyAdin = (AnyTextView) adViewAdin.findViewById(R.id.native_ad_body);
        AnyTextView nativeAdCallToActionAdin = (AnyTextView) adViewAdin.findViewById(R.id.native_ad_call_to_action);
        ImageViewRatio nativeAdMediaAdin = (ImageViewRatio) adViewAdin.findViewById(R.id.native_ad_media);
        ImageView adchoiceAdin = (ImageView) adViewAdin.findViewById(R.id.adchoice);
        // Only the AdChoicesView receives the ad; the plain adchoice image stays hidden and the
        // head bar visible.
        adchoiceAdin.setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        AdChoicesView adchoicecube = (AdChoicesView) adViewAdin.findViewById(R.id.adchoiceCube);
        AnyTextView tvSponsored_label = (AnyTextView) adViewAdin.findViewById(R.id.sponsored_label);
        nativeAdTitleAdin.setText(nativeAd.getTitle());
        nativeAdBodyAdin.setText(nativeAd.getDescription());
        nativeAdCallToActionAdin.setText(nativeAd.getCallToAction());
        tvSponsored_label.setText(nativeAd.getNetwork());

        // A NullPointerException while setting the cover is swallowed, so the texts still appear.
        try {
            BribeTra.Native.setImageBitmap(nativeAdMediaAdin, nativeAd.getCover());
        } catch (NullPointerException e) {

        }
        adchoicecube.setNativeAd(nativeAd);
        BribeTra.Native.link((LinearLayout) hoder.itemView, nativeAd);
        ((LinearLayout) hoder.itemView).addView(adViewAdin);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are entries of films whose getTypeAds is not 1, so they count in getItemCount.
        return films.get(position).getTypeAds();
    }

    /**
     * Opens the detail screen from the stored Activity, passing the tapped thumbnail view along
     * with the id and poster link.
     */
    private void showDetailFilm(final View thumbnailView, String idFilm, String poster) {
        DetailFilmVer3.launch(activity, thumbnailView, idFilm, poster);
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    /**
     * Row views assigned by the ViewBinder; here the thumbnail is a plain ImageView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.thumbnail)
        ImageView mThumbnail;
        @Bind(R.id.tvNumberEpi)
        AnyTextView tvNumberEpi;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Has no bound views; it only wraps the LinearLayout container.
     */
    public class AdsHolder extends RecyclerView.ViewHolder {

        public AdsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
