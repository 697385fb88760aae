/*
 * Parses and rewrites image URLs that end in a size suffix like "_WxH.ext". parseImageUrl splits
 * such a URL into base, width, height and extension, returning null if a part is missing or a size
 * is zero. picUrlProcess forces a square "_NxN.jpg" suffix on URLs containing "taobao" or
 * "alicdn".
 */
package android.taobao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * utils for image url
 */
public class ImageUrlHelper {
    
    public static class ImageUrlInfo{
        public String baseurl;
        public int width;
        public int height;
        public String ext;	
        public String cj = "";
        public String quality;
    }
    
    /**
     * parse url string, get the real baseurl/width/height/ext
     */
    public static ImageUrlInfo parseImageUrl(String imgurl){
        int i,n;  char ch;
        ImageUrlInfo iuinfo = new ImageUrlInfo();
        // parse extension , ".jpg or .png,.bmp"
        int ppos = imgurl.lastIndexOf('.');
        
        if(ppos < 0)return null;
        iuinfo.ext = imgurl.substring(ppos);
        
        // iuinfo height and baseurl
        n = ppos;
        // Example: for "a/b.jpg_160x120.jpg", ext is ".jpg", height is 120 (digits after the last
        // 'x', stopping at a non-digit), baseurl is "a/b.jpg" and width is 160.
        ppos = imgurl.lastIndexOf('x', ppos - 1);
        if(ppos < 0)return null;
        // get height
        iuinfo.height = 0;
        
        for(i = ppos + 1; i < n; i++){
            ch = imgurl.charAt(i);
            if(ch < '0' || ch > '9')break;
            iuinfo.height = iuinfo.height * 10 + (ch - '0');
        }
        if(iuinfo.height <= 0)return null;
        
        // get full base url before width and height info
        int hpos = ppos;
        ppos = imgurl.lastIndexOf('_', ppos - 1);
        if(ppos < 0)return null;
        iuinfo.baseurl = imgurl.substring(0, ppos);
        
        // get width
        iuinfo.width = 0;
        for(i = ppos+1,n=hpos; i < n; i++){
            ch = imgurl.charAt(i);
            if(ch < '0' || ch > '9')break;
            iuinfo.width = iuinfo.width * 10 + (ch - '0');
        }
        if(iuinfo.width <= 0)return null;
        return iuinfo;
    }

    
    
    /**
     * 图片链接处理，如果图片是淘宝的，需要做尺寸转换
     * @param url 需要处理的图片链接
     * @param size 图片的尺寸(正方形边长)
     * @return 更改尺寸后的图片链接
     */
	public static String picUrlProcess(String url,int size) {
        if(url == null) {
            return url;
        }
	    if (!url.contains("taobao")&&!url.contains("alicdn")) {
	        return url;
        }
		   
	    //去空格
		int index = url.indexOf('|');
		String rs = null ;
		// Only the text before the first '|' is kept, and a '|' at index 0 keeps the whole URL.
		if(index > 0) rs = url.substring(0,index);
		else rs = url;
		
    	rs = rs.replace(" ", "");
		
		// With size 300, "p_60x60.JPG" becomes "p_300x300.jpg", every match is replaced, and a URL
		// without a match gets "_300x300.jpg" appended.
		Matcher matcher = Pattern.compile("_\\d+x\\d+\\.jpg",Pattern.CASE_INSENSITIVE).matcher(rs);
		String sizeformat = "_" + size + "x" + size + ".jpg";

		if (matcher.find()) {
			rs = matcher.replaceAll(sizeformat);
		} else {
			rs = rs + sizeformat;
		}	    
	    return rs;
	}

}
