/*
 * Batch message-read request packet that holds a list of ReadTimes by reference. Its pack and
 * unpack logic lives in native code, so the Java side only stores and returns that list.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;

import java.util.ArrayList;

public class ImReqBatchMessageRead extends PackData implements ItfPacker {
	
	public static final int CMD_ID = 16777747;
	
    private ArrayList<ReadTimes> readTimesList_;
	
    public ArrayList<ReadTimes> getReadTimesList(){
    	return this.readTimesList_;
    }
    
    public void setReadTimesList(ArrayList<ReadTimes> list){
    	this.readTimesList_ = list;
    }
    

	@Override
	public native byte[] packData();

	@Override
	public native int unpackData(byte[] buff);
}
