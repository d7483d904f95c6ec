// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request;

/** Request options under their shrunk class name. */
public class f_2 extends RequestOptions {
}
