/*
 * Drives one interstitial ad slot. Location IDs are kept in a settings map, and each request goes
 * through loadAd, which asks a per-key show controller whether to proceed. It then either builds a
 * popup window for the ADG network or calls a Millennial wrapper class that is found by
 * reflection. While a request runs, currentKey is non-null and blocks further loads; the internal
 * listener callbacks, the 15-second timer and wrapper errors release it. The ADG popup is only
 * built during loading and is put on screen later by schedulePopUpCheck, once the receive callback
 * has set popUpShown.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialADNWID;
import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialMode;
import com.socdm.d.adgeneration.ADGConsts.ADGMiddleware;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads and shows ADGeneration and Millennial Media interstitial ads.
 *
 */
public class ADGInterstitial {
    /**
     * At most this many show checks run per showADGInterstitial call; the same value is also the
     * delay of the first check, in milliseconds.
     */
    private static final int FACTOR_RETRY_CHECK = 5;
    /**
     * Milliseconds between later show checks.
     */
    private static final int INTERVAL_RETRY_CHECK = 1000;
    /**
     * Instance of the Millennial wrapper class, created lazily by reflection in ensureWrapper and
     * set back to null on any reflection error or when the timeout timer fires.
     */
    Object wrapper = null;
    Context context = null;
    /**
     * App-supplied listener; adListener below is the internal one that forwards callbacks to it on
     * the UI thread.
     */
    protected ADGInterstitialListener listener;
    private ADGInterstitialListener adListener;
    private ADGConsts.ADGInterstitialADNWID adnwid;
    private ADGConsts.ADGInterstitialMode mode;

    private HashMap settings = null; // Location IDs are stored in this.
    /**
     * Decides per request key whether an ad should be loaded; its state is loaded once in the
     * constructor.
     */
    ADGShowController showController = null;
    ADGInterstitialWindow popUpWindow;
    private Boolean locationPending = false; // True when a get location call is executing.
    private Timer timer = null; // clears the Millennial wrapper after a timeout
    /**
     * Set by the ADG receive callback and cleared by closePopUpWindow; schedulePopUpCheck shows
     * the window only while this is true.
     */
    boolean popUpShown = false;
    /**
     * Key of the request in progress; while non-null, loadAd returns at once, until a callback,
     * the timer or a wrapper error sets it back to null.
     */
    String currentKey = null;
    private ADGConsts.ADGMiddleware middleware = ADGMiddleware.NONE;

    public ADGInterstitial(Context context) {
        this.context = context;
        settings = new HashMap();
        showController = new ADGShowController(context, "adginterstitialprefkey");
        showController.load();
    }

