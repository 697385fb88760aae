/*
 * Serializable edit payload: a type string plus a list of elements, each with a draft id, file URL
 * and CDN URL.
 */
package com.taobao.android.unipublish.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EditParams implements Serializable
{
  public String type;
  public ArrayList<EditElement> elements;

  public static class EditElement implements Serializable
  {
    public String draftId;
    public String fileUrl;
    public String cdnUrl;
  }
}
