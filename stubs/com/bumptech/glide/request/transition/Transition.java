// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request.transition;

/** How a resource is shown when it arrives. */
public interface Transition<R> {
}
