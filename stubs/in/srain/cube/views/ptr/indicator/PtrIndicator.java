// Stand-in for the pull-to-refresh library with load-more (an ultra-ptr fork not served by Maven): where the pulled header or footer stands; b() = current percent of the refresh height, c() = current offset, r() = the header (not the footer) is moving.
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    private int currentPos;
    private int refreshHeight;
    private boolean header = true;

    public void setCurrentPos(int pos) {
        currentPos = Math.max(0, pos);
    }

    public void setRefreshHeight(int height) {
        refreshHeight = height;
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    public void setHeader(boolean isHeader) {
        header = isHeader;
    }

    public float b() {
        return refreshHeight <= 0 ? 0 : currentPos * 1f / refreshHeight;
    }

    public int c() {
        return currentPos;
    }

    public boolean r() {
        return header;
    }

    public boolean isOverRefreshHeight() {
        return refreshHeight > 0 && currentPos >= refreshHeight;
    }
}
