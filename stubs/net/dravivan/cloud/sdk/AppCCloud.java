// Stand-in for the outside SDK net.dravivan.cloud.sdk and its server, which can't be had here.
// Data store values, the play count, leaderboards and item counts are kept for real in the app's
// SharedPreferences; ads, screens, purchase and reward are plain dialogs and views. Nothing is sold
// (purchase answers unpaid) and no reward service is earned unless a test marks one.
package net.dravivan.cloud.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppCCloud {

    public interface OnAppCCloudStartedListener {
        void onAppCCloudStarted(boolean started);
    }

    public enum API {
        DATA, GAMERS, PURCHASE, PUSH, REWARD
    }

    public final _Ad Ad = new _Ad();
    public final _Gamers Gamers = new _Gamers();
    public final _Data Data = new _Data();
    public final _Purchase Purchase = new _Purchase();
    public final _Reward Reward = new _Reward();

    final Activity activity;
    final SharedPreferences prefs;
    private final OnAppCCloudStartedListener startedListener;
    /** APIs turned on; push has no server here, so its target activity and icon are only kept. */
    public final Set<API> apis = EnumSet.noneOf(API.class);
    Class<?> pushActivity;
    int pushIcon;
    /** The dialogs this stand-in shows, by kind, so that each kind can be asked for and closed. */
    private final Map<String, Dialog> dialogs = new HashMap<String, Dialog>();

    public AppCCloud(Activity activity, OnAppCCloudStartedListener listener) {
        this.activity = activity;
        this.startedListener = listener;
        this.prefs = activity.getSharedPreferences("appccloud", Context.MODE_PRIVATE);
    }

    public void on(API api) {
        apis.add(api);
    }

    public void on(API api, Class<?> activityClass, int icon) {
        apis.add(api);
        pushActivity = activityClass;
        pushIcon = icon;
    }

    /** No server to reach: the SDK is ready at once and says so on the calling thread. */
    public void start() {
        if (startedListener != null)
            startedListener.onAppCCloudStarted(true);
    }

    public void finish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Dialog dialog : dialogs.values())
                    dialog.dismiss();
                dialogs.clear();
            }
        });
    }

    public void callRecoveryActivity() {
        open("recovery", "Recovery", "");
    }

    private void open(final String kind, final String title, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close(kind);
                dialogs.put(kind, new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                        .setPositiveButton("Close", null).show());
            }
        });
    }

    private void close(String kind) {
        Dialog dialog = dialogs.remove(kind);
        if (dialog != null)
            dialog.dismiss();
    }

    private boolean isShowing(String kind) {
        Dialog dialog = dialogs.get(kind);
        return dialog != null && dialog.isShowing();
    }

    private int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    public class _Ad {
        ImageView matchAppView;

        public void callWebActivity() {
            open("web", "AD", "");
        }

        public boolean isWebActivity() {
            return isShowing("web");
        }

        public void callAgreementActivity() {
            open("agreement", "Agreement", "");
        }

        /** The cut-in is a plain dialog, so it has no images to prepare. */
        public void initCutin() {
        }

        public void callCutin() {
            open("cutin", "AD", "Cut-in");
        }

        public void callCutinFinish() {
            close("cutin");
        }

        public boolean isCutinView() {
            return isShowing("cutin");
        }

        public void initRecInterstitial() {
        }

        public void callRecInterstitial() {
            open("recInterstitial", "AD", "Recommended");
        }

        public void callRecInterstitialFinish() {
            close("recInterstitial");
        }

        public boolean isRecInterstitial() {
            return isShowing("recInterstitial");
        }

        public void setMatchAppView(ImageView view) {
            matchAppView = view;
        }

        /** Hands the activity a plain solid banner; title, text and url only a server would know. */
        public void refreshMatchApp() {
            if (activity instanceof AppCMatchApp.OnAppCMatchAppListener) {
                Bitmap banner = Bitmap.createBitmap(dp(320), dp(50), Bitmap.Config.ARGB_8888);
                banner.eraseColor(Color.rgb(0x8E, 0x24, 0xAA));
                ((AppCMatchApp.OnAppCMatchAppListener) activity).onMatchAppCreateLayout("", "", "", null, banner);
            }
        }

        public AppCSimpleView loadSimpleView(String skinColor, String textColor) {
            return new AppCSimpleView(activity, Color.parseColor(skinColor), Color.parseColor(textColor), -1);
        }

        public AppCMarqueeView loadMarqueeView(String textColor) {
            return new AppCMarqueeView(activity, Color.BLACK, Color.parseColor(textColor), -1);
        }

        public AppCMoveIconView loadMoveIconView(String skinColor, String textColor) {
            return new AppCMoveIconView(activity, Color.parseColor(skinColor), Color.parseColor(textColor), 60);
        }

        public AppCRecBannerView loadRecBannerView() {
            return new AppCRecBannerView(activity, Color.DKGRAY, Color.WHITE, 320);
        }
    }

    public class _Gamers {
        Integer[] activeLeaderBoards = new Integer[0];

        public void callGamersActivity() {
            StringBuilder text = new StringBuilder("Play count: " + getPlayCount());
            for (Integer id : activeLeaderBoards) {
                LeaderBoard board = getLeaderBoard(id);
                text.append("\nLeaderboard ").append(id).append(": score ").append(board.getScore())
                        .append(", time ").append(board.getTime());
            }
            open("gamers", "Gamers", text.toString());
        }

        public void incPlayCount() {
            prefs.edit().putInt("playCount", getPlayCount() + 1).apply();
        }

        public int getPlayCount() {
            return prefs.getInt("playCount", 0);
        }

        public void setLeaderBoard(int id, int score) {
            prefs.edit().putInt("leaderBoard.score." + id, score).apply();
        }

        public void setLeaderBoard(int id, float time) {
            prefs.edit().putFloat("leaderBoard.time." + id, time).apply();
        }

        public LeaderBoard getLeaderBoard(int id) {
            return new LeaderBoard(id, prefs.getInt("leaderBoard.score." + id, 0),
                    prefs.getFloat("leaderBoard.time." + id, 0));
        }

        public void setActiveLeaderBoards(Integer[] ids) {
            activeLeaderBoards = ids.clone();
        }

        public class LeaderBoard {
            private final int id, score;
            private final float time;

            LeaderBoard(int id, int score, float time) {
                this.id = id;
                this.score = score;
                this.time = time;
            }

            public int getId() {
                return id;
            }

            /** Only the server knows a leaderboard's name. */
            public String getName() {
                return "";
            }

            public int getScore() {
                return score;
            }

            public float getTime() {
                return time;
            }
        }
    }

    public class _Data {
        public void set(String id, int val) {
            prefs.edit().putInt("data.val." + id, val).apply();
        }

        public void set(String id, String text) {
            prefs.edit().putString("data.text." + id, text).apply();
        }

        /** An id never set gives a DataStore whose value and text are null. */
        public DataStore getDataStore(String id) {
            Integer val = prefs.contains("data.val." + id) ? prefs.getInt("data.val." + id, 0) : null;
            return new DataStore(id, val, prefs.getString("data.text." + id, null));
        }

        public class DataStore {
            private final String id, text;
            private final Integer val;

            DataStore(String id, Integer val, String text) {
                this.id = id;
                this.val = val;
                this.text = text;
            }

            public String getId() {
                return id;
            }

            public Integer getVal() {
                return val;
            }

            public String getText() {
                return text;
            }
        }
    }

    public class _Purchase {
        String activeItemsKey;
        String[] activeItems = new String[0];

        /** Lists the active items and their counts; nothing is sold, every purchase is unpaid. */
        public void callPurchaseActivity() {
            StringBuilder text = new StringBuilder();
            for (String id : activeItems)
                text.append(id).append(": ").append(getItemCount(id)).append('\n');
            open("purchase", "Items", text.append("Not paid: nothing is sold here.").toString());
        }

        public void addItemCount(String id, int addCount) {
            setItemCount(id, getItemCount(id) + addCount);
        }

        public void setItemCount(String id, int count) {
            prefs.edit().putInt("item.count." + id, count).apply();
        }

        public int getItemCount(String id) {
            return prefs.getInt("item.count." + id, 0);
        }

        public Item getItem(String id) {
            return new Item(id, getItemCount(id));
        }

        public void setActiveItems(String key, String[] ids) {
            activeItemsKey = key;
            activeItems = ids.clone();
        }

        public class Item {
            private final String key;
            private final int count;

            Item(String key, int count) {
                this.key = key;
                this.count = count;
            }

            public String getKey() {
                return key;
            }

            /** Only the server knows an item's name. */
            public String getName() {
                return "";
            }

            public int getCount() {
                return count;
            }
        }
    }

    public class _Reward {
        /** Services earned; no reward server exists, so only a test marks one. */
        final Set<String> earned = new HashSet<String>();

        public void callRewardPointActivity() {
            open("rewardPoint", "Reward points", "");
        }

        public void callRewardServiceActivity(String serviceId) {
            open("rewardService", "Reward service", serviceId);
        }

        public boolean isService(String serviceId) {
            return earned.contains(serviceId);
        }

        public void clearService(String serviceId) {
            earned.remove(serviceId);
        }

        /** For tests only: marks a service as earned, as the reward server would. */
        public void markServiceEarned(String serviceId) {
            earned.add(serviceId);
        }
    }
}
