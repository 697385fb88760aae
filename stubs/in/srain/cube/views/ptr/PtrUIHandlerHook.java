// Stand-in for the pull-to-refresh library with load-more (an ultra-ptr fork not served by Maven): a hook that takes over the end of a refresh; run() does its work and b() (resume) lets the frame finish.
package in.srain.cube.views.ptr;

public abstract class PtrUIHandlerHook implements Runnable {

    private Runnable resumeAction;

    void takeOver(Runnable resumeAction) {
        this.resumeAction = resumeAction;
        run();
    }

    /**
     * resume: the frame goes on with the completion it handed over.
     */
    public void b() {
        Runnable action = resumeAction;
        resumeAction = null;
        if (action != null) {
            action.run();
        }
    }
}
