package com.socdm.d.adgeneration;

public class ADGConsts {
    /**
     * The middleware that the host app runs the library in; with none, an ad is asked for only when
     * Google Play services gave an advertising ID.
     */
    public enum ADGMiddleware {
        /**
         * With NONE, PayLoadReadyListener asks for an ad only when an advertising ID was obtained.
         */
        NONE
    }

    /**
     * The ad network that an interstitial comes from.
     */
    public enum ADGInterstitialADNWID {
        ADG, MILLENNIAL
    }

    /**
     * The interstitial's mode; each keeps its location id in the settings map under its own key.
     */
    public enum ADGInterstitialMode {
        /**
         * Each mode's key is what its location id is stored and looked up under, so the two
         * strings must stay distinct.
         */
        INTERSTITIAL("interstitialLocationId"), MILLENIAL("millennialLocationId");

        private final String idKey;

        ADGInterstitialMode(String idKey) {
            this.idKey = idKey;
        }

        public String getIdKey() {
            return idKey;
        }
    }
}
