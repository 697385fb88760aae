package com.taobao.contacts.data.member;

/**
 * One chunk of the tao flag request: comma-joined encoded numbers and how many they are.
 */
public class CountString {
    public String catString;
    public int count;
}
