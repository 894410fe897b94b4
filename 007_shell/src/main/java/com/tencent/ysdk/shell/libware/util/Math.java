package com.tencent.ysdk.shell.libware.util;

import java.util.Random;

public class Math {
    private static final Random RANDOM = new Random();

    /**
     * A random number from min to max, both included. When max is not above min, min is returned.
     */
    public static int getRandNumByLimit(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }
}
