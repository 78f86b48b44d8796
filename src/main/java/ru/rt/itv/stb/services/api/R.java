package ru.rt.itv.stb.services.api;

/**
 * RT API resources
 */
public final class R {

    /**
     * String resources
     */
    public static final class string {
        private string() {}

        public static final int rt_notification_binder_action = 2131558458;

    }

    private R() {}

}
