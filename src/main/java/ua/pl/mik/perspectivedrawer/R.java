package ua.pl.mik.perspectivedrawer;

public final class R {

    private R() {
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int animated_drawer_menu_shift = 2131099724;
        public static final int animated_drawer_page_shift = 2131099725;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int perspective_drawer_shadow = 2131165583;
    }

    public static final class integer {

        private integer() {
        }

        public static final int animated_drawer_angle = 2131296258;
        public static final int animated_drawer_animation_duration = 2131296259;
    }
}
