/*
 * Builds and reopens a project stored in one directory, which holds a Project1 record, copies of
 * its video clips and a cover image. A builder either wraps a fresh Project1 or one that open
 * parses from project1.json. Video segments collect in a private list and the root track in a
 * field, and neither reaches the Project1 until commitTracks copies them in. Callers therefore add
 * segments and set the root track, then call commitTracks before using getProject. Canvas size,
 * duration and metadata, by contrast, are written straight into the Project1.
 */
package com.taobao.taopai.business.project;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.project.json.Segment1;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.util.JsonCompat;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class ProjectBuilder1 {

	private final File projectDir;
	private final String projectDirPath;
    private final ArrayList<Segment1> segments = new ArrayList<>();
    private final Project1 project;
    private Track rootTrack;

    public ProjectBuilder1(File projectDir) {
        this(projectDir, new Project1());
    }

    public ProjectBuilder1(File projectDir, Project1 project) {
        // The directory is stored as an absolute path so that derived paths do not depend on the
        // working directory. projectDirPath ends with a separator.
        this.projectDir = projectDir.getAbsoluteFile();
        this.projectDirPath = this.projectDir.getAbsolutePath() + File.separator;
        this.project = project;
        // Existing segments are copied into the list so that new ones are numbered after them.
        if (project.videoList != null) {
            Collections.addAll(this.segments, project.videoList);
        }
        this.rootTrack = project.rootTrack;
    }

	public File getProjectJsonFile() {
		return new File(projectDir, "project1.json");
	}

	public static File coverFileOf(File projectDir) {
		return  new File(projectDir, "cover.jpg");
	}

	public void setCanvasSize(int width, int height) {
    	project.width = width;
    	project.height = height;
    }

    public void setDuration(float duration) {
		project.duration = duration;
	}

	public void setMetadata(Metadata metadata) {
		project.metadata = metadata;
	}

    public void applyDocument(@NonNull TixelDocument document) {
		setCanvasSize(document.getWidth(), document.getHeight());
		setMetadata(document.getMetadata());
	}

	public static File projectFileOf(File projectDir) {
		return new File(projectDir, "project1.json");
	}

	public void deleteProjectDir() {
		FileUtil.deleteRecursively(projectDir);
	}

    public static boolean hasProjectFile(File projectDir) {
        File projectFile = projectFileOf(projectDir);
        return  (projectFile.isFile());
    }

	public static ProjectBuilder1 open(File projectDir) throws Exception {
		File projectFile = projectFileOf(projectDir);
		byte[] data = FileUtil.readFileBytes(projectFile);
		String jsonText = new String(data, StandardCharsets.UTF_8);
        String normalizedText = JsonCompat.normalizeJson(jsonText);

        int parserFeature = JSON.DEFAULT_PARSER_FEATURE;
        // Clearing UseBigDecimal makes fastjson produce double values for decimal numbers instead
        // of BigDecimal, so they can bind to float fields such as duration.
        parserFeature &= ~Feature.UseBigDecimal.mask;

		ParserConfig parserConfig = Sessions.createParserConfig();
		parserConfig.putDeserializer(Metadata.class, new MetadataTypeResolver());

		Project1 project = JSON.parseObject(normalizedText, Project1.class, parserConfig, parserFeature);
		return new ProjectBuilder1(projectDir, project);
	}

    public void addVideoSegment(VideoTrack videoTrack) {
        // The index is the current segment count. With two segments already present, the new clip
        // is copied to videos/video2.mp4 under the project directory.
        final int index = this.segments.size();
        final Segment1 segment = new Segment1();
        segment.path = String.format("videos/video%d.mp4", index);
        segment.duration = ProjectCompat.getDuration4(videoTrack);
        segment.startTime = videoTrack.getStartTime();
        segment.inPoint = videoTrack.getInPoint();
        segment.outPoint = videoTrack.getOutPoint();

        final File outfile = new File(this.projectDir, segment.path);
        // mkdirs creates the videos directory for the first segment. The segment is added to the
        // list only after the copy call returns.
        outfile.getParentFile().mkdirs();
        TPFileUtils.copyFile(videoTrack.getPath(), outfile);
		this.segments.add(segment);
    }

    public void setRootTrack(Track rootTrack) {
        this.rootTrack = rootTrack;
    }

    public void commitTracks() {
        // Replaces videoList and rootTrack on the Project1 with the builder's current state. Until
        // this runs, getProject still shows the previous values.
        this.project.videoList = this.segments.toArray(new Segment1[0]);
        this.project.rootTrack = this.rootTrack;
    }

    public Project1 getProject() {
        return project;
    }

    public TixelDocument createDocument() {
		TixelDocument document = (TixelDocument) ProjectCompat.createDocument();
		document.setCanvasSize(this.project.width, this.project.height);
		document.setMetadata(this.project.metadata);
		return document;
	}

	public String saveCover(Bitmap image) {
		// Uses the same cover.jpg name as coverFileOf, so the two agree on where the cover is
		// stored.
		File coverImageFile = new File(this.projectDirPath, "cover.jpg");
		MediaUtil.saveBitmap(coverImageFile, image);
		return coverImageFile.getAbsolutePath();
    }
}
