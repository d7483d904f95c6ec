// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load;

/** A change applied to a loaded resource. */
public interface Transformation<T> {
}
