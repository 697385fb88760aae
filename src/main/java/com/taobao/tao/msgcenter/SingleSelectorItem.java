/*
 * A plain mutable bean with no validation. It holds four source flags, a pick limit, a page title,
 * one title per source, a custom-request flag, and a request name plus version for each source.
 * Fields that are never set stay false, 0 or null.
 */
package com.taobao.tao.msgcenter;

/**
 * What the goods chooser page asks for (JSON from the page): which sources to offer (collected, cart, bought,
 * footprints), their titles, the most goods to pick, and optional own mtop requests per source.
 */
public class SingleSelectorItem {

    /**
     * The four source flags are independent; nothing here requires at least one of them to be
     * true.
     */
    private boolean collected;
    private boolean cart;
    /**
     * The property name is buyed as written. Bean property names follow the accessors, so renaming
     * isBuyed or setBuyed changes the name a JSON mapper looks for.
     */
    private boolean buyed;
    private boolean foot;
    /**
     * Zero when never set. There is no range check, so a negative value is stored as given.
     */
    private int number;
    private String title;
    /**
     * Each source title pairs with the flag of the same source, but a title may be set for a
     * source whose flag is false.
     */
    private String buyedTitle;
    private String cartTitle;
    private String collectedTitle;
    private String footTitle;
    /**
     * This flag is not linked to the request fields; a request name may be present while the flag
     * is false.
     */
    private boolean needCustomRequest;
    /**
     * Request names and versions come in pairs, one pair per source. The class does not ensure
     * that both halves of a pair are set.
     */
    private String buyedRequest;
    private String buyedRequestVersion;
    private String footRequest;
    private String footRequestVersion;
    private String cartRequest;
    private String cartRequestVersion;
    private String collectedRequest;
    private String collectedRequestVersion;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isCart() {
        return cart;
    }

    public void setCart(boolean cart) {
        this.cart = cart;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public boolean isFoot() {
        return foot;
    }

    public void setFoot(boolean foot) {
        this.foot = foot;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuyedTitle() {
        return buyedTitle;
    }

    public void setBuyedTitle(String buyedTitle) {
        this.buyedTitle = buyedTitle;
    }

    public String getCartTitle() {
        return cartTitle;
    }

    public void setCartTitle(String cartTitle) {
        this.cartTitle = cartTitle;
    }

    public String getCollectedTitle() {
        return collectedTitle;
    }

    public void setCollectedTitle(String collectedTitle) {
        this.collectedTitle = collectedTitle;
    }

    public String getFootTitle() {
        return footTitle;
    }

    public void setFootTitle(String footTitle) {
        this.footTitle = footTitle;
    }

    /**
     * A getter named isNeedCustomRequest gives the bean property needCustomRequest.
     */
    public boolean isNeedCustomRequest() {
        return needCustomRequest;
    }

    public void setNeedCustomRequest(boolean needCustomRequest) {
        this.needCustomRequest = needCustomRequest;
    }

    public String getBuyedRequest() {
        return buyedRequest;
    }

    public void setBuyedRequest(String buyedRequest) {
        this.buyedRequest = buyedRequest;
    }

    public String getBuyedRequestVersion() {
        return buyedRequestVersion;
    }

    public void setBuyedRequestVersion(String buyedRequestVersion) {
        this.buyedRequestVersion = buyedRequestVersion;
    }

    public String getFootRequest() {
        return footRequest;
    }

    public void setFootRequest(String footRequest) {
        this.footRequest = footRequest;
    }

    public String getFootRequestVersion() {
        return footRequestVersion;
    }

    public void setFootRequestVersion(String footRequestVersion) {
        this.footRequestVersion = footRequestVersion;
    }

    public String getCartRequest() {
        return cartRequest;
    }

    public void setCartRequest(String cartRequest) {
        this.cartRequest = cartRequest;
    }

    public String getCartRequestVersion() {
        return cartRequestVersion;
    }

    public void setCartRequestVersion(String cartRequestVersion) {
        this.cartRequestVersion = cartRequestVersion;
    }

    public String getCollectedRequest() {
        return collectedRequest;
    }

    public void setCollectedRequest(String collectedRequest) {
        this.collectedRequest = collectedRequest;
    }

    /**
     * This is the last pair, for collected goods; like the others, it is null until set.
     */
    public String getCollectedRequestVersion() {
        return collectedRequestVersion;
    }

    public void setCollectedRequestVersion(String collectedRequestVersion) {
        this.collectedRequestVersion = collectedRequestVersion;
    }
}
