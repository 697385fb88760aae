/*
 * Request packet with five fields written in fixed order: version (long), count (int), flag (int),
 * a list of site strings and an out string. flag_ starts at 2 and out_ at "mobile". size()
 * computes the exact padded buffer length that packData allocates before packBody fills it.
 * unpackBody reads the fields back in the same order, checking each type tag. It returns 0, 3 for
 * too few fields, 5 for a wrong tag, or the error code from PackException, with 7 for anything
 * else.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.itf.FieldType;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;

import java.util.ArrayList;
import java.util.List;

public class ImReqGetrctlist extends PackData {
	
	
	public static final int CMD_ID = 16777307;
	public ImReqGetrctlist() {
		
	}
	
	private long version_;
	public long getVersion() {
		return version_;
	}
	public void setVersion(long version_) {
		this.version_ = version_;
	}
	private int count_;
	public int getCount() {
		return count_;
	}
	public void setCount(int count_) {
		this.count_ = count_;
	}
	private int flag_ = 2;
	public int getFlag() {
		return flag_;
	}
	public void setFlag(int flag_) {
		this.flag_ = flag_;
	}
	private List<String> site_;
	public List<String> getSite() {
		return site_;
	}
	public void setSite(List<String> site_) {
		this.site_ = site_;
	}
	private String out_ = "mobile";
	public String getOut() {
		return out_;
	}
	public void setOut(String out_) {
		this.out_ = out_;
	}
	public int size() {
		// The fixed 31 bytes are increased by 4 per site entry and by each string's stringLen,
		// including out_'s.
		int len = 31;
		if (site_ != null) {
			len +=  site_.size() * 4;
			for(int i = 0; i < site_.size(); i++) {
				len += stringLen(site_.get(i));
			}
		}
		len += stringLen(out_);
		// Rounds the length up to a multiple of 8. For example, 37 has a remainder of 5 and
		// becomes 40.
		int pad = len % 8;
		if (pad != 0) {
			len += (8 - pad);
		}
		return len;
	}
	private void packBody() {
		setOutCursor(0);
		// The leading byte is the field count that unpackBody requires to be at least 5.
		packByte((byte) 5);
		packByte((byte) 7);
		packLong(version_);
		packByte((byte) 6);
		packInt(count_);
		packByte((byte) 6);
		packInt(flag_);
		packByte((byte) 80);
		packByte((byte) 64);
		if(site_ == null) {
			// A null site list is written as an empty list, so after a round trip it comes back as
			// an empty ArrayList, not null.
			packInt(0);
		}
		else {
			packInt(site_.size());
			for(int i = 0; i < site_.size(); i++) {
				packString(site_.get(i));
			}
		}
		packByte((byte) 64);
		packString(out_);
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
			// Fewer than 5 fields is rejected with 3, while extra trailing fields are accepted and
			// ignored.
			if(count < 5) {
				return 3;
			}
			
			FieldType ft = unpackFieldType();
			if(ft.baseType_ != 7) {
				return 5;
			}
			version_ = unpackLong();
			
			ft = unpackFieldType();
			if(ft.baseType_ != 6) {
				return 5;
			}
			count_ = unpackInt();
			
			ft = unpackFieldType();
			if(ft.baseType_ != 6) {
				return 5;
			}
			flag_ = unpackInt();
			
			ft = unpackFieldType();
			if(ft.baseType_ != 80) {
				return 5;
			}
			int c1 = unpackInt();
			// A count above 10485760 throws PackException 3, which the catch below returns as code
			// 3. A negative count makes the ArrayList constructor throw, which yields 7.
			if (c1 > 10485760) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			// Replaces any list set earlier with a new ArrayList filled from the buffer.
			site_ = new ArrayList<String>(c1);
			for(int i = 0; i < c1; i++) {
				String obj;
				obj = unpackString();
				site_.add(obj);
			}
			
			ft = unpackFieldType();
			if(ft.baseType_ != 64) {
				return 5;
			}
			out_ = unpackString();
			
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
