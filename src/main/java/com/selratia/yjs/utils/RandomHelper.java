package com.selratia.yjs.utils;

import java.util.Random;

public class RandomHelper {

    private static Random random = new Random();

    /**
     * 返回 min 到 max 之间的随机整数(包含 min 和 max)
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
