/*
 * Decodes single frames of a video near a list of timestamps and delivers each one as a square
 * bitmap to a TPMediaFrame.IListener. doInBackground opens a MediaExtractor on the first video
 * track and reads its rotation. It then creates a decoder that outputs flexible YUV420 when
 * supported and planar YUV420 otherwise, runs decodeLoop, and releases both objects. Each decoded
 * Image is converted to NV21, compressed to JPEG, decoded to a Bitmap, cropped square, rotated and
 * scaled, then published. onProgressUpdate passes it to the listener on the UI thread with a
 * running index.
 */
package com.taobao.taopai.business.record.videopicker;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.support.annotation.RequiresApi;

import com.taobao.taopai.logging.Log;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaInterop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(21)
public class MediaCodecFrameTask extends AsyncTask<String, Bitmap, Boolean> {

	/**
	 * Index into seekPositions of the next seek target; starts at 1 because the constructor
	 * already puts positions[0] in currentSeekTime.
	 */
	int nextSeekIndex = 1;
	long[] seekPositions;
	long currentSeekTime;

	MediaExtractor extractor = null;
	MediaCodec codec = null;
	private boolean outputDone = false;
	/**
	 * Index handed to the listener with each bitmap and advanced after each delivery on the UI
	 * thread; distinct from the local frameCount in decodeLoop.
	 */
	int frameCount = 0;
	private DefaultDataLocator dataLocator;

	/**
	 * Edge length in pixels of the square bitmaps given to the listener.
	 */
	private int targetSize;

	private TPMediaFrame.IListener listener;

	private int rotationDegrees;

