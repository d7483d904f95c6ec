// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load;

/** A signature that tells cached images apart. */
public interface Key {
}
