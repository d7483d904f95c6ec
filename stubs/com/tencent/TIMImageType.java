// Stand-in for the IM SDK (TIM): the sizes an uploaded image is kept in.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
