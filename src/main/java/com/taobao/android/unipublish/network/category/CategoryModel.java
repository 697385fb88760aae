/*
 * Payload of the category response: a list of entries, each holding a category value and its
 * display name.
 */
package com.taobao.android.unipublish.network.category;

import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class CategoryModel extends MtopResponse {

    public ArrayList<CategoryItem> result;

    public static class CategoryItem implements Serializable {
        public String category;
        public String name;
    }

}
