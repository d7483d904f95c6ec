// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load.resource.bitmap;

/** How a large image is scaled down while decoding. */
public class DownsampleStrategy {
}
