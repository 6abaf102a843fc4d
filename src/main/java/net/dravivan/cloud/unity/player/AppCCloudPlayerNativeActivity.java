/*
 * Bridges a Unity game to the AppCCloud SDK. onCreate creates the SDK object and lays a
 * full-screen FrameLayout over the Unity content to hold ad views. Public methods let the game
 * turn on APIs, show or hide ad views, and read or write leaderboard, data store, item and reward
 * values. Calls that touch views or open SDK screens are posted to the UI thread, as anonymous
 * Runnables or as the loader and Call* classes, while getters query the SDK at once. Each ad view
 * kind has one field that its loader sets and its hide method nulls.
 */
package net.dravivan.cloud.unity.player;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import net.dravivan.cloud.sdk.AppCCloud;
import net.dravivan.cloud.sdk.AppCMarqueeView;
import net.dravivan.cloud.sdk.AppCMatchApp;
import net.dravivan.cloud.sdk.AppCMoveIconView;
import net.dravivan.cloud.sdk.AppCRecBannerView;
import net.dravivan.cloud.sdk.AppCSimpleView;

import org.json.JSONObject;

/**
 * Implementing the match-app listener lets match-app ad results be handled in
 * onMatchAppCreateLayout at the bottom of this class.
 */
@SuppressLint("NewApi")
public class AppCCloudPlayerNativeActivity extends UnityPlayerNativeActivity implements
        AppCMatchApp.OnAppCMatchAppListener {

    /**
     * Static and volatile, so every instance shares one flag and the polling thread sees the write
     * made by the listener. Nothing here clears it, so once any start has completed, a later
     * start() skips the wait entirely.
     */
    private static volatile boolean sStartedFlg = false;

    /**
     * Created in onCreate, and nearly every bridge method dereferences it, so those methods are
     * meant to be called only after onCreate has run.
     */
    AppCCloud appCCloud;

    /**
     * Overlay that holds every ad view; loaders add to it, and removeView and hideAllAdViews take
     * views out of it.
     */
    FrameLayout mAppCLayout;
    /**
     * Each of these fields holds the ad view of its kind that is currently shown, or null when
     * none is. Loaders set them on the UI thread after removing the previous one, so repeated show
     * calls replace the view instead of stacking a second copy.
     */
    AppCSimpleView mSimpleView;
    AppCMarqueeView mMarqueeView;
    AppCMoveIconView mMoveIconView;
    ImageView mMatchAppBannerView;
    AppCRecBannerView mRecBannerView;

    // 移動アイコンViewの表示設定（画面回転時の再表示用）
    class MoveIconViewInfo {
        /**
         * Saved as the move icon view's tag so onConfigurationChanged can rebuild the icon with
         * the same placement codes and colors after a rotation.
         */
        int horizon, vertical;
        String skinColor, textColor;

        MoveIconViewInfo(int horizon, int vertical, String skinColor,
                String textColor) {
            this.horizon = horizon;
            this.vertical = vertical;
            this.skinColor = skinColor;
            this.textColor = textColor;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay is added after super.onCreate with addContentView, which puts it on top of
        // the existing content; focus is then requested for the Unity view so that it, not the
        // overlay, gets key input.
        super.onCreate(savedInstanceState);

        // 初期化
        appCCloud = new AppCCloud(this, new AppCCloud.OnAppCCloudStartedListener() {

            // The flag is set whatever the value of started, so the wait loop in start() ends on
            // failure as well as on success.
            @Override
            public void onAppCCloudStarted(boolean started) {
                // SDKが利用可能になったら呼ばれる。利用可能でないなども。
                sStartedFlg = true;
            }
        });

        // ////////////////////////////////////////////////////////////////////////
        // AppCのViewを表示するためのレイアウトを作成する。
        mAppCLayout = new FrameLayout(this);
        // AppCのViewレイアウトをこのActivityにつける。
        addContentView(mAppCLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // UnityViewにフォーカスを渡す。
        mUnityPlayer.getView().requestFocus();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate, so a fresh match-app
        // ad is requested each time the game returns to the foreground.
        super.onResume();

        // マッチアップの広告受信を行う
        refreshMatchApp();
    }

    @Override
    public void finish() {

        // 終了する前にAppC Cloudを終了する。
        appCCloud.finish();
        // The SDK is shut down first, while the activity is still running, and only then does the
        // normal finish proceed.
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation the cut-in image is initialised again and the match-app ad is fetched
        // again, both through posted tasks.
        super.onConfigurationChanged(newConfig);
        // 画像をかえる
        initCutin();
        refreshMatchApp();

        if (mMoveIconView != null) {
            // The saved settings must be read before hiding, because the hide task nulls
            // mMoveIconView. The show call then rebuilds the icon with the same horizon, vertical
            // and colors.
            MoveIconViewInfo info = (MoveIconViewInfo) mMoveIconView.getTag();
            hideMoveIconView();
            showMoveIconView(info.horizon, info.vertical, info.skinColor,
                    info.textColor);
        }
    }

    /**
     * AppC Cloud SDKを開始する
     * 
     * @param apis
     *            使用するAPIのフラグ
     */
    public void start(int apis[]) {
        // 利用するAPIをオンにする
        for (int api : apis) {
            // Codes map 0 to DATA, 1 to GAMERS, 2 to PURCHASE, 3 to PUSH and 4 to REWARD. Any
            // other value is skipped silently, and a repeated code calls on() again for the same
            // API.
            switch (api) {
            case 0:
                appCCloud.on(AppCCloud.API.DATA);
                break;
            case 1:
                appCCloud.on(AppCCloud.API.GAMERS);
                break;
            case 2:
                appCCloud.on(AppCCloud.API.PURCHASE);
                break;
            case 3:
                Log.d("appC", "on push");
                // Push is the only API turned on with extra arguments: this activity class and 0,
                // passed as given.
                appCCloud.on(AppCCloud.API.PUSH,
                        AppCCloudPlayerNativeActivity.class, 0);
                break;
            case 4:
                Log.d("appC", "on reward");
                appCCloud.on(AppCCloud.API.REWARD);
                break;
            }
        }

        // ////////////////////////////////////////////////////////////////////////
        // サービスを開始する。
        appCCloud.start();

        // 開始を待つ
        for (int i = 0; !sStartedFlg && i < 60; i++) {
            // Polls the flag every 500 ms at most 60 times, so the calling thread blocks for up to
            // about 30 seconds. An interrupt is swallowed and the loop keeps going. If the SDK
            // never reports, start() still returns after the limit, with the flag still false.
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 広告関連の処理
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // フォアグランドの広告を表示中かどうかをチェックする。
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isForegroundAd() {
        // True while any of the three foreground ad kinds is up: the web activity, the cut-in or
        // the recommend interstitial. isAdActivity checks only the first of these.
        return appCCloud.Ad.isWebActivity() || appCCloud.Ad.isCutinView()
                || appCCloud.Ad.isRecInterstitial();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 広告のActivityを呼び出す
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callAdActivity() {
        appCCloud.Ad.callWebActivity();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 広告のActivityを表示中か
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isAdActivity() {
        // The SDK is queried twice, once for the log line and once for the returned value.
        Log.d("appc", "call isAdActivity " + appCCloud.Ad.isWebActivity());
        return appCCloud.Ad.isWebActivity();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 同意画面のActivityを呼び出す
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callAgreementActivity() {
        appCCloud.Ad.callAgreementActivity();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 復旧処理を行う
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callRecoveryActivity() {
        appCCloud.callRecoveryActivity();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // カットインの画像を初期化する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void initCutin() {
        // Like the other UI methods below, this only posts the SDK call to the UI thread of
        // UnityPlayer.currentActivity and returns, so the work may still be pending when the
        // game's call returns. The is* and get* methods instead read the SDK directly on the
        // caller's thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Ad.initCutin();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // マッチアップの広告を受信する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void refreshMatchApp() {
        // Called from onResume and onConfigurationChanged as well as by the game.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Ad.refreshMatchApp();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // カットインを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callCutin() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Showing and stopping the cut-in are separate posted calls; isCutinView reports
                // the state as the SDK holds it at the moment of the call.
                appCCloud.Ad.callCutin();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // カットインを中断する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callCutinFinish() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Ad.callCutinFinish();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // カットインを表示中か
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isCutinView() {
        return appCCloud.Ad.isCutinView();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // レコメンドインタースティシャルの画像を初期化する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void initRecInterstitial() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Ad.initRecInterstitial();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // レコメンド広告を表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callRecInterstitial() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The interstitial image is set up by initRecInterstitial; this call only asks the
                // SDK to show it.
                appCCloud.Ad.callRecInterstitial();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // レコメンド広告を中断する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void callRecInterstitialFinish() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Ad.callRecInterstitialFinish();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // レコメンド広告が表示中か
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isRecInterstitial() {
        return appCCloud.Ad.isRecInterstitial();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 中抜きバナーを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showRecBannerView(final int vertical) {
        // RecBannerViewLoader replaces any current banner. A vertical value of 1 puts the banner
        // at the bottom, and any other value puts it at the top.
        UnityPlayer.currentActivity.runOnUiThread(new RecBannerViewLoader(
                this, vertical));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 中抜きバナーを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideRecBannerView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // removeView ignores a null field, so hiding twice, or hiding a view that was
                // never shown, just falls through.
                removeView(mRecBannerView);
                // clearImage captures this view reference, so nulling the field on the next line
                // does not stop its images from being released.
                clearImage(mRecBannerView);
                mRecBannerView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // シンプルテキストViewを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showSimpleView(final int vertical, final String skinColor,
            final String textColor) {
        // Only the vertical code places this view (1 bottom, anything else top). The colors go to
        // the SDK unchanged.
        UnityPlayer.currentActivity.runOnUiThread(new SimpleViewLoader(this,
                skinColor, textColor, vertical));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // シンプルテキストViewを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideSimpleView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                removeView(mSimpleView);
                clearImage(mSimpleView);
                mSimpleView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // スクロールテキストViewを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showMarqueeView(final int vertical, final String textColor) {
        UnityPlayer.currentActivity.runOnUiThread(new MarqueeViewLoader(this,
                textColor, vertical));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // スクロールテキストViewを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideMarqueeView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                removeView(mMarqueeView);
                clearImage(mMarqueeView);
                mMarqueeView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 移動アイコンViewを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showMoveIconView(final int horizon, final int vertical,
            final String skinColor, final String textColor) {
        // horizon 0 means left, 2 means right and anything else centered; vertical 1 means bottom
        // and anything else top. The loader also tags the view so that a rotation can rebuild it.
        UnityPlayer.currentActivity
                .runOnUiThread(new MoveIconViewLoader(this, skinColor,
                        textColor, horizon, vertical));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 移動アイコンViewを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideMoveIconView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                removeView(mMoveIconView);
                clearImage(mMoveIconView);
                mMoveIconView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // マッチアップRectViewを表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showMatchAppView(final int horizon, final int vertical) {
        // A new ImageView is created for the SDK to fill. For example, horizon 2 with vertical 1
        // gives RIGHT|BOTTOM, and horizon 5 with vertical 0 gives CENTER_HORIZONTAL|TOP.
        UnityPlayer.currentActivity.runOnUiThread(new MatchAppViewLoader(this,
                horizon, vertical));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // マッチアップRectViewを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideMatchAppView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                removeView(mMatchAppBannerView);
                clearImage(mMatchAppBannerView);
                mMatchAppBannerView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 全てのAd系のViewを削除する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void hideAllAdViews() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // removeAllViews drops every child of the overlay at once. Each held view's images
                // are then cleared and all five fields are nulled; fields that are already null
                // pass through clearImage with no effect.
                mAppCLayout.removeAllViews();
                clearImage(mSimpleView);
                clearImage(mMarqueeView);
                clearImage(mMoveIconView);
                clearImage(mMatchAppBannerView);
                clearImage(mRecBannerView);
                mSimpleView = null;
                mMarqueeView = null;
                mMoveIconView = null;
                mMatchAppBannerView = null;
                mRecBannerView = null;
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Gamers関連のチェック
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // プレイカウントを加算する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void incPlayCount() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Posted rather than run directly, so a getPlayCount call made right after
                // incPlayCount may not include the increment yet.
                appCCloud.Gamers.incPlayCount();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // プレイカウントを確認する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getPlayCount() {
        // Read directly on the caller's thread, so the value is available to the game as the
        // return value.
        return appCCloud.Gamers.getPlayCount();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // リーダーボードに整数を設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setLeaderBoard(final int id, final int score) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Gamers.setLeaderBoard(id, score);
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // リーダーボードに小数を設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setLeaderBoard(final int id, final float score) {
        // This overload is chosen over the int one when the game passes a float score; both post
        // the write to the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appCCloud.Gamers.setLeaderBoard(id, score);
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // リーダーボードのスコアを取得する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getLeaderBoard(final int id) {
        // The lookup itself is outside the try. If it returns null, the first getter throws inside
        // the try, the exception is swallowed and "{}" is returned. A failure partway through
        // leaves only the keys written so far.
        AppCCloud._Gamers.LeaderBoard leaderBoard = appCCloud.Gamers.getLeaderBoard(id);
        JSONObject json = new JSONObject();
        try {
            json.put("id", leaderBoard.getId());
            json.put("name", leaderBoard.getName());
            json.put("score", leaderBoard.getScore());
            json.put("time", leaderBoard.getTime());
        } catch (Exception e) {
        }
        return json.toString();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Gamersの画面を表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showGamersView() {
        UnityPlayer.currentActivity.runOnUiThread(new CallGamersActivity(this));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 設定するリーダーボードを変更する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setActiveLeaderBoards(final int[] ids) {
        // The SDK takes Integer objects, so the ints are boxed one by one. For example, [3, 7]
        // becomes {3, 7}, and an empty array gives an empty Integer array. This call is not posted
        // to the UI thread.
        Integer objIds[] = new Integer[ids.length];
        for (int i = 0, size = ids.length; i < size; i++)
            objIds[i] = ids[i];
        appCCloud.Gamers.setActiveLeaderBoards(objIds);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Data関連のメソッド
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // データストアの内容を整数で設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setDataStore(final String id, final int val) {
        // The data, purchase and reward calls from here on run directly on the caller's thread,
        // unlike the view methods.
        appCCloud.Data.set(id, val);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // データストアの内容を文字列に設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setDataStore(final String id, final String text) {
        // This overload is chosen when the value is a String; the int overload above stores a
        // number under the same kind of key.
        appCCloud.Data.set(id, text);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // データストアの内容を取得する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getDataStore(final String id) {
        AppCCloud._Data.DataStore ds = appCCloud.Data.getDataStore(id);
        JSONObject json = new JSONObject();
        try {
            json.put("id", ds.getId());
            // Missing values are filled in so a found entry always yields all three keys. A null
            // val becomes 0 and a null text becomes the empty string; for example, an entry
            // holding only the text "abc" gives val 0 and text "abc".
            json.put("val", ds.getVal() == null ? 0 : ds.getVal().intValue());
            json.put("text", ds.getText() == null ? "" : ds.getText());
        } catch (Exception e) {
        }
        return json.toString();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Purchase関連のメソッド
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // アイテムの所持数を加算する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void addItemCount(final String id, final int addCount) {
        // addItemCount applies a change to the current count, while setItemCount below overwrites
        // it.
        appCCloud.Purchase.addItemCount(id, addCount);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // アイテムの所持数を設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setItemCount(final String id, final int count) {
        appCCloud.Purchase.setItemCount(id, count);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // アイテムの所持数を取得する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getItemCount(final String id) {
        return appCCloud.Purchase.getItemCount(id);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // アイテムの情報を取得する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getItem(final String id) {
        // The item's key is written under "id". A null item gives "{}", because the first getter
        // throws inside the try.
        AppCCloud._Purchase.Item item = appCCloud.Purchase.getItem(id);
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.getKey());
            json.put("name", item.getName());
            json.put("count", item.getCount());
        } catch (Exception e) {
        }
        return json.toString();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Purchaseの画面を表示する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showPurchaseView() {
        UnityPlayer.currentActivity
                .runOnUiThread(new CallPurchaseActivity(this));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Purchaseで販売するアイテムを設定する
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setActiveItems(String key, String[] ids) {
        appCCloud.Purchase.setActiveItems(key, ids);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ポイント交換用のActivityを呼び出す。
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void showRewardPointView() {
        UnityPlayer.currentActivity
                .runOnUiThread(new CallRewardPointActivity(this));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // RewardService用のActivityを呼び出す。
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void showRewardServiceView(final String serviceId) {
        // The service id is fixed in the Runnable when this method is called, so the posted task
        // opens the screen for that id.
        UnityPlayer.currentActivity
                .runOnUiThread(new CallRewardServiceActivity(this, serviceId));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // RewardServiceを利用できるか
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isRewardService(String serviceId) {
        return appCCloud.Reward.isService(serviceId);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // RewardServiceをクリアする
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void clearRewardService(String serviceId) {
        // Clears the given service in the SDK directly; isRewardService reports the state that
        // results.
        appCCloud.Reward.clearService(serviceId);
    }

    /**
     * Viewとその子Viewの画像を解放する
     * 
     * @param view
     *            対象のView
     */
    private static final void clearImage(final View view) {

        // Imageをnullにする
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // ImageButton is checked first, but it extends ImageView, so both branches just
                // drop the foreground drawable.
                if (view instanceof ImageButton) {
                    try {
                        ((ImageButton) view).setImageDrawable(null);
                    } catch (Exception e) {
                    }
                } else if (view instanceof ImageView) {
                    try {
                        ((ImageView) view).setImageDrawable(null);
                    } catch (Exception e) {
                    }
                }

                try {
                    // For a null view this call throws; the exception is swallowed and the
                    // ViewGroup check then fails, so clearImage(null) does nothing.
                    view.setBackgroundDrawable(null);
                } catch (Exception e) {
                }
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;
                    // Each child is cleared by a recursive call. Since that call is already on the
                    // UI thread, runOnUiThread runs it at once instead of queueing it.
                    for (int i = 0, size = vg.getChildCount(); i < size; i++) {
                        clearImage(vg.getChildAt(i));
                    }
                }
            }
        });
    }

    /**
     * Viewを取り外す
     * 
     * @param view
     *            取り外すView
     */
    final void removeView(View view) {
        // Null is ignored and any removal error is swallowed, so loaders can call this on a field
        // that was never set.
        if (view != null) {
            try {
                mAppCLayout.removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 横位置の指定をGravityに変換する
     * 
     * @param horizon
     *            0:左 2:右 それ以外:中央
     * @return Gravityの値
     */
    final int cnvGravityHorizon(int horizon) {
        // 0 gives LEFT and 2 gives RIGHT. Every other value, including 1 or an out-of-range
        // number, falls through to CENTER_HORIZONTAL.
        switch (horizon) {
        case 0:
            return Gravity.LEFT;
        case 2:
            return Gravity.RIGHT;
        }
        return Gravity.CENTER_HORIZONTAL;
    }

    /**
     * 縦位置の指定をGravityに変換する
     * 
     * @param vertical
     *            1:下 それ以外:上
     * @return Gravityの値
     */
    final int cnvGravityVertical(int vertical) {
        // Only 1 selects BOTTOM; 0, 2 or any other code gives TOP. Where both axes apply, the
        // result is OR-ed with cnvGravityHorizon.
        switch (vertical) {
        case 1:
            return Gravity.BOTTOM;
        }
        return Gravity.TOP;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // マッチアップアプリの広告受信に対してのリスナー
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onMatchAppCreateLayout(String title, String text, String url,
            Bitmap icon, final Bitmap banner) {
        // Nothing happens unless a match-app view is currently shown. Only the banner bitmap is
        // used, wrapped in a BitmapDrawable with this activity's resources. A null banner leaves
        // the current image in place, and any error while setting it is swallowed.
        if (mMatchAppBannerView != null)
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (banner != null)
                            mMatchAppBannerView
                                    .setImageDrawable(new BitmapDrawable(
                                            getResources(), banner));
                    } catch (Exception e) {
                    }
                }
            });
    }
}
