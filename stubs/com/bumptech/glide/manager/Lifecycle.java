// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.manager;

/** The lifecycle a request manager's requests follow. */
public interface Lifecycle {
}
