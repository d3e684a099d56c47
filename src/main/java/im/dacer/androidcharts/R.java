package im.dacer.androidcharts;

public final class R {
    public static final class drawable {
        public static final int  popup_blue=0x7f0800c0;
        public static final int  popup_green=0x7f0800c1;
        public static final int  popup_red=0x7f0800c2;
        public static final int  popup_white=0x7f0800c3;
    }
}
