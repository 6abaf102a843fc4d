package com.socdm.d.adgeneration;

public class ADGConsts {
    /**
     * The middleware that the host app runs the library in; with none, an ad is asked for only when
     * Google Play services gave an advertising ID.
     */
    public enum ADGMiddleware {
        NONE
    }
}
