// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load;

/** Where a loaded resource came from. */
public enum DataSource {
    LOCAL, REMOTE, MEMORY_CACHE
}
