/*
 * Decides whether a throwable belongs to React Native. It is true for a JavascriptException or
 * when any of the throwable's own stack frames has a class name starting with
 * "com.facebook.react"; causes are not examined.
 */
package com.tencent.rn.base;

import com.facebook.react.common.JavascriptException;

public class ReactExceptionChecker {
  public static boolean isReactException(Throwable e) {
    if (e instanceof JavascriptException) {
      return true;
    }

    if (hasStackFrameWithPrefix(e, "com.facebook.react")) {
      return true;
    }

    return false;
  }

  private static boolean hasStackFrameWithPrefix(Throwable e, String prefixStr) {
    boolean result = false;
    StackTraceElement[] stackTraceElements = e.getStackTrace();
    // Stops at the first matching frame, and an empty stack trace yields false.
    for (StackTraceElement element : stackTraceElements) {
      String className = element.getClassName();
      if (className != null && className.startsWith(prefixStr)) {
        result = true;
        break;
      }
    }

    return result;
  }
}
