/*
 * Shows banner ads inside this FrameLayout using two stacked WebViews and swaps them to rotate
 * ads. One WebView is shown while the other preloads the next ad. loadAdView checks permissions
 * and connectivity, syncs the two storages, waits for ad-ID setup and a payload, then loads the ad
 * URL. The page reports success through a JavaScript bridge. Four java.util.Timer objects drive a
 * 10-second load timeout, the preload of the hidden view, the swap at the rotation interval, and a
 * short pixel check for blank ads. Each timer posts back to the main-thread handler before it
 * changes activeIndex, adStatus, failCount or the flags. Window visibility changes start and stop
 * this cycle.
 */
package com.socdm.d.adgeneration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.CookieUtils;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.NetworkUtils;

import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

public class ADG extends FrameLayout {

	/**
	 * Sizes are in dp and are converted with DisplayUtils.getPixels when a WebView is sized. FREE
	 * starts at 0x0 and is the only constant that setSize changes; the others return themselves
	 * unchanged. Enum constants are shared, so a size set on FREE applies to every ADG that uses
	 * FREE.
	 */
	public enum AdFrameSize {
		SP(320,50),TABLET(728,90),LARGE(320,100),RECT(300,250),FREE(0,0);

	    private int width;
	    private int height;
	    private AdFrameSize(int width, int height) {
	        this.width = width;
	        this.height = height;
	    }
	    public final int getHeight() { return height; }
	    public final int getWidth() { return width; }
	    public final AdFrameSize setSize(int width, int height) {
	    	if(this.name().equals("FREE")){
	    		this.width = width;
	    		this.height = height;
	    	}
	    	return this;
	    }
	}

	public interface AdCheckListener extends EventListener {
		void isAd();
		void noAd();
	}

	/**
	 * Reassigned on every initWebViews call, so all ADG instances share the storage made by the
	 * most recent call.
	 */
	protected static SOStorage soStorage;
	protected static MedibaStorage medibaStorage;

	ADGAdTruthManager adTruthManager = null;
	ADGConsts.ADGMiddleware middleware = ADGConsts.ADGMiddleware.NONE;
	protected ADGListener listener;
	protected Context context;

	String locationId;
	/**
	 * Set to 1 when the bridge reports a loaded ad and to 0 when a load starts or fails; the
	 * timeout and rotation callbacks branch on it.
	 */
	int adStatus;
	protected Handler handler = new Handler();

	/**
	 * Slot activeIndex is the shown view; the other slot is used to preload the next ad.
	 */
	protected WebView[] webViews;

	private AdFrameSize adFrameSize = AdFrameSize.SP;
	private int adBackgroundColor = 0;

	/**
	 * Milliseconds before a rotation at which the hidden view starts loading; also used as the
	 * short retry delay after a blank result.
	 */
	int preloadLeadTime = 8000;
	/**
	 * Milliseconds between starting a pixel check and reporting its result to the AdCheckListener.
	 */
	private int checkDelay = 100;
	private boolean hasInternetPermission;
	private boolean hasNetworkStatePermission;

	private Timer rotationTimer = null;
	private Timer preloadTimer = null;
	private Timer timeoutTimer = null;
	private Timer checkTimer = null;
	/**
	 * Always 0 or 1; flipped only when the rotation timer swaps the views.
	 */
	int activeIndex = 0;
	int rotationInterval;
	/**
	 * Lets only the first startRotation call schedule timers; refresh, stop and the rotation timer
	 * set it back to true.
	 */
	boolean rotationEnabled = true;
	private boolean internalBrowserOpened = false;
	/**
	 * Counts blank results from checkAdVisible; once it reaches 5 the check reports isAd without
	 * drawing. Reset on each window visibility change.
	 */
	int checkCount = 0;
	/**
	 * Consecutive load failures; adLoaded resets it, and onLoadFailed retries while it is below 2.
	 */
	private int failCount;
	/**
	 * True until the first timeout callback finds adStatus 1; after that, window visibility
	 * changes check the shown ad instead of reloading.
	 */
	boolean needsReload = true;
	boolean adDetected = true;

