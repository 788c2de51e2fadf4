package im.dev.rating;

public final class R {
    public static final class color {
        public static final int ratecolor = 0x7f060000;
    }
    public static final class drawable {
        public static final int backs = 0x7f020005;
        public static final int buttons = 0x7f020009;
        public static final int ic_launcher = 0x7f02002a;
        public static final int star = 0x7f020039;
    }
    public static final class id {
        public static final int LinearLayout1 = 0x7f0b0014;
        public static final int button1 = 0x7f0b003b;
        public static final int button2 = 0x7f0b003c;
        public static final int button3 = 0x7f0b003d;
        public static final int imageView1 = 0x7f0b0016;
        public static final int imageView2 = 0x7f0b001b;
        public static final int imageView3 = 0x7f0b0038;
        public static final int imageView4 = 0x7f0b0039;
        public static final int imageView5 = 0x7f0b003a;
        public static final int scrollView1 = 0x7f0b0024;
        public static final int stars = 0x7f0b0037;
        public static final int textView1 = 0x7f0b0019;
        public static final int textView2 = 0x7f0b0018;
    }
    public static final class layout {
        public static final int activity_rating = 0x7f030003;
    }
    public static final class string {
        public static final int body = 0x7f050001;
        public static final int cancel = 0x7f050003;
        public static final int caption = 0x7f050000;
        public static final int no = 0x7f050004;
        public static final int ok = 0x7f050002;
    }
    public static final class style {
        public static final int AppTheme = 0x7f070000;
    }
}
