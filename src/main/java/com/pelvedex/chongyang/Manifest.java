/*
 * Holds the app's custom permission name as a string constant.
 */
package com.pelvedex.chongyang;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.pelvedex.chongyang.permission.MIPUSH_RECEIVE";
    }
}
