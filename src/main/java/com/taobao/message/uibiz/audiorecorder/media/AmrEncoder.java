/*
 * Converts recorded audio between PCM, WAV and AMR files, with each method catching or throwing
 * its own I/O errors. The AMR paths write the six-byte "#!AMR\n" header and then copy bytes read
 * from an AmrInputStream into the output file. pcm2Amr opens its target in append mode and writes
 * no header, so CreateAmrFile must be called on that path first. wav2amr writes the header itself
 * into a truncated file. The pcm2wav overloads hand the work to Pcm2Wav and only log a failure.
 */
package com.taobao.message.uibiz.audiorecorder.media;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.audiorecorder.media.resample.Pcm2Wav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrEncoder {
    
    public static void pcm2Amr(String pcmPath, String amrPath) {
        InputStream pcmFile = null;
        try {
            pcmFile = new FileInputStream(pcmPath);
            // The stream overload does the encoding and copying; this overload only opens and
            // closes the source file.
            pcm2Amr(pcmFile, amrPath);
            pcmFile.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    public static void pcm2Amr(InputStream in, String amrPath) {
        try {
            AmrInputStream amrIS = new AmrInputStream(in);
            // Append mode keeps whatever is already in the file, such as the header from
            // CreateAmrFile, and adds the encoded frames after it.
            OutputStream ampS = new FileOutputStream(amrPath,true);
            byte[] buf = new byte[4096];
            int len = 0;
            // The loop stops when read returns 0 or -1, so a zero-length read also ends the copy.
            while ((len = amrIS.read(buf)) > 0) {
                ampS.write(buf, 0, len);
            }
            ampS.close();
            amrIS.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void CreateAmrFile(String amrPath) {
        OutputStream output = null;
        try {
            // Without the append flag, any existing file is truncated, so the file ends up holding
            // only the header.
            output = new FileOutputStream(amrPath);
            // AMR file header "#!AMR\n"
            output.write('#');
            output.write('!');
            output.write('A');
            output.write('M');
            output.write('R');
            output.write('\n');
            output.close();
        } catch (IOException e) {
        }
    }
    
    public static void pcm2wav(byte[] pcmAudiobyte, String wavPath) {
        Pcm2Wav pcm = new Pcm2Wav();
        try {
            pcm.pcm2Wav(pcmAudiobyte, wavPath);
        } catch (Exception e) {
            MessageLog.e("asr", "pcm failed to convert into wav File:" + e.getMessage());
        }
    }
    
    public static void pcm2wav(String srcPath, String wavPath) {
        Pcm2Wav pcm = new Pcm2Wav();
        try {
            pcm.convertAudioFiles(srcPath, wavPath);
        } catch (Exception e) {
            MessageLog.e("asr", "pcm failed to convert into wav File:" + e.getMessage());
        }
    }
    
    public static void wav2amr(String wavPath, String amrPath) throws IOException {
        InputStream wavIS = new FileInputStream(wavPath);
        AmrInputStream amrIS = new AmrInputStream(wavIS);
        
        File outfile = new File(amrPath);
        // createNewFile returns false when the file already exists, and the FileOutputStream below
        // truncates it either way.
        outfile.createNewFile();
        OutputStream amrOS = new FileOutputStream(outfile);
        byte[] buf = new byte[1024];
        int len = 0;
        amrOS.write('#');
        amrOS.write('!');
        amrOS.write('A');
        amrOS.write('M');
        amrOS.write('R');
        amrOS.write('\n');
        // The 1024-byte buffer only sets the copy chunk size; the header is already in place
        // before the first encoded byte is written.
        while ((len = amrIS.read(buf)) > 0) {
            amrOS.write(buf, 0, len);
        }
        amrOS.close();
        amrIS.close();
        MessageLog.i("asr", "wav2amr success, amrPath = " + amrPath);
    }
    
}
