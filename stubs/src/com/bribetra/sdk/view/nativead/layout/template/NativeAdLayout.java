// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): a template layout for native ads (none is used here).
package com.bribetra.sdk.view.nativead.layout.template;

public class NativeAdLayout {
}
