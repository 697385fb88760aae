package com.taobao.taopai.material.request.musicreport;

public class MusicReportResponse {

}
