// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): information about an ad handed to a network (none is used here).
package com.bribetra.sdk.model;

public class AdInfo {
}
