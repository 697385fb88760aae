/*
 * Binary packet carrying a single string field. packData sizes a buffer and then writes a leading
 * field-count byte, a type tag and the string. unpackData checks the count and tag before reading
 * the string back. Results are 0 on success, 3 when the count is too low, 5 on a tag mismatch, the
 * PackException's own code, or 7 for any other exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.itf.FieldType;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;

public class ImNtfConfigChange extends PackData {
	
	
	public static final int CMD_ID = 16908385;
	public ImNtfConfigChange() {
		
	}
	
	private String data_;
	public String getData() {
		return data_;
	}
	public void setData(String data_) {
		this.data_ = data_;
	}
	public int size() {
		int len = 6 + stringLen(data_);
		// Rounds the length up to a multiple of 8. For example, 13 leaves a remainder of 5 and
		// grows to 16.
		int pad = len % 8;
		if (pad != 0) {
			len += (8 - pad);
		}
		return len;
	}
	private void packBody() {
		// Cursor reset so that repeated packing starts at offset 0 of the buffer just installed by
		// resetOutBuff.
		setOutCursor(0);
		packByte((byte) 1);
		packByte((byte) 64);
		packString(data_);
	}
	
	public byte[] packData() {
		byte[] bytes = new byte[size()];
		resetOutBuff(bytes);
		packBody();
		return bytes;
	}
	
	private int unpackBody(byte[] buff) {
		try {
			resetInBuff(buff);
			int count = 0;
			
			
			count = unpackByte();
			// A count of one or more is accepted, and any fields beyond the first are not read.
			if(count < 1) {
				return 3;
			}
			
			
			FieldType ft = unpackFieldType();
			if(ft.baseType_ != 64) {
				return 5;
			}
			data_ = unpackString();
			
		} catch (PackException e) {
			e.printStackTrace();
			return e.getErrcode();
		} catch (Exception e) {
			e.printStackTrace();
			return 7;
		}
		return 0;
	}

	public int unpackData(byte[] buff) {
		return unpackBody(buff);
	}
	
}
