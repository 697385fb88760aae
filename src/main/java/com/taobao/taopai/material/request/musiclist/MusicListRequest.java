package com.taobao.taopai.material.request.musiclist;

public class MusicListRequest {

}
