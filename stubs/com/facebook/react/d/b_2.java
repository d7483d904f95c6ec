// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react.d;

import com.facebook.react.p;

/** The main package of built-in modules. */
public class b_2 implements p {
}
