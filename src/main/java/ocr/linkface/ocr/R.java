package ocr.linkface.ocr;

public final class R {
    public static final class layout {
        private layout() {}

        public static final int view_loading = 0x7f0c010b;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f002c;
    }

    public static final class style {
        private style() {}

        public static final int CommonDialogAnimation = 0x7f1000cd;
        public static final int LoadingDialogStyle = 0x7f1000da;
    }
}
