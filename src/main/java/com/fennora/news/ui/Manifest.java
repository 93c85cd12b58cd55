/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.fennora.news.ui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fennora.news.ui.permission.C2D_MESSAGE";
    }
}