	public ADG(Context context){
		super(context);

		this.context = context;
		this.webViews = new WebView[2];

		adTruthManager = new ADGAdTruthManager();
		AdIDUtils.initAdIdThread(this.context);
		this.initWebViews(true);
		this.initWebViews(false);
		// initWebViews(false) leaves slot 1 GONE; INVISIBLE keeps it in layout, so it gets a
		// nonzero size and can be drawn by checkAdVisible.
		if(webViews[1] != null) webViews[1].setVisibility(View.INVISIBLE);
	}

	private class AndroidBridge {

		// The page calls these on the WebView's bridge thread; they run on the main thread, where
		// the timers and the status are kept.
		@JavascriptInterface
		public void adLoaded() {
			// Keeps the timeout timer while needsReload is true, so its pending callback can still
			// run the first visibility check on the new ad.
			handler.post(new Runnable(){
				@Override
				public void run(){
					adStatus = 1;
					failCount = 0;
					if(listener!=null) listener.onReceiveAd();
					if(!needsReload && timeoutTimer != null){
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
					soStorage.save("http://d.socdm.com/adsv/v1");
					medibaStorage.save("http://adc.medibaad.com");
				}
			});
		}

		@JavascriptInterface
		public void enableRotation(final int interval) {
			handler.post(new Runnable(){
				@Override
				public void run(){
					// A zero or negative interval leaves rotation off.
					if(interval > 0) ADG.this.startRotation(interval);
				}
			});
		}
	}

	private void startRotation(int interval){
		// Clamps the interval to 15000..120000 ms. For example, 5000 becomes 15000, 60000 stays
		// 60000, and 200000 becomes 120000.
		if(interval > 0 && interval <= 15000) interval = 15000; else if(120000 <= interval) interval = 120000;

		this.rotationInterval = interval;
		// With rotation already scheduled, only rotationInterval is updated, and the running
		// timers keep their old interval.
		if(this.rotationEnabled){
			this.rotationEnabled = false;
			this.scheduleRotation(interval);
		}
	}

