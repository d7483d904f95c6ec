// Stand-in for the react-native-svg package (obfuscated name kept as the app calls it).
package com.horcrux.svg;

import com.facebook.react.p;

/** The SVG views package. */
public class r implements p {
}
