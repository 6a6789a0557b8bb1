// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the policy that orders networks for a request (waterfall,
// priorities). The stand-in has a single order: the configuration's.
package com.bribetra.sdk.manager.ad.selection.order;

public class NetworkOrderPolicy {
}
