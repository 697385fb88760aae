/*
 * Plain result holder for the user card call, with public fields and no accessors. Most values,
 * including the register date, day count and score, are kept as strings. The friend and blacklist
 * flags are booleans that default to false.
 */
package com.taobao.message.business.mtop.getusercard;

import mtopsdk.mtop.domain.IMTOPDataObject;

/*
 * MTOP出参(data字段)类:api=com.taobao.redbull.getusercardinfo&v=2.0<br>
 */
public class GetusercardinfoResponseData implements
		IMTOPDataObject {
	
	public String			userLogo; 

	/** 信誉等级
	 */
	public String			level; 

		/** 昵称
		 */
	public String			nickName; 

	public String           newLevel;
	
	/** 性别
	 */
	public String			gender; 
	
	/** 是否好友关系
	 */
	public boolean			isFriend = false; 
	
	/** 注册时间
	 */
	public String 			registerDate;
	
	/** 注册天数
	 */
	public String 			registerDays;
	
	/** 备注名称
	 */
	public String 			remarkName;
	
	/** 黑名单
	 */
	public boolean 			isBlack;
	
	public String nick;
	
	public String			userScore;
	
	public String[]	homePagePics;

}
