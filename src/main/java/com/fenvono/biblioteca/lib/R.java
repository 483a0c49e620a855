package com.fenvono.biblioteca.lib;

public final class R {
    public static final class string {
        public static final int aguardar_dialog=2131165186;
        public static final int app_name=2131165189;
    }
    public static final class layout {
        public static final int progress_bar=2130903077;
    }
    public static final class id {
        public static final int container=2131034116;
        public static final int main_progress_bar=2131034215;
    }
    public static final class drawable {
        public static final int icon=2130837575;
    }
}
