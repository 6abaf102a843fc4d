package com.socdm.d.adgeneration;

import android.content.Context;
import android.net.Uri;

import com.socdm.d.adgeneration.utils.AdIDUtils;

/**
 * The ad request's query: the location id, the payload and the advertising ID, URL-encoded.
 */
class SharedAdParams {
    private final Uri.Builder query = new Uri.Builder();

    SharedAdParams(Context context, String locationId, String payLoad) {
        // The parameters keep this order, id first. The advertising ID is read when this object is
        // built, so it is whatever the fetch had stored by then.
        query.appendQueryParameter("id", locationId)
                .appendQueryParameter("payload", payLoad)
                .appendQueryParameter("advertising_id", AdIDUtils.getAdId());
    }

    /**
     * The query, starting with "?".
     */
    String toQueryString() {
        return query.build().toString();
    }
}
