// Stand-in for a style class of the TextJustify-Android library (name kept as the app calls it):
// the document view's default text style.
package com.bluejamesbond.text.style;

public class b_2 {
}