	/**
	 * Hands clicked URLs to other screens and always returns true, so the WebView never navigates
	 * by itself. Invalid URLs are dropped. The two fixed URLs open in ADGClickWebView and fire
	 * onInternalBrowserOpen. Every other URL goes to an ACTION_VIEW intent after onOpenUrl.
	 */
	private class ADGWebViewClientBase extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!URLUtil.isValidUrl(url)) return true;
			if(url.equals("http://medibaad.com/sp/privacy/index.html") || url.equals("http://www.scaleout.jp/optout/")){
				internalBrowserOpened = true;
				Intent intent = new Intent(context,ADGClickWebView.class);
				intent.putExtra("url", url);
				if(listener!=null) listener.onInternalBrowserOpen();
				context.startActivity(intent);
				view.stopLoading();
			}else{
				if(listener!=null) listener.onOpenUrl();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
				view.stopLoading();
			}
			// The two ad slots are kept; any other WebView using this client, such as one set up
			// through ADGWebChromeClient, is destroyed once its URL is handed off.
			if(view.equals(webViews[0]) || view.equals(webViews[1])){
			}else{
				view.destroy();
			}
			return true;
		}
	}

	private class ADGWebViewClient extends ADGWebViewClientBase {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Hands the URL to the base class only when the hit test reports a known element type,
			// as after a tap on page content. Otherwise it returns false, and the WebView loads
			// the URL in place.
			return view.getHitTestResult()!=null && view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE ? super.shouldOverrideUrlLoading(view, url) : false;
		}

		@Override
		public void onPageFinished(WebView view, String url){
			String title = view.getTitle();
			// A page title containing "404", such as "404 Not Found", counts as a failed load.
			boolean badRequest = title != null ? title.indexOf("404") != -1 : false;
			if(badRequest){
				adStatus = 0;
				// A failure in the shown view goes through the retry logic in onLoadFailed; a
				// failure in the hidden preload only notifies the listener.
				if(view==getCurrentWebView()){
					onLoadFailed(getCurrentWebView());
				}else{
					if(listener!=null) listener.onFailedToReceiveAd();
				}
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			adStatus = 0;
			if(view==getCurrentWebView()){
				onLoadFailed(getCurrentWebView());
			}else{
				if(listener!=null) listener.onFailedToReceiveAd();
			}
		}
		
		// reject pages with SSL errors
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}

	/**
	 * Returns a fresh base client, which has no hit-test filter and no failure handling.
	 */
	private class ADGWebChromeClient extends SharedWebChromeClient {
		@Override
		public WebViewClient getWebViewClient(){
			return new ADGWebViewClientBase();
		}
	}

	/**
	 * Re-enables rotation so the page's next enableRotation call can schedule timers, then reloads
	 * the shown slot.
	 */
	final void refresh(){
		this.rotationEnabled = true;
		loadAdView(webViews[activeIndex]);
	}

	private void loadAdView(final WebView view){ //try to load ad into view
		boolean ready = true;
		if(!hasInternetPermission){
			LogUtils.w("INTERNET Permission missing in manifest");
			ready = false;
		}
		if(!hasNetworkStatePermission){
			LogUtils.w("ACCESS_NETWORK_STATE Permission missing in manifest");
			ready = false;
		}
		// With no connection, onLoadFailed calls back into loadAdView, which fails again here.
		// failCount goes 0→1→2, and then the third failure reports onFailedToReceiveAd.
		if(hasNetworkStatePermission && !NetworkUtils.isNetworkConnected(this.context)){
			LogUtils.w("Need network connect");
			if(this.listener!=null) this.listener.onNeedConnection();
			// Connectivity is checked again in case the listener's onNeedConnection restored it.
			if(!NetworkUtils.isNetworkConnected(this.context)){
				this.adStatus = 0;
				this.onLoadFailed(getCurrentWebView());
			}
			ready = false;
		}
		if(!ready || view==null) return;

		// Storages are synced and adStatus is cleared before every request, so a stale success
		// cannot satisfy the timeout check.
		soStorage.sync("http://127.0.0.1/");
		medibaStorage.sync("http://127.0.0.1/");
		this.adStatus = 0;
		this.adTruthManager.loadAdTruthJS();

		// The request waits until the ad-ID process finishes and runs from its callback when
		// needed.
		if(AdIDUtils.isFinished()) {
			requestAd(view);
		}
		else {
			AdIDUtils.checkProcess(this.context, new AdIDUtils.ProcessListener() {
				@Override
				public void finishProcess() {
					requestAd(view);
				}
			});
		}

		if(this.timeoutTimer != null){
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
		}

		// Only the shown view gets a timeout. After 10 s, a view that is not loaded goes to
		// onLoadFailed. On the first success, the ad is pixel-checked; if it is blank,
		// scheduleRotation(preloadLeadTime) gives a preload offset of 0, so the hidden view loads
		// at once and swaps after 8000 ms.
		if(view == this.getCurrentWebView()){
			try {
				this.timeoutTimer = new Timer();
				this.timeoutTimer.schedule(new TimerTask(){
					@Override
					public void run(){
						handler.post(new Runnable(){
							@Override
							public void run(){
								LogUtils.d("adCheckTask");
								if(adStatus != 1){
									LogUtils.i("adStatus!=1");
									onLoadFailed(getCurrentWebView());
								}else if(needsReload){
									needsReload = false;
									checkAdVisible(getCurrentWebView(),new AdCheckListener(){
										public void isAd(){
										}
										public void noAd(){
											adRotateStop();
											scheduleRotation(preloadLeadTime);
										}
									});
								}
							}
						});
					}
				}, 10000L);
			}catch(IllegalStateException e){
			}
		}
	}

	/**
	 * After the payload is ready, loads the endpoint plus the query string built by
	 * SharedAdParams. This requires the Google Play services flag or a middleware other than NONE.
	 * Otherwise it only logs, and for the shown view the 10 s timeout then counts a failure.
	 */
	private void requestAd(final WebView view) {
		String endpoint = "http://d.socdm.com/adsv/v1";
		this.adTruthManager.makePayLoad(this.context, new ADGAdTruthManager.ProcessListener() {
			@Override
			public void finishProcess() {
				try {
					if(AdIDUtils.getGooglePSSet() || middleware != ADGConsts.ADGMiddleware.NONE){
						// Get a payload string
						SharedAdParams params = new SharedAdParams(context, locationId, adTruthManager.getPayLoad());

						// Call a API
						view.loadUrl(endpoint + params.toQueryString());
					}else{
						LogUtils.w("Please get the Google Play services SDK to show ads");
					}
				}catch(NullPointerException e){
				}
			}
		});
	}

	/**
	 * Draws the view into a bitmap and compares pixels with the top-left one, skipping the left
	 * 10% of each row. For a width of 320, x starts at 32. Any differing pixel sets adDetected.
	 * The result is posted checkDelay ms later. Without an Activity context it reports noAd at
	 * once.
	 */
	final void checkAdVisible(final WebView view, final AdCheckListener listener){ //check if an ad is actually loaded into view
		this.adDetected = false;
		if(this.checkTimer != null){
			this.checkTimer.cancel();
			this.checkTimer = null;
		}

		if(this.checkCount >= 5){
			try{
				if(listener != null) listener.isAd();
			}catch(NullPointerException e){
			}
			return;
		}

		if(this.context instanceof Activity){
			((Activity) this.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						view.draw(canvas);

						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						int pixels[] = new int[w * h];
						bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

						// A zero width or height already throws IllegalArgumentException in
						// createBitmap, which is caught, and the view is reported as blank.
						if (w > 0 && h > 0) {
							int rgb = pixels[0];

							for (int y = 0; y < h; y++) {
								for (int x = (int) (w * 0.1); x < w; x++) {
									if (rgb != pixels[y * w + x]) {
										adDetected = true;
									} else {
										continue;
									}
									break;
								}
								if (adDetected)	break;
							}
						}
					} catch (IllegalArgumentException ignore) {
					} catch (NullPointerException ignore) {
					}
				}
			});

			this.checkTimer = new Timer();
			this.checkTimer.schedule(new TimerTask(){
				@Override
				public void run(){
					handler.post(new Runnable(){
						@Override
						public void run(){
							if(!adDetected) checkCount++;
							try{
								if(listener != null){
									if(adDetected){
										listener.isAd();
									}else{
										listener.noAd();
									}
								}
							}catch(NullPointerException e){
							}
						}
					});
				}
			}, checkDelay);
		}else{
			if(listener != null) listener.noAd();
		}
	}

	/**
	 * The first two failures stop rotation and reload the same view unless it already loaded. The
	 * third failure cancels the timeout and reports onFailedToReceiveAd.
	 */
	final void onLoadFailed(WebView view){ // called when ad fails to load
		if(view != null) view.stopLoading();
		if(this.failCount < 2){
			this.failCount++;
			this.adRotateStop();
			if(this.adStatus != 1) this.loadAdView(view);
		}else{
			if(this.timeoutTimer != null){
				this.timeoutTimer.cancel();
				this.timeoutTimer = null;
			}
			this.adRotateStop();
			if(this.listener != null) this.listener.onFailedToReceiveAd();
		}
	}

	/**
	 * Arms two timers. The preload fires at interval minus preloadLeadTime, never below 0, and
	 * loads the hidden slot, recreating it if needed. The rotation timer fires at interval. For
	 * 30000 ms, preload runs at 22000 and the swap check at 30000.
	 */
	private void scheduleRotation(int interval){
		if(this.preloadTimer != null){
			this.preloadTimer.cancel();
			this.preloadTimer = null;
		}
		this.preloadTimer = new Timer();

		int preloadOffset = interval - this.preloadLeadTime;
		this.preloadTimer.schedule(new TimerTask(){
			@Override
			public void run(){
				handler.post(new Runnable(){
					@Override
					public void run(){
						int nextIndex = activeIndex==0?1:0;
						if(webViews[nextIndex]==null){
							initWebViews(false);
						}
						loadAdView(webViews[nextIndex]);
					}
				});
			}
		}, preloadOffset < 0 ? 0 : preloadOffset);

		if(this.rotationTimer != null){
			this.rotationTimer.cancel();
			this.rotationTimer = null;
		}

		try {
			this.rotationTimer = new Timer();
			this.rotationTimer.schedule(new TimerTask(){
				@Override
				public void run(){
					handler.post(new Runnable(){
						@Override
						public void run(){
							// Re-enabling before restartRotation lets startRotation schedule the
							// next cycle.
							rotationEnabled = true;
							restartRotation();
							if(webViews[0] != null && webViews[1] != null) checkAdVisible(webViews[activeIndex==0?1:0], new AdCheckListener(){
								public void isAd(){
									if(webViews[0] != null && webViews[1] != null){
										// Hides the old view, shows the new one, and blanks the
										// old one so it is ready for the next preload.
										webViews[activeIndex].setVisibility(View.GONE);
										activeIndex = activeIndex==0?1:0;
										webViews[activeIndex].setVisibility(View.VISIBLE);
										webViews[activeIndex==0?1:0].stopLoading();
										webViews[activeIndex==0?1:0].loadUrl("about:blank");
									}
								}
								public void noAd(){
									if(adStatus!=1){
										if(webViews[0] != null && webViews[1] != null){
											webViews[activeIndex].setVisibility(View.GONE);
											activeIndex = activeIndex==0 ? 1 : 0;
											webViews[activeIndex].setVisibility(View.VISIBLE);
											webViews[activeIndex==0?1:0].stopLoading();
											webViews[activeIndex==0?1:0].loadUrl("about:blank");
										}
									}else{
										adRotateStop();
										if(rotationInterval > 0){
											scheduleRotation(preloadLeadTime);
										}
									}
								}
							});
						}
					});
				}
			}, interval);
		}catch(IllegalStateException e){
		}
	}

	/**
	 * Has no effect.
	 */
	@Deprecated
	public void adgViewGone() {
	}

	/**
	 * Has no effect.
	 */
	@Deprecated
	public void adgViewVisible() {
	}

	/**
	 * Cancels the preload, rotation and check timers but leaves the timeout. It clears
	 * rotationEnabled, so startRotation schedules nothing until refresh, stop or the rotation
	 * timer sets it again.
	 */
	public void adRotateStop() { //helper method to terminate any background threads
		if(this.preloadTimer != null){
			this.preloadTimer.cancel();
			this.preloadTimer = null;
		}
		if(this.rotationTimer != null){
			this.rotationTimer.cancel();
			this.rotationTimer = null;
		}
		if(this.checkTimer != null){
			this.checkTimer.cancel();
			this.checkTimer = null;
		}
		this.rotationEnabled = false;
	}

	protected final void restartRotation(){
		if(this.rotationInterval > 0) this.startRotation(this.rotationInterval);
	}

	/**
	 * Calls stop first so that no timer callback touches the views being destroyed. Each slot is
	 * detached from this layout, stripped of its clients, destroyed and set to null; start()
	 * rebuilds them.
	 */
	public void destroyAdView() { //helper method to terminate any background resources
		this.stop();
		for(int i=0; i<2; i++){
			if(this.webViews[i] != null){
				((ADG) this.webViews[i].getParent()).removeView(this.webViews[i]);
				this.webViews[i].stopLoading();
				this.webViews[i].removeAllViews();
				this.webViews[i].setWebViewClient(null);
				this.webViews[i].setWebChromeClient(null);
				this.webViews[i].destroy();
				this.webViews[i] = null;
			}
		}
	}

	/**
	 * Builds one slot: true makes slot 0 visible, and false makes slot 1 GONE. It re-reads both
	 * permissions, sizes the view from adFrameSize, enables JavaScript and multiple windows, and
	 * attaches the bridge under the name the ad page calls.
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebViews(boolean visible){
		this.setBackgroundColor(this.adBackgroundColor);

		this.hasInternetPermission = (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_DENIED);
		this.hasNetworkStatePermission = (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_DENIED);

		WebView adWebView = new WebView(this.context);
		adWebView.setBackgroundColor(this.adBackgroundColor);
		adWebView.setLayoutParams(new LayoutParams(
			DisplayUtils.getPixels(getResources(), this.adFrameSize.getWidth()),
			DisplayUtils.getPixels(getResources(), this.adFrameSize.getHeight())
		));

		adWebView.setHorizontalScrollBarEnabled(false);
		adWebView.setVerticalScrollBarEnabled(false);
		adWebView.clearCache(true);
		WebSettings settings = adWebView.getSettings();
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		adWebView.setWebViewClient(new ADGWebViewClient());
		adWebView.setWebChromeClient(new ADGWebChromeClient());

		adWebView.addJavascriptInterface(new AndroidBridge(), "medibaappsdk");

		this.addView(adWebView);
		adWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
		this.webViews[visible ? 0 : 1] = adWebView;

		CookieUtils.init(this.context);
		soStorage = new SOStorage(this.context);
		medibaStorage = new MedibaStorage(this.context);
	}

	/**
	 * Resets the status and recreates the slots after destroyAdView before loading.
	 */
	public void start() { //start loading an ad
		this.adStatus = 0;
		if(this.webViews[0] == null || this.webViews[1] == null){
			this.initWebViews(true);
			this.initWebViews(false);
		}
		this.refresh();
	}

	/**
	 * Cancels all four timers and halts both views. Unlike adRotateStop, it leaves rotationEnabled
	 * true, so the next startRotation schedules immediately.
	 */
	public void stop() { //stop loading an ad
		if(this.timeoutTimer != null){
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
		}
		if(this.checkTimer != null){
			this.checkTimer.cancel();
			this.checkTimer = null;
		}
		if(this.webViews[0] != null) this.webViews[0].stopLoading();
		if(this.webViews[1] != null) this.webViews[1].stopLoading();
		if(this.preloadTimer != null){
			this.preloadTimer.cancel();
			this.preloadTimer = null;
		}
		if(this.rotationTimer != null){
			this.rotationTimer.cancel();
			this.rotationTimer = null;
		}
		this.rotationEnabled = true;
	}

	/*
	 * set methods
	 */
	public void setAdListener(ADGListener adListener){
		this.listener = adListener;
	}

	public void setLocationId(String locationID){
		this.locationId = locationID;
	}

	/**
	 * Resizes existing views; views created later read adFrameSize in initWebViews.
	 */
	public void setAdFrameSize(AdFrameSize frameSize) {
		this.adFrameSize = frameSize;
		LayoutParams params = new LayoutParams(DisplayUtils.getPixels(getResources(), this.adFrameSize.getWidth()), DisplayUtils.getPixels(getResources(), frameSize.getHeight()));
		if(webViews[0] != null) webViews[0].setLayoutParams(params);
		if(webViews[1] != null) webViews[1].setLayoutParams(params);
	}

	public void setAdBackGroundColor(int backgroundColor){
		this.adBackgroundColor = backgroundColor;
		this.setBackgroundColor(this.adBackgroundColor);
		if(webViews[0] != null) webViews[0].setBackgroundColor(this.adBackgroundColor);
		if(webViews[1] != null) webViews[1].setBackgroundColor(this.adBackgroundColor);
	}

	/**
	 * The initial scale is getPixels(100) times pValue; if getPixels returns 200 and pValue is
	 * 1.5, the scale is 300.
	 */
	public void setAdScale(double pValue){
		for(int i=0; i<2; i++){
			if(this.webViews[i] != null) this.webViews[i].setInitialScale((int) (DisplayUtils.getPixels(this.getResources(),100) * pValue));
		}
	}

	protected final WebView getCurrentWebView(){
		return webViews[activeIndex];
	}

	public ADGListener getAdListener(){
		return this.listener;
	}

	public String getLocationId(){
		return this.locationId;
	}

	/* callback methods */
	@Override
	protected void onWindowVisibilityChanged(int visibility){
		this.checkCount = 0;
		if(getVisibility() == View.VISIBLE && visibility == View.VISIBLE){
			if(this.needsReload){
				this.refresh();
			}else{
				if(this.webViews[0] != null && this.webViews[1] != null) this.checkAdVisible(this.webViews[activeIndex], new AdCheckListener(){
					public void isAd(){
						if(rotationInterval > 0){
							startRotation(rotationInterval);
						}else{
							refresh();
						}
					}
					public void noAd(){
						refresh();
					}
				});
			}
			if(this.internalBrowserOpened) {
				if(this.listener!=null) this.listener.onInternalBrowserClose();
				this.internalBrowserOpened = false;
			}
			AdIDUtils.initAdIdThread(this.context);
		}else{
			CookieUtils.stopSync();
			this.stop();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	public void setDatabasePath(String dbPath){
		for(int i=0; i<2; i++){
			if(this.webViews[i] != null){
				this.webViews[i].getSettings().setDatabaseEnabled(true);
				// The database path is set only before KitKat; from KitKat on, only the enable
				// flag is applied.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					this.webViews[i].getSettings().setDatabasePath(dbPath);
				}
			}
		}
	}

	/**
	 * A value other than NONE lets requestAd load ads without the Google Play services check.
	 */
	public void setMiddleware(ADGConsts.ADGMiddleware middleware){
		this.middleware = middleware;
	}
}
