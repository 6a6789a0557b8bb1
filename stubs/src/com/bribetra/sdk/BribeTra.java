// Stand-in for the BribeTra ad SDK (com.bribetra.sdk; only its StartApp adapters and NativeAdManager are vendored):
// the SDK's entry points. Native ads go to NativeAdManager, banners and interstitials to the adapters of the
// configured networks, tried in turn until one has an ad.
package com.bribetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetra.sdk.manager.ConfigurationManager;
import com.bribetra.sdk.manager.ad.NetworkConfigProvider;
import com.bribetra.sdk.manager.ad.nativead.NativeAdResourceFactory;
import com.bribetra.sdk.mediation.AdapterError;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.banner.BannerMediation;
import com.bribetra.sdk.mediation.interstitial.InterstitialMediation;
import com.bribetra.sdk.model.ad.AdSize;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.util.Logger;

import java.util.Iterator;
import java.util.List;

public final class BribeTra {

    private BribeTra() {
    }

    public static void setAppKey(String appKey) {
        ConfigurationManager.getInstance().setAppKey(appKey);
    }

    private static Iterator<MediationNetwork> networks(AdType adType, Context context) {
        return new NetworkConfigProvider(adType, ConfigurationManager.getInstance()).getNetworks(context).iterator();
    }

    public static final class Native {

        private Native() {
        }

        /** Hands the ads to the listener without first caching images of this type. */
        public static void disableImageCaching(NativeAd.Image.Type type) {
            NativeAdResourceFactory.getInstance().disable(type == NativeAd.Image.Type.ICON
                    ? NativeAdResourceFactory.ResourceType.ICON : NativeAdResourceFactory.ResourceType.COVER_IMAGE);
        }

        public static void load(Context context, BribeTraNativeEventListener listener) {
            NativeAdManager.getInstance().load2(context, 1, false, listener);
        }

        public static void setImageBitmap(ImageView imageView, NativeAd.Image image) {
            NativeAdManager.getInstance().setImage(imageView, image);
        }

        public static void link(ViewGroup viewGroup, NativeAd nativeAd) {
            NativeAdManager.getInstance().link(viewGroup, nativeAd);
        }

        public static void destroy(NativeAd nativeAd) {
            NativeAdManager.getInstance().destroy(nativeAd);
        }

        public static void destroy(List<NativeAd> nativeAds) {
            for (NativeAd nativeAd : nativeAds) {
                destroy(nativeAd);
            }
        }
    }

    public static final class Interstitial {

        private Interstitial() {
        }

        /** Starts caching an interstitial for this activity. */
        public static void init(Activity activity) {
            load(activity, networks(AdType.INTERSTITIAL, activity));
        }

        private static void load(final Activity activity, final Iterator<MediationNetwork> networks) {
            if (!networks.hasNext()) {
                Logger.debug("BribeTra.Interstitial: no ad available");
                return;
            }
            final InterstitialMediation adapter = networks.next().a(activity);
            adapter.a();
            adapter.a(new AdapterListener() {
                @Override
                public void a() {
                    Logger.debug("BribeTra.Interstitial: ad cached from " + adapter.f().e());
                }

                @Override
                public void a(AdapterError error) {
                    Logger.debug("BribeTra.Interstitial: " + error.getMessage());
                    adapter.e();
                    load(activity, networks);
                }
            });
            adapter.c();
        }
    }

    public static final class Banner {

        private Banner() {
        }

        /** Fills the view with a banner, or hides it when no network has one. */
        public static void load(BannerView bannerView) {
            load(bannerView, networks(AdType.BANNER, bannerView.getContext()));
        }

        private static void load(final BannerView bannerView, final Iterator<MediationNetwork> networks) {
            if (!networks.hasNext()) {
                Logger.debug("BribeTra.Banner: no ad available");
                bannerView.setVisibility(View.GONE);
                return;
            }
            final BannerMediation adapter = networks.next().a(bannerView.getContext(), AdSize.BANNER_AUTO, true);
            adapter.a();
            adapter.a(new AdapterListener() {
                @Override
                public void a() {
                    bannerView.removeAllViews();
                    bannerView.addView(adapter.g());
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(AdapterError error) {
                    Logger.debug("BribeTra.Banner: " + error.getMessage());
                    adapter.e();
                    load(bannerView, networks);
                }
            });
            adapter.c();
        }
    }
}