    /**
     * Schedules one check after delay ms. If the popup is ready, it is made focusable, sized to
     * the client area and shown on the decor view; otherwise the next check is scheduled
     * INTERVAL_RETRY_CHECK ms later. Starting from retryCount 0, checks run for counts 0 to 4, so
     * there are up to five checks over about four seconds, and the call for count 5 returns false
     * and schedules nothing.
     */
    final boolean schedulePopUpCheck(final int retryCount, int delay) {
        if (retryCount >= FACTOR_RETRY_CHECK) {
            return false;
        }

        // Origin and size are read when the check is scheduled, not when it runs.
        final Point clientOrigin = DisplayUtils.getClientOrigin(context);
        final Point clientSize = DisplayUtils.getClientSize(context);
        // A Handler built this way uses the calling thread's Looper, so callers must be on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popUpWindow != null && popUpShown) {
                    popUpWindow.setFocusable(true);
                    popUpWindow.update(clientOrigin.x, clientOrigin.y, clientSize.x, clientSize.y);
                    // The context must be an Activity. The show is posted to the decor view so
                    // that it runs on the UI thread.
                    final View targetView = ((Activity) context).getWindow().getDecorView();
                    targetView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // BadTokenException is thrown when the Activity window cannot take
                                // the popup; it is only logged, and no further check is scheduled.
                                popUpWindow.showAtLocation(targetView, Gravity.CENTER, 0, 0);
                            } catch (WindowManager.BadTokenException e) {
                                LogUtils.w("failed to open popup window.");
                            }
                        }
                    });
                } else {
                    schedulePopUpCheck(retryCount + 1, INTERVAL_RETRY_CHECK);
                }
            }
        }, delay);
        return true;
    }

    /**
     * Clears the current key; for Millennial the timer is cancelled too.
     *
     * @param sdkName
     */
    private void resetAdnw(ADGConsts.ADGInterstitialADNWID sdkName) {
        currentKey = null;
        if (sdkName == ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
            cancelTimer();
        }
    }

    private void cancelTimer() {
        // Does nothing when no timer is running, so it can be called before every new schedule.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void addSetting(String key, String value) {
        // An existing key is kept; setLocationId is the way to overwrite a location ID.
        if (!settings.containsKey(key)) {
            settings.put(key, value);
        }
    }

    public void closePopUpWindow() {
        // Cleared first so that a pending show check does not reopen a dismissed window.
        popUpShown = false;
        if (popUpWindow != null) {
            if (popUpWindow.isShowing()) {
                popUpWindow.dismiss();
            }
            // Dropping the reference lets the next ADG load build a fresh window.
            popUpWindow = null;
        }
    }

    public void deleteSetting(String key) {
        if (settings.containsKey(key)) {
            settings.remove(key);
        }
    }

    public void finishGettingLocation() {
        // Only clears the flag; unlike startGettingLocation, no wrapper call is made.
        locationPending = false;
    }

    public String getLocationId() {
        return getLocationId(ADGInterstitialMode.INTERSTITIAL);
    }

    public String getLocationId(ADGConsts.ADGInterstitialMode key) {
        // Returns null when no ID was set for that mode.
        return (String) settings.get(key.getIdKey());
    }

    public HashMap getSettings() {
        // Returns the live map, so changes made by the caller affect later loads.
        return settings;
    }

    public void loadInterstitialRequest() {
        // Uses a fixed default key with factor 0 and global scope.
        loadInterstitialRequest("defautInterstital", 0);
    }

    public void loadInterstitialRequest(String key, int factor) {
        loadInterstitialRequest(key, factor, true);
    }

    public void loadInterstitialRequest(String key, int factor, boolean isGlobal) {
        // The show checks start even when loadAd returned early; in that case popUpShown stays
        // false and the checks simply run out.
        preloadInterstitialRequest(key, factor, isGlobal);
        showADGInterstitial();
    }

    public void loadMillennialRequest() {
        loadMillennialRequest("defautInterstital", 0);
    }

    public void loadMillennialRequest(String key, int factor) {
        loadMillennialRequest(key, factor, true);
    }

    public void loadMillennialRequest(String key, int factor, boolean isGlobal) {
        // Both fields must be set before loadAd, whose switch reads them.
        adnwid = ADGInterstitialADNWID.MILLENNIAL;
        mode = ADGConsts.ADGInterstitialMode.MILLENIAL;
        loadAd(key, factor, isGlobal);
    }

    /**
     * Creates the internal listener and starts loading the ad
     * of the selected ad network.
     */
    private synchronized void loadAd(String key, int factor, boolean isGlobal) {
        // Empty settings or a request already in progress make the call a no-op, and no listener
        // callback is fired.
        if (settings.size() <= 0 || currentKey != null) {
            return;
        }
        // The first use of a key registers it with the given factor and scope.
        if (!showController.containsKey(key)) {
            showController.cache(key, factor, isGlobal);
        }
        // When the controller refuses this key, next(key) advances it and nothing loads, so
        // currentKey stays null.
        if (showController.isShow(key)) {
            currentKey = key;
        } else {
            showController.next(key);
            return;
        }
        // A new internal listener is made for each request; it forwards callbacks to the app
        // listener on the UI thread and releases currentKey.
        adListener = new ADGInterstitialListener() {
            //Loading the ad failed.
            @Override
            public void onFailedToReceiveInterstitialAd(final String message, final ADGConsts.ADGInterstitialADNWID adSource) {
                // A failure also takes down any ADG window.
                closePopUpWindow();
                if (listener != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailedToReceiveInterstitialAd(message, adSource);
                        }
                    });
                }
                // Releases currentKey, and for Millennial also cancels the timeout timer.
                resetAdnw(adSource);
            }

            //The ad closed.
            @Override
            public void onInterstitialClose(final boolean isClick) {
                if (listener != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialClose(isClick);
                        }
                    });
                }
                // The window reference is dropped here, not dismissed, and popUpShown is left as
                // it is.
                popUpWindow = null;
            }

            //We've received the ad.
            @Override
            public void onReceiveInterstitialAd() {
                // This variant only releases the key and the Millennial timer; it does not notify
                // the app listener.
                resetAdnw(ADGConsts.ADGInterstitialADNWID.MILLENNIAL);
            }

            // AdGeneration received the ad.
            @Override
            public void onReceiveInterstitialAd(final ADGConsts.ADGInterstitialADNWID adSource) {
                //We've received the ad. Update the popup display.
                popUpShown = true;
                // Resets the show controller's state for the key that has just received an ad.
                showController.reset(currentKey);
                if (listener != null)
                {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveInterstitialAd();
                        }
                    });
                }
                resetAdnw(adSource);
            }
        };
        switch (adnwid) {
            case ADG: {
                // Any earlier window is dismissed before a new one replaces it.
                closePopUpWindow();
                String id = (String) settings.get(mode.getIdKey());
                // If the location ID is missing or empty, no window is created, the show retries
                // run out, and currentKey is released for the next request.
                if (id != null && id.length() > 0) {
                    popUpWindow = new ADGInterstitialWindow(context, id, adListener, mode, middleware);
                    popUpWindow.setWindowLayoutMode(DisplayUtils.getFP(), DisplayUtils.getFP());
                    // The window starts unfocusable; schedulePopUpCheck turns focus on when it
                    // shows the window.
                    popUpWindow.setFocusable(false);
                    popUpWindow.setBackgroundDrawable(popUpWindow.getBackground());
                    // poUpWindow.showAtLocation は、schedulePopUpCheckで行う。
                } else {
                    resetAdnw(adnwid);
                }
            }
            break;
            case MILLENNIAL: {
                try {
                    // Any earlier timer is cancelled so that only one timeout is ever pending.
                    cancelTimer();
                    timer = new Timer();
                    // After 15 seconds the wrapper and the current key are dropped.
                    timer.schedule(new TimerTask()
                    {
                        // This runs on the Timer thread, so it holds the same lock as the methods
                        // that use the wrapper and the current key.
                        @Override
                        public void run() {
                            synchronized (ADGInterstitial.this) {
                                wrapper = null;
                                currentKey = null;
                            }
                        }
                    }, 15000);
                    // Without an ID no load starts, and the key is held until the timer fires.
                    String id = (String) settings.get(mode.getIdKey());
                    if (id != null && id.length() > 0) {
                        if (ensureWrapper()) {
                            // Looks up loadRequest by name and exact parameter types, so a wrapper
                            // without that exact signature gives NoSuchMethodException;
                            // locationPending is passed as a Boolean to match.
                            wrapper.getClass().getMethod("loadRequest", String.class, Context.class, ADGInterstitialListener.class, Boolean.class,
                                    ADGInterstitialADNWID.class, String.class).invoke(wrapper, id, context, adListener, locationPending, ADGInterstitialADNWID.MILLENNIAL,
                                    currentKey);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // Each reflection failure drops the wrapper and releases the key and the
                    // timer.
                    handleWrapperError(e);
                } catch (IllegalArgumentException e) {
                    handleWrapperError(e);
                } catch (IllegalAccessException e) {
                    handleWrapperError(e);
                } catch (InvocationTargetException e) {
                    handleWrapperError(e);
                }
            }
            break;
        }
    }

    /**
     * Ensures the wrapper is not null, (and creates it if not)
     */
    private boolean ensureWrapper() {
        // Creates the wrapper only once. If the class is absent or cannot be instantiated, the
        // error is handled and false is returned.
        if (wrapper == null) {
            try {
                wrapper = Class.forName("com.socdm.d.adgeneration.ADGMillennialWrapper").newInstance();
                return true;
            } catch (InstantiationException e) {
                handleWrapperError(e);
            } catch (ClassNotFoundException e) {
                handleWrapperError(e);
            } catch (IllegalAccessException e) {
                handleWrapperError(e);
            }
            return false;
        }
        return true;
    }

    private void handleWrapperError(final Exception e) {
        LogUtils.d("Wrapper access Error:" + e.getMessage());
        // Clearing the wrapper makes the next call try to create it again.
        wrapper = null;
        resetAdnw(ADGConsts.ADGInterstitialADNWID.MILLENNIAL);
    }

    public synchronized void pauseLocation() {
        // Acts only while a location request is pending, as set by startGettingLocation.
        if (locationPending)
        {
            switch (ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
                case MILLENNIAL:
                    try {
                        if (ensureWrapper()) {
                            // Calls stopLocation on the wrapper, creating the wrapper first if
                            // none exists.
                            wrapper.getClass().getMethod("stopLocation").invoke(wrapper);
                        }
                    } catch (NoSuchMethodException e) {
                        handleWrapperError(e);
                    } catch (IllegalArgumentException e) {
                        handleWrapperError(e);
                    } catch (IllegalAccessException e) {
                        handleWrapperError(e);
                    } catch (InvocationTargetException e) {
                        handleWrapperError(e);
                    }
                    break;
            }
        }
    }

    /**
     * Pre-load a request without showing it.
     * When showADGInterstitial() gets called, we check whether this has been executed yet.
     */
    public void preloadInterstitialRequest() {
        preloadInterstitialRequest("defautInterstital", 0);
    }

    public void preloadInterstitialRequest(String key, int factor) {
        preloadInterstitialRequest(key, factor, true);
    }

    /**
     * Selects the ADG network and the interstitial mode before loading; this does not show the ad,
     * so showADGInterstitial must be called afterwards.
     */
    public void preloadInterstitialRequest(String key, int factor, boolean isGlobal) {
        adnwid = ADGConsts.ADGInterstitialADNWID.ADG;
        mode = ADGInterstitialMode.INTERSTITIAL;
        loadAd(key, factor, isGlobal);
    }

    public synchronized void resumeLocation() {
        // Mirrors pauseLocation, but calls resumeLocation on the wrapper.
        if (locationPending)
        {
            switch (ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
                case MILLENNIAL:
                    try {
                        if (ensureWrapper()) {
                            wrapper.getClass().getMethod("resumeLocation").invoke(wrapper);
                        }
                    } catch (NoSuchMethodException e) {
                        handleWrapperError(e);
                    } catch (IllegalArgumentException e) {
                        handleWrapperError(e);
                    } catch (IllegalAccessException e) {
                        handleWrapperError(e);
                    } catch (InvocationTargetException e) {
                        handleWrapperError(e);
                    }
                    break;
            }
        }
    }

    public void setListener(ADGInterstitialListener listener) {
        this.listener = listener;
    }

    public void setLocationId(String locationId) {
        setLocationId(locationId, ADGInterstitialMode.INTERSTITIAL);
    }

    /**
     * Stores the ID under the mode's ID key, the same key loadAd reads for that mode.
     */
    public void setLocationId(String locationId, ADGConsts.ADGInterstitialMode key) {
        // A user can over-write existing keys.
        settings.put(key.getIdKey(), locationId);
    }

    /**
     * Sets the middleware that is passed to the interstitial window.
     *
     * @param middleware The middleware to set.
     */
    public void setMiddleWare(final ADGConsts.ADGMiddleware middleware) {
        // Read by loadAd when it builds the ADG window, so it affects later loads only.
        this.middleware = middleware;
    }

    public void setSettings(HashMap settings) {
        // The map must not be null, because loadAd calls size() on it.
        this.settings = settings;
    }

    // Show the popup window.
    public boolean showADGInterstitial() {
        // The first check runs after FACTOR_RETRY_CHECK ms (5) and later ones every second. It
        // always returns true because it starts at retry count 0.
        return schedulePopUpCheck(0, FACTOR_RETRY_CHECK);
    }

    public synchronized void startGettingLocation() {
        // Set before the wrapper call, so pause and resume still act even if that call fails.
        locationPending = true;
        switch (ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
            case MILLENNIAL:
                try {
                    if (ensureWrapper()) {
                        // Invokes startGettingLocation(Context) on the wrapper, creating the
                        // wrapper first if needed.
                        wrapper.getClass().getMethod("startGettingLocation", Context.class).invoke(wrapper, context);
                    }
                } catch (NoSuchMethodException e) {
                    handleWrapperError(e);
                } catch (IllegalArgumentException e) {
                    handleWrapperError(e);
                } catch (IllegalAccessException e) {
                    handleWrapperError(e);
                } catch (InvocationTargetException e) {
                    handleWrapperError(e);
                }
                break;
        }
    }
}
