package jackson.aar;

public final class R {
    public static final class anim {
    }
    public static final class attr {
    }
    public static final class bool {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
    }
    public static final class id {
        public static final int icon=0x7f0b021a;
        public static final int line1=0x7f0b0149;
        public static final int middle=0x7f0b0022;
        public static final int none=0x7f0b0019;
        public static final int normal=0x7f0b0024;
        public static final int text2=0x7f0b01e3;
        public static final int time=0x7f0b021c;
        public static final int title=0x7f0b01e9;
    }
    public static final class integer {
    }
    public static final class layout {
    }
    public static final class string {
        public static final int app_name=0x7f060037;
    }
    public static final class style {
    }
    public static final class styleable {
    }
}
