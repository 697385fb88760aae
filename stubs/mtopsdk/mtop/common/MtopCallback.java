// Stand-in for the mtop gateway SDK's call listeners: the one told when a call ends.
package mtopsdk.mtop.common;

public class MtopCallback {

    public interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
