// Stand-in for the WindVane HTTP helper: a response body.
package android.taobao.windvane.connect;

public class HttpResponse {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
