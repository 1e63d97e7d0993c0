/*
 * Defines UI priority levels and related key names. The levels run from HIGHEST_PRIORITY at 1 to
 * LOWEST_PRIORITY at 100, so by these names a smaller number ranks higher.
 */
package com.quavador.aios.common.property;

public class UIProperty {
    public static final class UIPriorityProperty{
        public final static int HIGHEST_PRIORITY = 1;
        public final static int HIGHER_PRIORITY = 2;
        public final static int MIDDLE_PRIORITY = 3;
        public final static int AIOSUI_PRIORITY = 4;
        public final static int LOWEST_PRIORITY = 100;
        /**
         * Key names for a package name and priority pair, one pair before and one after.
         */
        public final static String PKGNAME_BEFORE = "pkgNameBefore";
        public final static String PRIORITY_BEFORE = "priorityBefore";
        public final static String PKGNAME_AFTER = "pkgNameAfter";
        public final static String PRIORITY_AFTER = "priorityAfter";

    }
}