	/**
	 * positions must hold at least one entry, since positions[0] is read here.
	 */
	public MediaCodecFrameTask(DefaultDataLocator dataLocator, long[] positions, int nthFrame, TPMediaFrame.IListener listener) {
		this.dataLocator = dataLocator;
		this.listener = listener;
		targetSize = nthFrame;
		seekPositions = positions;
		currentSeekTime = seekPositions[0];

	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			extractor = new MediaExtractor();
			MediaInterop.setDataSource(extractor, dataLocator);
			final int id = findVideoTrack(extractor);
			// A file with no video track skips decoding and goes straight to release.
			if (0 <= id) {
				extractor.selectTrack(id);
				final MediaFormat format = extractor.getTrackFormat(id);
				final String mimeType = format.getString(MediaFormat.KEY_MIME);
				if (format.containsKey(MediaFormat.KEY_ROTATION)) {
					rotationDegrees = format.getInteger(MediaFormat.KEY_ROTATION);
				}

				// Prefer the flexible YUV420 output format, fall back to planar YUV420
				this.codec = MediaCodec.createDecoderByType(mimeType);
				printColorFormats(codec.getCodecInfo().getCapabilitiesForType(mimeType));
				MediaCodecInfo.CodecCapabilities capabilities = this.codec.getCodecInfo().getCapabilitiesForType(mimeType);
				if (supportsColorFormat(COLOR_FormatYUV420Flexible, capabilities)) {
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FormatYUV420Flexible);
					Log.info("FrameTask", "set decode color format to type " + COLOR_FormatYUV420Flexible);
				} else {
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FormatYUV420Planar);
					Log.info("FrameTask", "unable to set decode color format, color format type " + COLOR_FormatYUV420Flexible + " not supported");
				}
				decodeLoop(this.codec, extractor, format, targetSize);
				this.codec.stop();
			}
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			Log.error("FrameTask", "", e);
		}

		// Release runs whether decoding finished or a caught exception ended it.
		try {
			if (null != codec) {
				codec.release();
				codec = null;
			}
			if (null != extractor) {
				extractor.release();
				extractor = null;
			}
		} catch (IllegalStateException e) {
			Log.error("FrameTask", "", e);
		}
		return null;
	}

	private void decodeLoop(MediaCodec decoder, MediaExtractor extractor, MediaFormat format, int nthFrame) {
		final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean isInputEos = false;
		boolean isOutputEos = false;
		decoder.configure(format, null, null, 0);
		decoder.start();
		int frameCount = 0;
		int frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
		int frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
		while (!isOutputEos && !outputDone) {
			if (isCancelled()) {
				break;
			}
			try {
				if (!isInputEos) {
					// Timeouts are 10000 microseconds, so each dequeue waits at most 10 ms before
					// the loop checks cancellation again.
					final int inputBufferId = decoder.dequeueInputBuffer(10000);
					if (inputBufferId >= 0) {
						ByteBuffer buffer = decoder.getInputBuffer(inputBufferId);
						int size = extractor.readSampleData(buffer, 0);
						if (size < 0) {
							decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							isInputEos = true;
						} else {
							decoder.queueInputBuffer(inputBufferId, 0, size, extractor.getSampleTime(), 0);
						}
						// jump to the next requested position after each queued sample
						if (nextSeekIndex < seekPositions.length) {
							currentSeekTime = seekPositions[nextSeekIndex];
							nextSeekIndex++;
						}
						// After each queued sample the extractor jumps to the next entry from
						// positions[1] on, and once the list is used up it keeps seeking to the
						// last one. SEEK_TO_CLOSEST_SYNC lands on the nearest sync frame, so a
						// frame can come from a little before or after the requested time.
						extractor.seekTo(currentSeekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

					}
				}

				int outputBufferId = decoder.dequeueOutputBuffer(info, 10000);
				if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferId) {

				} else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferId) {

					MediaFormat newFormat = decoder.getOutputFormat();
					System.out.println(newFormat);
				} else if (0 <= outputBufferId) {
					isOutputEos = (0 != (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM));
					boolean doRender = (info.size != 0);

					if (doRender) {
						frameCount++;
						Image image = decoder.getOutputImage(outputBufferId);
						if (null != image) {
							publishFrame(image, nthFrame);
							image.close();
						}
						// Decoding stops once as many frames have been rendered as there are
						// positions; end of stream, cancellation or an IllegalStateException also
						// end the loop.
						if (frameCount == seekPositions.length) {
							outputDone = true;
						}
					}
					// Every buffer goes back to the codec. A rendered Image is closed before
					// that, because the Image is valid only until then.
					decoder.releaseOutputBuffer(outputBufferId, false);

				}
			} catch (IllegalStateException e) {
				Log.error("FrameTask", "", e);
				break;
			}
		}
	}

	private void publishFrame(Image image, int nthFrame) {
		if (null == image) {
			return;
		}
		Rect rect = image.getCropRect();
		if (null == rect) {
			return;
		}
		if (rect.width() <= 0) {
			return;
		}
		if (rect.height() <= 0) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 2: NV21 byte layout
			YuvImage imageFrame = new YuvImage(toYuvBytes(image, 2), ImageFormat.NV21, rect.width(), rect.height(), null);
			imageFrame.compressToJpeg(rect, 80, out);
			Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
			publishProgress(rotateAndScale(bitmap, nthFrame));
			out.close();
		} catch (OutOfMemoryError error) {
			Log.error("FrameTask", "", error);
		} catch (IOException e) {
			Log.error("FrameTask", "", e);
		}
	}

	/**
	 * Keeps the top-left square whose side is the shorter edge, rotates it by the track rotation,
	 * and scales it so its side becomes nthFrame. Example: 1280x720 with nthFrame 200 uses a
	 * 720x720 square at scale 200/720, about 0.278, giving about 200x200. A null bitmap or an
	 * nthFrame of 0 or less gives null, which is still published.
	 */
	private Bitmap rotateAndScale(Bitmap bitmap, int nthFrame) {
		if (null == bitmap) {
			return null;
		}
		if (nthFrame <= 0) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale;
		int size = 0;
		if (width > height) {
			scale = (float)nthFrame / (float)height;
			size = height;
		} else {
			scale = (float)nthFrame / (float)width;
			size = width;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationDegrees);
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, size, size, matrix, true);
	}

	@Override
	protected void onProgressUpdate(Bitmap... values) {
		super.onProgressUpdate(values);
		if (null != listener) {
			listener.onSuccess(frameCount, values[0]);
			frameCount++;
		}
	}

	/**
	 * Returns the index of the first track whose MIME type starts with video/, or -1 when there is
	 * none.
	 */
	private static int findVideoTrack(MediaExtractor extractor) {
		int nTracks = extractor.getTrackCount();
		for (int i = 0; i < nTracks; i++) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies the image planes into a byte array; format 1 writes I420, format 2 writes NV21.
	 */
	private static byte[] toYuvBytes(Image image, int format) {
		if (format != 1 && format != 2) {
			throw new IllegalArgumentException("only support COLOR_FormatI420 " + "and COLOR_FormatNV21");
		}
		if (!isSupportedFormat(image)) {
			throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
		}

		Rect crop = image.getCropRect();
		int imageFormat = image.getFormat();
		int width = crop.width();
		int height = crop.height();
		Image.Plane[] planes = image.getPlanes();
		// The output holds the crop rectangle at the image's bits per pixel; for YUV_420_888 at 12
		// bits that is width*height*1.5 bytes, luma first and then chroma.
		byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(imageFormat) / 8];
		byte[] rowData = new byte[planes[0].getRowStride()];

		int channelOffset = 0;
		int outputStride = 1;
		// Example with a 4x2 crop: Y fills bytes 0 to 7. For I420, plane 1 starts at 8 and plane 2
		// at 8*1.25 = 10, each packed. For NV21, plane 2 starts at 8 and plane 1 at 9, both with
		// stride 2, so the two interleave in bytes 8 to 11.
		for (int i = 0; i < planes.length; i++) {
			switch (i) {
			case 0: {
				channelOffset = 0;
				outputStride = 1;
				break;
			}
			case 1: {
				if (format == 1) {
					channelOffset = width * height;
					outputStride = 1;
				} else if (format == 2) {
					channelOffset = width * height + 1;
					outputStride = 2;
				}
				break;
			}
			case 2: {
				if (format == 1) {
					channelOffset = (int) (width * height * 1.25);
					outputStride = 1;
				} else if (format == 2) {
					channelOffset = width * height;
					outputStride = 2;
				}
				break;
			}
			}

			ByteBuffer buffer = planes[i].getBuffer();
			int rowStride = planes[i].getRowStride();
			int pixelStride = planes[i].getPixelStride();

			// For multi-planar yuv images, assuming yuv420 with 2x2 chroma
			// subsampling.
			int w = (i == 0) ? width : width / 2;
			int h = (i == 0) ? height : height / 2;
			// Moves to the crop's top-left in this plane, halving the crop offsets for the chroma
			// planes.
			buffer.position(rowStride * (crop.top / (i == 0 ? 1 : 2)) + pixelStride * (crop.left / (i == 0 ? 1 : 2)));
			for (int row = 0; row < h; row++) {
				int length;
				// When both input and output are packed, a whole row is copied with one get.
				if (pixelStride == 1 && outputStride == 1) {
					length = w;
					buffer.get(data, channelOffset, length);
					channelOffset += length;
				} else {
					// Reads only up to the last needed sample, not a full pixel stride beyond it,
					// so the last row does not run past the end of the buffer.
					length = (w - 1) * pixelStride + 1;
					buffer.get(rowData, 0, length);
					for (int col = 0; col < w; col++) {
						data[channelOffset] = rowData[col * pixelStride];
						channelOffset += outputStride;
					}
				}
				// The skip to the next row is left out after the last row, whose stride padding
				// may not be present in the buffer.
				if (row < h - 1) {
					buffer.position(buffer.position() + rowStride - length);
				}
			}
		}
		return data;
	}

	private static boolean isSupportedFormat(Image image) {
		int format = image.getFormat();

		if (format == ImageFormat.YUV_420_888 || format == ImageFormat.NV21 || format == ImageFormat.YV12) {
			return true;
		}

		return false;
	}

	private static void printColorFormats(CodecCapabilities capabilities) {
		System.out.print("supported color format: ");
		for (int i : capabilities.colorFormats) {
			System.out.print(i + "\t");
		}
		System.out.println();
	}
	
	private static boolean supportsColorFormat(int colorFormat, CodecCapabilities capabilities) {
		for (int capColorFormat : capabilities.colorFormats) {
			if (capColorFormat == colorFormat) {
				return true;
			}
		}
		return false;
	}
}
