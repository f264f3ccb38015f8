// Stand-in for Google Play services' com.google.android.gms.wearable.Wearable: the Wearable API. No
// wearable is ever connected here, so the node list is always empty.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();

    public static final NodeApi NodeApi = client -> new PendingResult<NodeApi.GetConnectedNodesResult>() {
        @Override
        public NodeApi.GetConnectedNodesResult await() {
            return new NodeApi.GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return Collections.emptyList();
                }

                @Override
                public Status getStatus() {
                    return new Status(0);
                }
            };
        }
    };

    private Wearable() {
    }
}
