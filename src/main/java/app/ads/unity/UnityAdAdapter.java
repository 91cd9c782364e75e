/*
 * Bridges ad loading to an SDK wrapper for three formats: banner, interstitial and rewarded. The
 * constructor builds one sdk.AdSdkWrapper from the given unit id string and shares it with an
 * AdapterHandler and with every loader. Each of e, f and g builds a new loader for one request and
 * posts its load to the UI thread through Utils.runOnUiThread. Interstitial and rewarded loads
 * pass a callback that runs after the ad loads and calls put on the inherited field b with the
 * request key and the loader. Banner loads pass null, so they never reach b.
 */
package app.ads.unity;

import ads.AdRequest;

import handlers.AdapterHandler;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarAdapter;
import com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;

public class UnityAdAdapter extends ScarAdapterBase implements IScarAdapter {

    /**
     * Created once in the constructor and passed to every loader, so all three formats go through
     * the same wrapper instance.
     */
    private sdk.AdSdkWrapper sdkWrapper;

    /**
     * Defers an interstitial load to the UI thread and keeps the loader and request so the nested
     * callback can read them after the load finishes.
     */
    class InterstitialLoadTask implements Runnable {

        final loaders.InterstitialAdLoader loader;

        final AdRequest request;

        class InterstitialLoadedCallback implements ads.AdLoadCallback {
            InterstitialLoadedCallback() {
            }

            @Override
            public void onAdLoaded() {
                // Reached only through onAdLoaded, so a load that never succeeds puts nothing into
                // b.
                UnityAdAdapter.this.b.put(InterstitialLoadTask.this.request.getKey(), InterstitialLoadTask.this.loader);
            }
        }

        InterstitialLoadTask(loaders.InterstitialAdLoader interstitialAdLoader, AdRequest adRequest) {
            this.loader = interstitialAdLoader;
            this.request = adRequest;
        }

        @Override
        public void run() {
            this.loader.load(new InterstitialLoadedCallback());
        }
    }

    class RewardedLoadTask implements Runnable {

        final loaders.RewardedAdLoader loader;

        final AdRequest request;

        class RewardedLoadedCallback implements ads.AdLoadCallback {
            RewardedLoadedCallback() {
            }

            @Override
            public void onAdLoaded() {
                UnityAdAdapter.this.b.put(RewardedLoadTask.this.request.getKey(), RewardedLoadTask.this.loader);
            }
        }

        RewardedLoadTask(loaders.RewardedAdLoader rewardedAdLoader, AdRequest adRequest) {
            this.loader = rewardedAdLoader;
            this.request = adRequest;
        }

        @Override
        public void run() {
            this.loader.load(new RewardedLoadedCallback());
        }
    }

    public UnityAdAdapter(IAdsErrorHandler handler, String str) {
        super(handler);
        this.sdkWrapper = new sdk.AdSdkWrapper(new units.AdUnitId(str));
        this.a = new AdapterHandler(this.sdkWrapper);
    }

    @Override
    public void e(Context context, RelativeLayout relativeLayout, AdRequest adRequest, int width, int height, IScarBannerAdListenerWrapper bannerListener) {
        // The loader is built on the calling thread and only load runs on the UI thread. The null
        // argument means there is no load callback, unlike f and g.
        final loaders.BannerAdLoader bannerAdLoader = new loaders.BannerAdLoader(context, relativeLayout, this.sdkWrapper, adRequest, width, height, this.d, bannerListener);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAdLoader.load(null);
            }
        });
    }

    @Override
    public void f(Context context, AdRequest adRequest, IScarInterstitialAdListenerWrapper interstitialListener) {
        loaders.InterstitialAdLoader interstitialAdLoader = new loaders.InterstitialAdLoader(context, this.sdkWrapper, adRequest, this.d, interstitialListener);
        Utils.runOnUiThread(new InterstitialLoadTask(interstitialAdLoader, adRequest));
    }

    @Override
    public void g(Context context, AdRequest adRequest, IScarRewardedAdListenerWrapper rewardedListener) {
        loaders.RewardedAdLoader rewardedAdLoader = new loaders.RewardedAdLoader(context, this.sdkWrapper, adRequest, this.d, rewardedListener);
        Utils.runOnUiThread(new RewardedLoadTask(rewardedAdLoader, adRequest));
    }
}
