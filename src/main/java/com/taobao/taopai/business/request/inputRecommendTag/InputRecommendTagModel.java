package com.taobao.taopai.business.request.inputRecommendTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tags recommended for an input.
 */
public class InputRecommendTagModel implements Serializable {

    public ArrayList<String> result;
}
