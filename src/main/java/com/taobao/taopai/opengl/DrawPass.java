/*
 * Draws one triangle strip through a prebuilt pipeline. The setter methods post their changes to
 * the command queue, while draw, drawToOutput and the static helpers issue GL calls directly and
 * must run on the queue thread. applyState binds the program, uniforms from packed tables,
 * textures with their samplers, and vertex attributes, in that order.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class DrawPass {
    private final DefaultCommandQueue queue;

    /**
     * Set only on the queue thread through setVertexBuffer and read by drawToOutput.
     */
    protected ArrayBuffer vertexBuffer;

    private final Pipeline pipeline;

    private final PipelineBinding binding;

    public DrawPass(DefaultCommandQueue queue, Pipeline pipeline) {
        this.queue = queue;
        this.pipeline = pipeline;
        this.binding = new PipelineBinding(pipeline);
    }

    public void setUniformBuffer(ByteBuffer buffer) {
        // Posted so the binding is changed on the queue thread and after any work queued before
        // it.
        queue.post(() -> {
            binding.setBuffer(0, buffer);
        });
    }

    public void setVertexBuffer(ArrayBuffer vertices) {
        queue.post(new Runnable() {
            @Override
            public void run() {
                vertexBuffer = vertices;
            }
        });
    }

    public void setSampler(Sampler sampler) {
        queue.post(() -> {
            binding.fillSamplers(sampler);
        });
    }

    public void draw(OutputSpec output) {
        // Both submitOutput and render check the thread, so draw throws
        // CalledFromWrongThreadException when called off the queue thread.
        queue.submitOutput(output.output);
        drawToOutput(output);
        queue.render(output.output);
    }

    public void setTexture(int i, Texture texture) {
        // Unlike the other setters, this changes the binding immediately on the calling thread.
        binding.setTexture(i, texture);
    }

    public void drawToOutput(OutputSpec output) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
        GLES20.glViewport(output.x, output.y, output.width, output.height);
        DrawPass.applyState(pipeline, binding, vertexBuffer);
        // Exactly 4 vertices are drawn, which is one quad as a triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static void applyState(Pipeline pipeline, PipelineBinding binding, ArrayBuffer vertexBuffer) {
        // 0. use program
        GLES20.glUseProgram(pipeline.program);
        // 1. setup uniform and samplers
        final int[] passes = pipeline.passes;
        // The passes array is flat with 5 ints per uniform: location, buffer index, GL type,
        // element count and byte offset.
        for (int i = 0; i < passes.length; i += 5) {
            final int location = passes[i + 0];
            final int bufferIndex = passes[i + 1];
            final int location_type = passes[i + 2];
            final int count = passes[i + 3];
            final int offset = passes[i + 4];
            FloatBuffer bf = binding.buffers[bufferIndex];
            ((Buffer) bf).position((offset + binding.intValues[bufferIndex]) / 4);
            // Types not listed here, such as int or sampler uniforms, are skipped.
            switch (location_type) {
                case GLES20.GL_FLOAT:
                    GLES20.glUniform1fv(location, count, bf);
                    break;
                case GLES20.GL_FLOAT_VEC2:
                    GLES20.glUniform2fv(location, count, bf);
                    break;
                case GLES20.GL_FLOAT_VEC3:
                    GLES20.glUniform3fv(location, count, bf);
                    break;
                case GLES20.GL_FLOAT_VEC4:
                    GLES20.glUniform4fv(location, count, bf);
                    break;
                case GLES20.GL_FLOAT_MAT2:
                    GLES20.glUniformMatrix2fv(location, count, false, bf);
                    break;
                case GLES20.GL_FLOAT_MAT3:
                    GLES20.glUniformMatrix3fv(location, count, false, bf);
                    break;
                case GLES20.GL_FLOAT_MAT4:
                    GLES20.glUniformMatrix4fv(location, count, false, bf);
                    break;
            }
        }

        for (int i = 0; i < pipeline.samplerBindings.length; i++) {
            // Each sampler entry is a texture unit enum and a target, and index i pairs it with
            // the binding's texture and sampler at the same index.
            int[] sampler = pipeline.samplerBindings[i];
            int unit = sampler[0];
            int target = sampler[1];
            Texture texture = binding.textures[i];
            Sampler sp = binding.samplers[i];
            GLES20.glActiveTexture(unit);
            GLES20.glBindTexture(target, texture.handle);
            applySampler(target, texture, sp);
        }

        // 2. setup vertex
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.handle);
        final int[][] attributeBindings = pipeline.attributeBindings;
        // Each attribute entry is location, component count, type, stride and byte offset into the
        // bound vertex buffer.
        for (int[] attr : attributeBindings) {
            int location = attr[0];
            int size = attr[1];
            int type = attr[2];
            int stride = attr[3];
            int offset = attr[4];
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, size, type, false, stride, offset);
        }
    }

    /**
     * Resets buffers, the framebuffer, the first 8 attribute arrays and 2D textures on the first 8
     * units. External OES bindings and the active unit after the loop, unit 7, are left as they
     * are.
     */
    public static void unbindAll() {
        // vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // target
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // vertex attribute arrays
        for (int i = 0; i < 8; i++) {
            GLES20.glDisableVertexAttribArray(i);
        }
        // texture
        for (int i = 0; i < 8; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public static void bindTexture(Texture texture, Sampler sampler) {
        // Nothing is bound when the texture already carries this sampler, so the texture must
        // already be bound for later use in that case.
        if (texture.sampler == sampler) {
            return;
        }
        GLES20.glBindTexture(texture.target, texture.handle);
        applySampler(texture.target, texture, sampler);
    }

    public static void applySampler(int target, Texture texture, Sampler sampler) {
        // The sampler last applied is cached on the texture, so parameters are set only when it
        // changes. The comparison is by reference, so an equal but distinct Sampler is applied
        // again.
        if (texture.sampler == sampler) {
            return;
        }
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);
        texture.sampler = sampler;
    }

}
