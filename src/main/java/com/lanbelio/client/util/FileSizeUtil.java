package com.lanbelio.client.util;

/**
 * File size conversion.
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * size bytes in the unit of sizeType (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals; e.g.
     * (1536, 2) gives 1.5.
     */
    public static double FormetFileSize(long size, int sizeType) {
        double value = size;
        for (int i = SIZETYPE_B; i < sizeType && i < SIZETYPE_GB; i++) {
            value /= 1024;
        }
        return Math.round(value * 100) / 100.0;
    }
}
