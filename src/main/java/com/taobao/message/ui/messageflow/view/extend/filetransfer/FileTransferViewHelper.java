/*
 * Picks the badge for a file row and formats byte counts for display. setItemLogo compares the
 * extension, ignoring case, against EXTENSION_NAME, then applies a background drawable from
 * EXTENSION_LOGO_BG and a short label from EXTENSION_LOGO_TEXT; several extensions share one
 * badge. bytes2KOrM returns the size in the largest of GB, MB or KB whose value is at least one,
 * followed by the unit.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import com.taobao.message.ui.messageflow.R;

import java.math.BigDecimal;

public class FileTransferViewHelper {

    /**
     * These are compared with equalsIgnoreCase, so the lower-case spellings also match upper-case
     * names.
     */
    public interface EXTENSION_NAME {

        String doc = "doc";
        String docx = "docx";
        String xlsx = "xlsx";
        String pdf = "pdf";
        String ppt = "ppt";
        String xls="xls";
        String psd = "psd";
        String otf = "otf";
        String ai = "ai";
        String pages = "pages";
        String sketch = "sketch";
        String key = "key";
        String numbers = "numbers";
        String zip = "zip";
        String pptx = "pptx";
        String txt = "txt";
    }

    /**
     * Only 13 keys exist: docx, ppt and xls have no entry of their own and reuse doc, pptx and
     * xlsx. The otf background also serves as the fallback.
     */
    public interface EXTENSION_LOGO_BG {
        int pdf = R.drawable.aliwx_ft_item_logo_bg_red;
        int ai = R.drawable.aliwx_ft_item_logo_bg_yellow;
        int pages = R.drawable.aliwx_ft_item_logo_bg_yellow;
        int sketch = R.drawable.aliwx_ft_item_logo_bg_yellow;
        int pptx = R.drawable.aliwx_ft_item_logo_bg_yellow;
        int psd = R.drawable.aliwx_ft_item_logo_bg_blue;
        int key = R.drawable.aliwx_ft_item_logo_bg_blue;
        int doc = R.drawable.aliwx_ft_item_logo_bg_blue;
        int numbers = R.drawable.aliwx_ft_item_logo_bg_green;
        int xlsx = R.drawable.aliwx_ft_item_logo_bg_green;
        int txt = R.drawable.aliwx_ft_item_logo_bg_gray;
        int zip = R.drawable.aliwx_ft_item_logo_bg_zip;
        int otf = R.drawable.aliwx_ft_item_logo_bg_default;
    }

    /**
     * zip and the otf fallback have empty labels, so those badges show only their background.
     */
    public  interface EXTENSION_LOGO_TEXT{
        String pdf="PDF";
        String ai="AI";
        String pages="PGS";
        String sketch="SKE";
        String pptx="PPT";
        String psd="PS";
        String key="KEY";
        String doc="DOC";
        String numbers="NUM";
        String xlsx="EXC";
        String txt="TXT";
        String zip="";
        String otf="";
    }

    /**
     * Branches are checked in order and the first match wins. The extension must not be null,
     * because equalsIgnoreCase is called on it; an empty string reaches the last branch.
     */
    public static void setItemLogo(FileMessageView.FileMessageViewHolder holder, String extension) {
        if (extension.equalsIgnoreCase(EXTENSION_NAME.pdf)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pdf);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.pdf);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.ai)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.ai);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.ai);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.pages)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pages);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.pages);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.sketch)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.sketch);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.sketch);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.pptx)||extension.equalsIgnoreCase(EXTENSION_NAME.ppt)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pptx);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.pptx);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.psd)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.psd);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.psd);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.key)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.key);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.key);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.doc)||extension.equalsIgnoreCase(EXTENSION_NAME.docx)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.doc);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.doc);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.numbers)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.numbers);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.numbers);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.xlsx)||extension.equalsIgnoreCase(EXTENSION_NAME.xls)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.xlsx);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.xlsx);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.txt)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.txt);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.txt);
        } else if (extension.equalsIgnoreCase(EXTENSION_NAME.zip)) {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.zip);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.zip);
        } else {
            holder.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.otf);
            holder.fileThumb.setText(EXTENSION_LOGO_TEXT.otf);
        }
    }

    /**
     * kScale, mScale and gScale are the decimal places for each unit. GB and MB are truncated, but
     * KB is rounded up. With scale 1, any non-zero size under 1 MB therefore reads at least 0.1KB,
     * and 0 bytes reads 0.0KB.
     */
    public static String bytes2KOrM(long countBytes, int kScale, int mScale,int gScale) {
        BigDecimal contSize=new BigDecimal(countBytes);
        BigDecimal GB=new BigDecimal(1024*1024*1024);
        BigDecimal MB=new BigDecimal(1024*1024);
        float contGB=contSize.divide(GB,gScale, BigDecimal.ROUND_DOWN).floatValue();
        // For example, 1610612736 bytes divides to 1.5 and returns 1.5GB. Because of truncation,
        // 1073741823 bytes gives 0.9 at scale 1, falls through, and returns 1023.9MB.
        if(contGB>=1){
            return contGB+"GB";
        }else {
            float contMB = contSize.divide(MB, mScale, BigDecimal.ROUND_DOWN).floatValue();
            if (contMB >= 1) {
                return contMB + "MB";
            } else {
                BigDecimal kb=new BigDecimal(1024);
                // Rounding up means 1025 bytes gives 1.1KB rather than 1.0KB. Just under the MB
                // threshold, 1048575 bytes reads 1024.0KB.
                BigDecimal contKB=new BigDecimal(countBytes).divide(kb,kScale, BigDecimal.ROUND_UP);
              return  contKB.floatValue()
                        + "KB";
            }
        }
    }
}
