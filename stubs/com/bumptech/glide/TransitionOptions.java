// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

/** How a loaded image appears in its view. */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
    /** Fade-in time in ms, 0 for none. */
    public int fadeMillis;
}
