// Stand-in for the base UI library's list row holder, under its other name: the same as BaseHolder.
package com.tencent.base.ui;

public class BaseViewHolder extends BaseHolder {
}
