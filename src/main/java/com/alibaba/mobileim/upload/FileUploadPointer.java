/*
 * Records upload metrics through AppMonitorWrapper from one shared instance: failure reasons,
 * upload counts, success alarms and timing stats. Each failure method sends the same "UploadFail"
 * dimension with six measures, putting "1" in the slot of the matching reason and "0" in the rest.
 * Some methods count only when the given file path, message or exception text holds a known
 * phrase. UploadChunkFileCallbackWithRetry calls the token, DNS and SSL methods from its error
 * handling.
 */
package com.alibaba.mobileim.upload;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;

import java.io.File;

public class FileUploadPointer {
    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static FileUploadPointer instance = new FileUploadPointer();
    private String[] dimensionName = new String[]{
            "UploadFail"
    };
    private String[] dimensionValue = new String[]{
            "UploadFail"
    };
    /**
     * The order here fixes what each position in the mName arrays below means, so a new reason
     * must be added here and at the same index in every array.
     */
    private String[] measureName = new String[]{
            "ENOSPC","DNS","token","devNull","ENOTDIR","handshake"
    };
    
    
    private FileUploadPointer(){
        
    }
    
    public static FileUploadPointer getInstance(){
        return instance;
    }
    
    
    //1 :ENOSPC
    //1 :DNS
    //1 :token
    //1 :devNull
    //1 :ENOTDIR
    //1 :handshake
    public void pointDevNull(File file){
        
        // Counts only when the absolute path contains "dev/null/", for example "/dev/null/a.jpg".
        // A null file or an empty path records nothing.
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath()) && file.getAbsolutePath().contains("dev/null/")) {
            String[] mName = new String[]{
               "0","0","0","1","0","0"       
            };
            
            AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName,mName);
        }
        
    }
    /**
     * Records the devNull reason with no check, for callers that have already found the case.
     */
    public void pointDevNull(){
        String[] mName = new String[]{
                "0","0","0","1","0","0"   
        };
         
         AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
         
    }
    
    public void pointToken(){
        String[] mName = new String[]{
                "0","0","1","0","0","0"   
         };
          
          AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
          
    }
    
    
    /**
     * Counts only messages containing "Connection reset by peer", and puts the hit in the sixth
     * slot, "handshake".
     */
    public void pointSSL(String msg){
        if(!TextUtils.isEmpty(msg) ){
            if( msg.contains("Connection reset by peer")){
                String[] mName = new String[]{
                        "0","0","0","0","0","1"   
                 };
                  
                  AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
            }
            
        }
        
        
    }
    /**
     * The phrase ends with a space, so the message must have text after "hostname" for it to
     * match.
     */
    public void pointDNS(String msg){
        if(!TextUtils.isEmpty(msg) ){
            if( msg.contains("No address associated with hostname ")){
                String[] mName = new String[]{
                        "0","1","0","0","0","0"   
                 };
                  
                  AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
            }
            
        }
        
        
    }
    /**
     * Matches on the exception message, so a null exception or one with an empty message records
     * nothing.
     */
    public void pointENOSPC(Exception e){
        if( e != null &&  !TextUtils.isEmpty(e.getMessage())){
         if( e.getMessage().contains("ENOSPC")){
                String[] mName = new String[]{
                       "1","0","0","0","0","0"   
                };
                 
                 AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
            }
                
            }
    }
    public void pointENOTDIR(){
        String[] mName = new String[]{
                "0","0","0","0","1","0"   
         };
          
        AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_FAIL_REASON, dimensionName, dimensionValue, measureName, mName);
          
    }
    
    
    
    
    
    
    
    
    /**
     * Each call adds 1.0 to the upload counter.
     */
    public void pointUploadCount(){
        AppMonitorWrapper.counterCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_TIME, 1.0);
    }

    public void pointUploadSuccess(){
            AppMonitorWrapper.alarmCommitSuccess(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_SUCEESS_RATIO);
    }
    
    /**
     * Both numbers are sent as decimal strings, for example a fileSize of 2048 becomes "2048".
     */
    public void pointUploadTotaltime(long fileSize , long totalTime){
        AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_TOTALTIME,  new String[]{"UploadTotal"}, 
                new String[]{"UploadTotal"}, new String[]{"fileSize","totalTime"}, new String[]{fileSize+"",totalTime+""});
    }
    
    /**
     * isLast and fileId are passed through as given, beside the cost and segment size turned into
     * strings.
     */
    public void pointUploadSegmentTime(long cost , long fileSize , String isLast , String fileId){
        AppMonitorWrapper.statCommit(UploadContants.MONITOR_MODULE, UploadContants.MONITOR_POINT_UPLOAD_COSTTIME,  new String[]{"Upload"}, 
                new String[]{"upload"}, new String[]{"uploadCostTime","segmentSize","isLast" , "fileId"}, new String[]{cost+"",fileSize+"" , isLast , fileId});
    }
    
    

}
