package android.taobao.atlas;

public final class R {

    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int atlas_default_dialog = 2131821354;
    }

    public static final class layout {
        private layout() {
        }
        
        public static final int atlas_progress = 2131493014;
    }
    
    public static final class id {
        private id() {
        }

        public static final int at_circularProgress = 2131362156;
    }
    
    public static final class drawable{
    	private drawable(){}

    	public static final int atlas_waitview = 2131230980;
    }
}
