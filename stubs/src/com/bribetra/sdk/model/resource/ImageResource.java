// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): an image resource; its size is known once it is cached.
package com.bribetra.sdk.model.resource;

public class ImageResource extends Resource {

    public Integer width = null;
    public Integer height = null;

    public ImageResource(String url) {
        super(url);
    }
}
