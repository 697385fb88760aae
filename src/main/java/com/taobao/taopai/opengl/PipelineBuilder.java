/*
 * Collects shader names, uniform and sampler names and per-shader integer rows through chained add
 * calls; build then turns them into a Pipeline and links its GL program. Fragment-shader rows are
 * flattened five ints per pass into the pipeline's passes array, and loading later fills each
 * pass's first slot with a uniform location and rewrites each sampler binding's first slot.
 * Loading runs on the queue's thread when a queue is given, otherwise at once on the calling
 * thread, which then needs a current GL context. With a queue, build returns before loading, so
 * program stays 0 until the task runs.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;

public class PipelineBuilder {
    private final ArrayList<String> samplerNames = new ArrayList<>();
    private final ArrayList<String> uniformNames = new ArrayList<>();

    private final ArrayList<String> vertexShaders = new ArrayList<>();

    private final ArrayList<int[]> vertexShaderData = new ArrayList<>();

    private final ArrayList<String> attributeNames = new ArrayList<>();

    private final ArrayList<int[]> attributeData = new ArrayList<>();

    private final ArrayList<String> fragmentShaders = new ArrayList<>();

    /**
     * One row per fragment shader: a parent slot starting at -1, then attribute index, texture
     * count, texcoord count and texture-uniform count; flatten relies on every row having exactly
     * five entries.
     */
    private final ArrayList<int[]> fragmentShaderData = new ArrayList<>();

    public PipelineBuilder addUniform(String name) {
        this.uniformNames.add(name);
        return this;
    }

    public PipelineBuilder addSampler(String name) {
        this.samplerNames.add(name);
        return this;
    }

    public PipelineBuilder addVertexShader(String shader,
            int textureCount, int interpolantCount, int appUniformCount, int engUniformCount, int type) {
        this.vertexShaders.add(shader);
        this.vertexShaderData.add(new int[]{
            textureCount,
            interpolantCount,
            appUniformCount,
            engUniformCount,
            type,
        });
        return this;
    }

    /**
     * Needs a current GL context and reads only the first vertex and fragment shader names. A read
     * or link exception is logged and returns early, leaving pipeline.program at 0 so
     * Pipeline.close has nothing to delete; throwables from the later loops propagate to
     * loadProgramSafely.
     */
    protected void loadProgram(
            ResourceResolver resourceResolver, Pipeline pipeline,
            String[] vertexShaders,
            String[] fragmentShaders,
            String[] attributeNames,
            String[] samplerNames,
            String[] passUniformNames
    ) throws Throwable {
        final int program;
        try {
            final String vsSource = resourceResolver.readShader(vertexShaders[0]);
            final String fsSource = resourceResolver.readShader(fragmentShaders[0]);
            program = GlUtil.createProgram(vsSource, fsSource, attributeNames, pipeline.attributeBindings);
        } catch (Exception e) {
            Log.error("PipelineBuilder", "failed to load shader program", e);
            return;
        }

        // glUniform1i acts on the program in use, so the program is bound before the sampler loop.
        GLES20.glUseProgram(program);

        // setParent writes passes[i * 5], replacing the -1 placeholder, e.g. pass 1 writes index
        // 5; more names than passes throws out of bounds.
        for (int i = 0; i < passUniformNames.length; ++i) {
            final int location = GLES20.glGetUniformLocation(program, passUniformNames[i]);
            pipeline.setParent(i, location);
        }

        for (int i = 0; i < pipeline.samplerBindings.length; ++i) {
            final int location = GLES20.glGetUniformLocation(program, samplerNames[i]);
            final int[] output = pipeline.samplerBindings[i];
            // The uniform takes the raw value in the binding's first slot, which is then
            // overwritten with GlUtil.toTextureUnit of it; a missing name gives location -1, which
            // GL ignores here.
            GLES20.glUniform1i(location, output[0]);
            output[0] = GlUtil.toTextureUnit(output[0]);
        }

        // Set only after every uniform is set, so a nonzero program means loading ran to the end.
        pipeline.program = program;
    }

    public PipelineBuilder addAttribute(int component, int kind, String name) {
        this.attributeNames.add(name);
        this.attributeData.add(new int[]{
            component,
            kind,
        });
        return this;
    }

    public PipelineBuilder addFragmentShader(int attributeIndex, String shader,
            int textureCount, int texcoordCount, int textureUniformCount) {
        this.fragmentShaders.add(shader);
        this.fragmentShaderData.add(new int[]{
            -1, // parent
            attributeIndex,
            textureCount,
            texcoordCount,
            textureUniformCount,
        });
        return this;
    }

    public PipelineBuilder addFragmentShader(String shader,
            int textureCount, int texcoordCount, int textureUniformCount) {
        return addFragmentShader(0, shader, textureCount, texcoordCount, textureUniformCount);
    }

    public Pipeline build(ResourceResolver resourceResolver) {
        return build(null, resourceResolver);
    }

    /**
     * Every list is copied into arrays first, so add calls made after build don't reach a pipeline
     * whose loading is still queued.
     */
    public Pipeline build(DefaultCommandQueue queue, ResourceResolver resourceResolver) {
        final int[] passes = flatten(this.fragmentShaderData, 5);
        final int[][] vertLayout = this.vertexShaderData.toArray(new int[0][]);
        final int[][] fragLayout = this.attributeData.toArray(new int[0][]);
        final Pipeline pipeline = new Pipeline(queue, vertLayout, fragLayout, passes);
        final String[] vertexShaders = this.vertexShaders.toArray(new String[0]);
        final String[] fragmentShaders = this.fragmentShaders.toArray(new String[0]);
        final String[] attributeNames = this.attributeNames.toArray(new String[0]);
        final String[] samplerNames = this.samplerNames.toArray(new String[0]);
        final String[] passUniformNames = this.uniformNames.toArray(new String[0]);

        if (null != queue) {
            queue.post(() -> loadProgramSafely(
                    resourceResolver,
                    pipeline,
                    samplerNames,
                    passUniformNames,
                    vertexShaders,
                    attributeNames,
                    fragmentShaders
            ));
        } else {
            loadProgramSafely(
                    resourceResolver,
                    pipeline,
                    samplerNames,
                    passUniformNames,
                    vertexShaders,
                    attributeNames,
                    fragmentShaders
            );
        }

        return pipeline;
    }

    /**
     * Catches every Throwable, errors included, so a failed load only logs and never escapes a
     * task posted to the queue.
     */
    protected void loadProgramSafely(
            ResourceResolver resourceResolver,
            Pipeline pipeline,
            String[] samplerNames,
            String[] passUniformNames,
            String[] vertexShaders,
            String[] attributeNames,
            String[] fragmentShaders
    ) {
        try {
            loadProgram(
                    resourceResolver,
                    pipeline,
                    samplerNames,
                    passUniformNames,
                    vertexShaders,
                    attributeNames,
                    fragmentShaders
            );
        } catch (Throwable ece) {
            Log.error("PipelineBuilder", "failed to create pipeline", ece);
        }
    }

    /**
     * Concatenates rows of exactly width ints, e.g. two fragment rows give 10 ints with the second
     * at offset 5; a shorter row makes arraycopy throw, and no rows returns the shared EMPTY,
     * whose depth is 1.
     */
    private static int[] flatten(ArrayList<int[]> matrix, int width) {
        if (matrix.isEmpty()) {
            return Pipeline.EMPTY;
        }
        int n = matrix.size();
        int[] result = new int[n * width];
        for (int i = 0; i < n; ++i) {
            System.arraycopy(matrix.get(i), 0, result, i * width, width);
        }
        return result;
    }
}
