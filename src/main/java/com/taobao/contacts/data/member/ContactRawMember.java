package com.taobao.contacts.data.member;

import java.io.Serializable;

/**
 * One phone number of one contact as read from the phone's contacts: the row id of the number, the
 * contact it belongs to, the name and sort key, the first letter it is grouped under, whether it is
 * known as a Taobao account, and how it changed since the last upload (opt: 1 create, 2 update,
 * 3 delete, ContactUtils.OptType's ordinal + 1).
 */
public class ContactRawMember implements Serializable {
    private int id;
    private int contactId;
    private String name;
    private String number;
    private String sortKey;
    private String firstAlpha;
    private boolean isTaoBaoAccount;
    private int opt = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFirstAlpha() {
        return firstAlpha;
    }

    public void setFirstAlpha(String firstAlpha) {
        this.firstAlpha = firstAlpha;
    }

    public boolean getIsTaoBaoAccount() {
        return isTaoBaoAccount;
    }

    public void setIsTaoBaoAccount(boolean isTaoBaoAccount) {
        this.isTaoBaoAccount = isTaoBaoAccount;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }
}
