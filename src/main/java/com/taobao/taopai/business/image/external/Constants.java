package com.taobao.taopai.business.image.external;

/**
 * Image editor constants.
 */
public class Constants {

    /**
     * Which editing tools were used on the images of the current edit, for the statistics sent
     * when the edit is published.
     */
    public static class Statictis {
        private static boolean cropConfirmed;
        private static boolean graffitiUsed;
        private static boolean stickerUsed;

        public static void recordCropConfirm(boolean confirmed) {
            cropConfirmed = confirmed;
        }

        public static void setGraffitiUsed(boolean used) {
            graffitiUsed = used;
        }

        public static void setStickerUsed(boolean used) {
            stickerUsed = used;
        }
    }
}
