/*
 * Feeds a RecyclerView grid from a list of BigFilm entries, where getTypeAds marks each entry as a
 * film row or a native ad slot. Film rows get a composed title, a Glide-loaded poster and an
 * episode badge. Taps on the poster or the title go to the OnClickItemFilm callback. Ad slots
 * share one NativeAd: a slot bound while nativeAds is empty starts a BribeTra load, and later
 * slots reuse the stored ad. The ad-layout view fields hold whatever was inflated last, and
 * destroyAdapter releases the loaded ads through the SDK.
 */
package com.velvinia.appvn.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.velvinia.appvn.callback.OnClickItemFilm;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.widget.FrameLayoutRatio;
import com.velvinia.appvn.widget.ImageViewRatio;

import java.util.ArrayList;
import java.util.List;

import vn.dradalix.R;

public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context activity;
    private List<BigFilm> films;
    private OnClickItemFilm onClickItemFilm;
    /**
     * Loaded ads, newest at index 0; whether this list is empty decides if binding an ad slot
     * starts a new load.
     */
    private ArrayList<NativeAd> nativeAds;
    /**
     * Views of the most recently inflated ad layout; each showNativeAdBribetra call overwrites
     * them, so they belong to no single slot.
     */
    private AnyTextView nativeAdTitle;
    private AnyTextView nativeAdBody;
    private AnyTextView tvSponsored_label;
    private AnyTextView nativeAdCallToAction;
    private ImageViewRatio nativeAdMedia;
    private RelativeLayout head;
    private ImageView adchoice;
    private LayoutInflater inflater;
    /**
     * A single MATCH_PARENT by WRAP_CONTENT params object, created once and assigned to every film
     * row in onBindViewHolder.
     */
    private final RelativeLayout.LayoutParams itemParams;


    public FilmAdapter(Context activity, List<BigFilm> films) {
        this.activity = activity;
        this.films = films;
        nativeAds = new ArrayList<>();
        itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setOnClickItemFilm(OnClickItemFilm onClickItemFilm) {
        this.onClickItemFilm = onClickItemFilm;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter afterwards, since both the
     * item count and the view types are read from this list.
     */
    public void setFilms(List<BigFilm> films) {
        this.films = films;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupP, int viewType) {
        // View type 1 inflates a film row; every other value inflates the ad container, whose root
        // must be a LinearLayout because showNativeAdBribetra casts itemView to one.
        return (viewType == 1) ? new ViewHolder(LayoutInflater.from(viewGroupP.getContext())
                .inflate(R.layout.item_film, viewGroupP, false)) :
                new AdsHolder(LayoutInflater.from(viewGroupP.getContext()).inflate(R.layout.layout_parent_ads_grid, viewGroupP, false));
    }

    private void loadImage(String link, ImageView imageView) {
        Glide.with(activity).load(link)
                .error(R.drawable.placeholder_portrait)
                .placeholder(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the entry's type with the same rule onCreateViewHolder used, which is what
        // makes the holder casts below hold.
        if (getItemViewType(position) == 1) {
            ((ViewHolder) holder).itemView.setLayoutParams(itemParams);
            final BigFilm film = films.get(position);
            // Transition names exist only from API 21; the film id gives each poster a name unique
            // to its film.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((ViewHolder) holder).mThumbnail.setTransitionName(film.getId());
            // With all three fields present, name "A", name_vi "B" and year "2009" give "A - B
            // (2009)"; otherwise title "C" gives "C -  (2009)" with a year, or just "C" without
            // one.
            if (!TextUtils.isEmpty(film.getName_vi()) && !TextUtils.isEmpty(film.getName()) &&
                    !TextUtils.isEmpty(film.getYear())) {
                ((ViewHolder) holder).mName.setText(film.getName() + " - " + film.getName_vi() + " (" + film.getYear() + ")");
            } else {
                if (film.getYear() != null && film.getYear().length() > 0) {
                    ((ViewHolder) holder).mName.setText((film.getTitle() + " -  (" + film.getYear() + ")"));
                } else
                    ((ViewHolder) holder).mName.setText(film.getTitle());
            }
            // A poster request is made only when the film has a poster with a non-empty s480 link;
            // no other link is tried.
            if (film.getPoster() != null && !TextUtils.isEmpty(film.getPoster().getS480()))
                Glide.with(activity).load(film.getPoster().getS480())
                        .error(R.drawable.placeholder_portrait)
                        .placeholder(R.drawable.placeholder_portrait)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // Switches the thumbnail to CENTER_CROP once the real image arrives;
                            // returning false leaves Glide to put the image into the view itself.
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                ((ViewHolder) holder).mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                return false;
                            }
                        })
                        .centerCrop()
                        .into(((ViewHolder) holder).mThumbnail);

            ((ViewHolder) holder).mThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thumbnail and the title both open the same detail callback, passing the
                    // poster link, or null when the film has no poster.
                    showDetailFilm(((ViewHolder) holder).mThumbnail, film.getId(), film.getPoster() != null ? film.getPoster().getLink() : null);
                }
            });
            // The badge is shown with the count for a positive total_episode and set to GONE
            // otherwise, so a recycled row never keeps an earlier count.
            if (film.getTotal_episode() > 0) {
                ((ViewHolder) holder).tvNumberEpi.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tvNumberEpi.setText(film.getTotal_episode() + "");
            } else
                ((ViewHolder) holder).tvNumberEpi.setVisibility(View.GONE);
            ((ViewHolder) holder).mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailFilm(((ViewHolder) holder).mThumbnail, film.getId(), film.getPoster() != null ? film.getPoster().getLink() : null);
                }
            });
        } else {
            // Any view type other than 1 is an ad slot, bound with the context of its own item
            // view.
            showBribetraNative((AdsHolder) holder, holder.itemView.getContext());
        }
    }

    // Requests a native ad only while none has been loaded yet
    private void showBribetraNative(final AdsHolder holder, final Context context) {
        if (nativeAds != null && nativeAds.size() == 0) {
            // Image caching for both icons and covers is turned off in the SDK before each load; a
            // slot bound while a load is still pending also sees an empty list and starts its own.
            BribeTra.Native.disableImageCaching(NativeAd.Image.Type.ICON);
            BribeTra.Native.disableImageCaching(NativeAd.Image.Type.COVER);
            BribeTra.Native.load(context, new BribeTraNativeEventListener() {
                @Override
                public void onAdLoaded(java.util.List<NativeAd> list) {
                    try {
                        if (list.size() > 0) {
                            final NativeAd nativeAd = list.get(0);
                            // Stored at index 0, which is the index every later slot reads.
                            nativeAds.add(0, nativeAd);
                            // The holder is the one captured by the bind that started the load;
                            // the ad is drawn into it whenever the callback runs.
                            showNativeAdBribetra(holder, nativeAds.get(0));
                        }
                    } catch (NullPointerException e) {

                    }
                }
            });
        } else if (nativeAds != null) { // later ad slots show the ad already loaded
            // get(0) cannot fail here, because the first branch takes every empty case.
            showNativeAdBribetra(holder, nativeAds.get(0));
        }
    }

    /**
     * Rebuilds an ad slot. It clears the LinearLayout item view, inflates the grid ad layout
     * unattached and fills in the title, body, call-to-action, network label and cover. It then
     * links the container to the ad and adds the ad view as its only child. Clearing first keeps a
     * recycled slot from stacking a second ad view.
     */
    private void showNativeAdBribetra(final AdsHolder hoder, NativeAd nativeAd) {
        ((LinearLayout) hoder.itemView).removeAllViews();
        inflater = LayoutInflater.from(hoder.itemView.getContext());
        FrameLayoutRatio adView = (FrameLayoutRatio) inflater.inflate(R.layout.native_ad_layout_grid, (LinearLayout) hoder.itemView, false);
        head = (RelativeLayout) adView.findViewById(R.id.head);
        nativeAdTitle = (AnyTextView) adView.findViewById(R.id.native_ad_title);
        nativeAdBody = (AnyTextView) adView.findViewById(R.id.native_ad_body);
        nativeAdCallToAction = (AnyTextView) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdMedia = (ImageViewRatio) adView.findViewById(R.id.native_ad_media);
        adchoice = (ImageView) adView.findViewById(R.id.adchoice);
        // The plain adchoice image is hidden; the AdChoicesView found below is the one given the
        // ad.
        adchoice.setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        AdChoicesView adchoicecube = (AdChoicesView) adView.findViewById(R.id.adchoiceCube);
        tvSponsored_label = (AnyTextView) adView.findViewById(R.id.sponsored_label);
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdBody.setText(nativeAd.getDescription());
        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        tvSponsored_label.setText(nativeAd.getNetwork());

        // A NullPointerException while setting the cover is swallowed, so the slot still shows its
        // texts without the media image.
        try {
            BribeTra.Native.setImageBitmap(nativeAdMedia, nativeAd.getCover());
        } catch (NullPointerException e) {

        }
        adchoicecube.setNativeAd(nativeAd);
        // The SDK is linked to the whole container, not only to the inflated ad view.
        BribeTra.Native.link((LinearLayout) hoder.itemView, nativeAd);
        ((LinearLayout) hoder.itemView).addView(adView);
    }

    /**
     * Hands every loaded ad to the SDK for release, ignoring a NullPointerException from that
     * call.
     */
    public void destroyAdapter() {
        try {
            BribeTra.Native.destroy(nativeAds);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever getTypeAds returns, so ad slots are entries of the same films
        // list and count toward getItemCount.
        return films.get(position).getTypeAds();
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    /**
     * thumbnailView is not used; the callback must be set through setOnClickItemFilm before the
     * first tap, since it is called without a null check.
     */
    private void showDetailFilm(final View thumbnailView, String idFilm, String poster) {
        onClickItemFilm.onClickItemFilm(idFilm, poster);
    }

    /**
     * Holds a film row's views; the fields are package-visible so the ViewBinder class can assign
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.thumbnail)
        ImageViewRatio mThumbnail;
        @Bind(R.id.tvNumberEpi)
        AnyTextView tvNumberEpi;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Has no bound fields; its item view only serves as the container that showNativeAdBribetra
     * fills.
     */
    public class AdsHolder extends RecyclerView.ViewHolder {

        public AdsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
