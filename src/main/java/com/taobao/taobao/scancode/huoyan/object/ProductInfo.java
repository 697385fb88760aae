/*
 * Extends BarcodeResult with a title, picture, lowest online price and offline price, all derived
 * lazily from the card list. Each getter runs parseCards while its field is empty. Prices are
 * stored as strings and parsed to float on each read, so a missing or malformed price surfaces as
 * an exception.
 */
package com.taobao.taobao.scancode.huoyan.object;

import android.text.TextUtils;

import java.util.List;

public class ProductInfo extends BarcodeResult {

    private static final long serialVersionUID = -972301950771611348L;
    private String offLinePrice;
    private String onLinePrice;
    private String onLineTitle;
    private String pic;
    private String title;

    /**
     * Every auction flagged "1" overwrites the previous one, so the last flagged auction wins; a
     * null or empty list leaves the fields unchanged.
     */
    private void setLowest(List<Auction> list) {
        if (null != list && list.size() > 0) {
            for (Auction auction : list) {
                if ("1".equals(auction.getLowest())) {
                    setOnLinePrice(auction.getPrice());
                    setOnLineTitle(auction.getTitle());
                }
            }
        }
    }

    public float getOffLinePrice() throws Exception {
        if (TextUtils.isEmpty(offLinePrice)) {
            parseCards();
        }
        try {
            // If parsing still leaves the field null, Float.parseFloat throws
            // NullPointerException, which passes through instead of becoming the "NoOffLinePrice"
            // exception.
            return Float.parseFloat(offLinePrice);
        } catch (NumberFormatException exp) {
            exp.printStackTrace();
            throw new Exception("NoOffLinePrice");
        }
    }

    public float getOnLinePrice() throws Exception {
        if (TextUtils.isEmpty(onLinePrice)) {
            parseCards();
        }
        try {
            return Float.parseFloat(onLinePrice);

        } catch (NumberFormatException exp) {
            exp.printStackTrace();
            throw new Exception("NoOnLinePrice");
        }
    }

    public String getOnLineTitle() {
        if (TextUtils.isEmpty(onLineTitle)) {
            parseCards();
        }
        return onLineTitle;
    }

    public String getPic() {
        if (TextUtils.isEmpty(pic)) {
            parseCards();
        }
        return pic;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            parseCards();
        }
        return title;
    }

    /**
     * 是否有线上价格或者线下价格
     */
    public boolean hasAnyPrice() {
        // -1 stands for a failed read, and a price counts only when it is above 0, so a zero price
        // counts as no price.
        float price_o = -1;
        try {
            price_o = getOffLinePrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        float price_l = -1;
        try {
            price_l = getOnLinePrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (price_o > 0 || price_l > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否获得关键词
     */
    public boolean hasKeyWord() {
        // getKeyword comes from BarcodeResult; a null or empty keyword counts as absent.
        return !TextUtils.isEmpty(getKeyword());
    }

    /**
     * Each call reparses every card and overwrites earlier values, so later cards win. A card
     * number that is not an integer becomes type 0 and is ignored, and the casts assume type 1 is
     * a ProductCard and types 4, 7, 8 and 9 are PriceCards.
     */
    public void parseCards() {
        List<BaseCard> cards = getCardList();
        if (null != cards && cards.size() > 0) {
            for (BaseCard card : cards) {
                int cardType = 0;
                try {
                    cardType = Integer.parseInt(card.getCardNo());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                switch (cardType) {
                    case 1:
                        setTitle(((ProductCard) card).getTitle());
                        setPic(((ProductCard) card).getPic());
                        break;
                    case 7:
                        setLowest(((PriceCard) card).getAuctionList());
                        break;
                    case 8:
                        setLowest(((PriceCard) card).getAuctionList());
                        break;
                    case 4:
                        // Type 4 takes only the first auction's price and skips an empty list.
                        if (!((PriceCard) card).getAuctionList().isEmpty()) {
                            setOffLinePrice(((Auction) ((PriceCard) card).getAuctionList().get(0)).getPrice());
                        }
                        break;
                    case 9:
                        setLowest(((PriceCard) card).getAuctionList());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setOffLinePrice(String offLinePrice) {
        this.offLinePrice = offLinePrice;
    }

    public void setOnLinePrice(String onLinePrice) {
        this.onLinePrice = onLinePrice;
    }

    public void setOnLineTitle(String onLineTitle) {
        this.onLineTitle = onLineTitle;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
