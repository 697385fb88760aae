/*
 * Owns the GL programs, vertex buffers and frame buffer that the drawing code shares, keyed by
 * descriptor name. The constructor registers five built-in programs and one rectangle vertex
 * buffer, then adds any extras from the provider. initGL attaches them all, calls onGLInitialized,
 * and only then releases the whenReady observers. The attach and detach methods either run
 * GLAttachable objects directly or queue them with post, reporting the outcome to observers.
 */
package com.taobao.gpuview.base.gl;

import android.opengl.GLES10;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.descriptor.BaseTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.OESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformOESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.framebuffer.GLFrameBuffer;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.operate.IObserver;
import com.taobao.gpuview.base.operate.IResultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class GLContext implements IGLAttacher {

    private final WaitHolder<GLContext> readyHolder = new WaitHolder<>();
    /**
     * May be null, in which case only the built-in programs and buffer exist.
     */
    private final IGLDiscriptorProvider descriptorProvider;

    public interface IGLDiscriptorProvider {
        Set<IGLProgramDescriptor> getGLProgramDescriptors();
        Set<IGLBufferDescriptor> getGLBufferDescriptors();
    }

    private final HashMap<String, GLBuffer> buffers;
    private final HashMap<String, GLProgram> programs;
    private final GLFrameBuffer frameBuffer;

    /**
     * @param provider 提供者
     */
    public GLContext(IGLDiscriptorProvider provider) {
        buffers = new HashMap<>();
        programs = new HashMap<>();

        descriptorProvider = provider;
        frameBuffer = new GLFrameBuffer();

        initDescriptors();
    }

    private void initDescriptors() {
        IGLProgramDescriptor desc = new BaseTextureProgramDescriptor();
        programs.put(desc.getName(), new GLProgram<>(desc));

        desc = new OESTextureProgramDescriptor();
        programs.put(desc.getName(), new GLProgram<>(desc));

        desc = new TransformTextureProgramDescriptor();
        programs.put(desc.getName(), new GLProgram<>(desc));

        desc = new TransformOESTextureProgramDescriptor();
        programs.put(desc.getName(), new GLProgram<>(desc));

        desc = new RectangleProgramDescriptor();
        programs.put(desc.getName(), new GLProgram<>(desc));

        IGLBufferDescriptor bufferDesc = new RectangleImageVerticesBufferDescriptor();
        buffers.put(bufferDesc.getName(), new GLBuffer(bufferDesc));

        try {
            if (descriptorProvider != null) {
                Set<IGLProgramDescriptor> descriptors = descriptorProvider.getGLProgramDescriptors();
                for (IGLProgramDescriptor d : descriptors) {
                    // Built-ins are registered first, so a provider descriptor whose name is
                    // already taken is ignored rather than replacing the existing one.
                    if (!programs.containsKey(d.getName())) {
                        programs.put(d.getName(), new GLProgram<>(d));
                    }
                }

                Set<IGLBufferDescriptor> buffersDescriptor = descriptorProvider.getGLBufferDescriptors();
                for (IGLBufferDescriptor bd : buffersDescriptor) {
                    if (!buffers.containsKey(bd.getName())) {
                        buffers.put(bd.getName(), new GLBuffer(bd));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the provider, including a null set that fails in the
            // for-each, is rethrown as IllegalStateException through Utils.fail.
            Utils.fail("Failed to prepare GLObjects: " + e.toString());
        }
    }

    protected final void initGL() {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Each program is attached on its own. A failure posts a detach for that program only, and
        // the loop goes on to the next one.
        for (String name : programs.keySet()) {
            GLProgram program = programs.get(name);
            attachToGL(program);
        }

        for (String name : buffers.keySet()) {
            GLBuffer buffer = buffers.get(name);
            attachToGL(buffer);
        }

        attachToGL(frameBuffer);

        onGLInitialized();

        // Ready observers run only after onGLInitialized returns. Observers added after this point
        // run immediately.
        readyHolder.setValue(this);
    }

    /**
     * GL 环境初始化完成后调用。
     */
    protected abstract void onGLInitialized();

    @Override
    public <T extends GLAttachable> boolean attachToGL(List<T> glObjects) {
        // Stops at the first failed attach, then posts a detach for every object in the list. For
        // example, with three objects where the second fails, all three get a detach posted,
        // including the third, which was never attached.
        boolean suc = true;
        for (T glObject : glObjects) {
            if (!glObject.attach()) {
                suc = false;
                break;
            }
        }
        if (!suc) {
            postDetachFromGL(glObjects);
        }
        return suc;
    }

    @Override
    public <T extends GLAttachable> void detachFromGL(List<T> glObjects) {
        for (T glObject : glObjects) {
            glObject.detach();
        }
    }

    @Override
    public final <T extends GLAttachable> void postAttachToGL(final IResultObserver<T[]> observer, final T... objects) {
        // The attach runs later through post, and the observer is called there with SUCCESS or
        // FAILURE.
        post(() -> {
            if (attachToGL(objects)) {
                observer.observe(objects, IResultObserver.Result.SUCCESS);
            } else {
                observer.observe(objects, IResultObserver.Result.FAILURE);
            }
        });
    }

    @Override
    public <T extends GLAttachable> void postDetachFromGL(final T... objects) {
        post(() -> detachFromGL(objects));
    }

    /**
     * Returns null for a name that was not registered at construction.
     */
    final GLProgram getProgram(String name) {
        return programs.get(name);
    }

    @Override
    public <T extends GLAttachable> void postAttachToGL(final IResultObserver<List<T>> observer, final List<T> objects) {
        post(() -> {
            if (attachToGL(objects)) {
                observer.observe(objects, IResultObserver.Result.SUCCESS);
            } else {
                observer.observe(objects, IResultObserver.Result.FAILURE);
            }
        });
    }

    @Override
    public <T extends GLAttachable> void postDetachFromGL(final List<T> objects) {
        post(() -> detachFromGL(objects));
    }

    @Override
    public void detachFromGL(GLAttachable... objects) {
        for (GLAttachable object : objects) {
            object.detach();
        }
    }

    @Override
    public void postAttachToGL(final GLAttachable... objects) {
        // The attach result is dropped, but a failure still posts a detach through attachToGL.
        post(() -> attachToGL(objects));
    }

    @Override
    public boolean attachToGL(GLAttachable... objects) {
        boolean suc = true;
        for (GLAttachable object : objects) {
            if (!object.attach()) {
                suc = false;
                break;
            }
        }

        if (!suc) {
            postDetachFromGL(objects);
        }

        return suc;
    }

    final GLBuffer getBuffer(String name) {
        return buffers.get(name);
    }

    final GLFrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    /**
     * Lets GLRenderer learn when initGL has finished; an observer added afterwards runs at once.
     */
    void whenReady(IObserver<GLContext> observer) {
        readyHolder.addObserver(observer);
    }

    /**
     * Subclasses decide where the runnable executes. Every post method here, and
     * GLRenderer.postToGL, hands work to it.
     */
    public abstract void post(Runnable runnable);
}
