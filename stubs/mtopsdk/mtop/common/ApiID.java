// Stand-in for the mtop gateway SDK's handle of a started call: cancelling it drops the call's answer.
package mtopsdk.mtop.common;

public class ApiID {

    private final Runnable canceller;

    public ApiID(Runnable canceller) {
        this.canceller = canceller;
    }

    public boolean cancelApiCall() {
        if (canceller != null) {
            canceller.run();
        }
        return true;
    }
}
