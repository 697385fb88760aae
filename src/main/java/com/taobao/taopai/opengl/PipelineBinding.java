/*
 * Per-draw inputs for a Pipeline: a float buffer and an int per subprogram, plus a sampler and a
 * texture per sampler binding.
 */
package com.taobao.taopai.opengl;

import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class PipelineBinding {

    final FloatBuffer[] buffers;

    final int[] intValues;

    final Sampler[] samplers;

    final Texture[] textures;

    public PipelineBinding(Pipeline pipeline) {
        // depth is one more than the largest attribute index among the passes, e.g. passes with
        // indices 0 and 2 give three slots.
        this.buffers = new FloatBuffer[pipeline.depth];
        this.intValues = new int[pipeline.depth];

        int n = pipeline.samplerBindings.length;
        this.samplers = new Sampler[n];
        for (int i = 0; i < n; ++i) {
            this.samplers[i] = Sampler.MIPMAP_REPEAT;
        }

        this.textures = new Texture[n];
    }

    public void setBuffer(int subprogram, ByteBuffer buffer) {
        // The float view shares the byte buffer's content and byte order, so putFloats writes land
        // in the passed buffer.
        this.buffers[subprogram] = buffer.asFloatBuffer();
    }

    public void setIntValue(int subprogram, int value) {
        this.intValues[subprogram] = value;
    }

    public void putFloats(int subprogram, int position, float[] values) {
        final FloatBuffer buffer = this.buffers[subprogram];
        // position is a byte offset, e.g. 16 becomes float index 4; setBuffer must have been
        // called for this subprogram first.
        buffer.position(position / 4);
        buffer.put(values);
    }

    public void setSampler(int index, @NonNull Sampler sampler) {
        this.samplers[index] = sampler;
    }

    public void fillSamplers(@NonNull Sampler sampler) {
        for (int i = 0; i < this.samplers.length; ++i) {
            this.samplers[i] = sampler;
        }
    }

    public void setTexture(int index, Texture texture) {
        this.textures[index] = texture;
    }
}
