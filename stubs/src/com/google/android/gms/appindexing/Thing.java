// Stand-in for Google App Indexing (com.google.android.gms.appindexing.Thing): the indexed item; nothing is indexed,
// so nothing of it is kept.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private Thing() {
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
