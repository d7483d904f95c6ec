package com.tencent.gamehelper.imagesave;

import java.io.File;
import java.util.Comparator;

/** Orders files from the least recently modified to the most recently modified. */
public class FileLastModifySort implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        long d = a.lastModified() - b.lastModified();
        return d < 0 ? -1 : (d > 0 ? 1 : 0);
    }
}
