// Stand-in for the network layer's events: a received chunk of the body, and the end of a request with its HTTP code.
package anetwork.channel;

public interface NetworkEvent {

    class ProgressEvent implements NetworkEvent {
        private final int index;
        private final int size;
        private final int total;
        private final byte[] bytedata;

        public ProgressEvent(int index, int size, int total, byte[] bytedata) {
            this.index = index;
            this.size = size;
            this.total = total;
            this.bytedata = bytedata;
        }

        public int getIndex() {
            return index;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public byte[] getBytedata() {
            return bytedata;
        }
    }

    class FinishEvent implements NetworkEvent {
        private final int httpCode;
        private final String desc;

        public FinishEvent(int httpCode, String desc) {
            this.httpCode = httpCode;
            this.desc = desc;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String getDesc() {
            return desc;
        }
    }
}
