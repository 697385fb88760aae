/*
 * Turns SurfaceHolder callbacks into a render output for the host: every callback only posts work
 * to the command queue, and outputs are created, resized and destroyed there. pendingHolder is the
 * holder registered for callbacks; outputHolder is the one whose surface backs renderOutput, and
 * destroy or resize requests from any other holder are logged and ignored. The host gets the
 * output only from resizeOutput, and is cleared before the output is closed.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;

public class SurfaceOutputExtension extends AbstractExtension implements SurfaceHolder.Callback {

    private SurfaceHolder outputHolder;
    protected RenderOutput renderOutput;
    private SurfaceHolder pendingHolder;
    private final DefaultCommandQueue commandQueue;
    private final ExtensionHost host;

    public SurfaceOutputExtension(ExtensionHost environment) {
        this.host = environment;
        commandQueue = environment.getCommandQueue();
    }

    /**
     * On failure renderOutput and outputHolder keep their previous values, so later resize and
     * destroy calls for this holder are ignored.
     */
    private void createOutput(SurfaceHolder holder)
    {
        GraphicsDevice graphicsDevice = commandQueue.getDevice();

        try {
            renderOutput = graphicsDevice.createOutput(holder);
        } catch (Exception exception) {
            Log.error("SurfaceOutput", "surface maybe invalid", exception);
            return;
        }

        outputHolder = holder;
    }

    private void destroyOutput(SurfaceHolder holder)
    {
        if (outputHolder != holder) {
            Log.error("SurfaceOutput", "SurfaceHolders mismatch");
            return;
        }

        // Detaching the host before closing means it never holds a closed output.
        host.setRenderOutput(null, 0, 0);

        if (null != renderOutput) {
            renderOutput.close();
            renderOutput = null;
        }

        outputHolder = null;
    }

    /**
     * Registers the SurfaceHolder to render into.
     */
    public void setHolder(SurfaceHolder holder)
    {
        // Switching holders detaches the old one at once and queues destruction of its output;
        // destroyOutput acts only if that holder still owns the output.
        SurfaceHolder previous = pendingHolder;
        if (null != previous) {
            previous.removeCallback(this);
            commandQueue.post( () -> destroyOutput(previous) );
        }

        pendingHolder = holder;

        if (null != pendingHolder) {
            pendingHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        commandQueue.post( () -> resizeOutput(holder, width, height) );
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // post task to the command queue
        commandQueue.post( () -> createOutput(holder) );
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        commandQueue.post( () -> destroyOutput(holder) );
    }

    /**
     * Runs on the command queue.
     */
    private void resizeOutput(SurfaceHolder holder, int width, int height)
    {
        if (holder != outputHolder) {
            Log.warn("SurfaceOutput", "ignoring size change from an unknown SurfaceHolder");
            return;
        }

        if (null == renderOutput) {
            Log.warn("SurfaceOutput", "ignoring size change, no surface");
            return;
        }

        // updateSize refreshes the output's size, and if it still differs from the reported size
        // the output is rebuilt. If rebuilding fails, renderOutput stays null and outputHolder is
        // cleared, so the host below gets a null output and later callbacks for this holder are
        // ignored.
        renderOutput.updateSize();

        if ((renderOutput.getWidth() != width) || (renderOutput.getHeight() != height)) {
            Log.warn("SurfaceOutput", "surface sizes do not match, recreating");
            renderOutput.close();
            renderOutput = null;
            GraphicsDevice graphicsDevice = commandQueue.getDevice();

            try {
                renderOutput = graphicsDevice.createOutput(holder);
            } catch (Exception exception) {
                Log.error("SurfaceOutput", "surface maybe invalid", exception);
                host.getTracker().reportError(0, exception);
                outputHolder = null;
            }
        }

        host.setRenderOutput(renderOutput, width, height);
    }
}
