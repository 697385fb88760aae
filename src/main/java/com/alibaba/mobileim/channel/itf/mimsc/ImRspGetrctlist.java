package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.itf.FieldType;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;

import java.util.ArrayList;

/**
 * Response packet holding a return code (int), a version (long) and a list of RctMsg entries. Each
 * entry packs and unpacks itself through this same packer, and size() adds each entry's own size()
 * to the fixed header. Unpacking validates the field count and the type tags in order and rebuilds
 * the list. It returns 0, 3, 5, the code from a PackException, or 7 for any other exception.
 */
public class ImRspGetrctlist extends PackData implements ItfPacker {
	
	
	public static final int CMD_ID = android.R.attr.windowTitleStyle;
	public ImRspGetrctlist() {
		
	}
	
	private int retcode_;
	public int getRetcode() {
		return retcode_;
	}
	public void setRetcode(int retcode_) {
		this.retcode_ = retcode_;
	}
	private long version_;
	public long getVersion() {
		return version_;
	}
	public void setVersion(long version_) {
		this.version_ = version_;
	}
	private ArrayList<RctMsg> rctlist_;
	public ArrayList<RctMsg> getRctlist() {
		return rctlist_;
	}
	public void setRctlist(ArrayList<RctMsg> rctlist_) {
		this.rctlist_ = rctlist_;
	}
	public int size() {
		// 21 = count byte 1 + int tag and value 5 + long tag and value 9 + two list tag bytes +
		// 4-byte entry count. Each RctMsg then adds its own size.
		int len = 21;
		if (rctlist_ != null) {
			for(int i = 0; i < rctlist_.size(); i++) {
				len += rctlist_.get(i).size();
			}
		}
		// Rounds the length up to a multiple of 8. For example, 21 with no entries becomes 24.
		int pad = len % 8;
		if (pad != 0) {
			len += (8 - pad);
		}
		return len;
	}
	private void packBody() {
		setOutCursor(0);
		packByte((byte) 3);
		packByte((byte) 6);
		packInt(retcode_);
		packByte((byte) 7);
		packLong(version_);
		packByte((byte) 80);
		packByte((byte) 9);
		if(rctlist_ == null) {
			// A null list is written as count 0, so unpacking yields an empty list.
			packInt(0);
		}
		else {
			packInt(rctlist_.size());
			for(int i = 0; i < rctlist_.size(); i++) {
				// Each entry receives this packer rather than a byte array, so it packs through
				// this same packer.
				rctlist_.get(i).packData(this);
			}
		}
	}
	@Override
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
			if(count < 3) {
				return 3;
			}
			
			FieldType ft = unpackFieldType();
			if(ft.baseType_ != 6) {
				return 5;
			}
			retcode_ = unpackInt();
			
			ft = unpackFieldType();
			if(ft.baseType_ != 7) {
				return 5;
			}
			version_ = unpackLong();
			
			ft = unpackFieldType();
			if(ft.baseType_ != 80) {
				return 5;
			}
			int c1 = unpackInt();
			// Counts above 10485760 are turned into error code 3. A negative count fails in the
			// ArrayList constructor and returns 7.
			if (c1 > 10485760) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			rctlist_ = new ArrayList<RctMsg>(c1);
			for(int i = 0; i < c1; i++) {
				RctMsg obj;
				obj = new RctMsg();
				// Each new RctMsg reads from this same packer in list order, so the entries must
				// be read back in the order they were packed.
				obj.unpackData(this);
				rctlist_.add(obj);
			}
			
		} catch (PackException e) {
			e.printStackTrace();
			return e.getErrcode();
		} catch (Exception e) {
			e.printStackTrace();
			return 7;
		}
		return 0;
	}
	@Override
	public int unpackData(byte[] buff) {
		return unpackBody(buff);
	}
	
}
