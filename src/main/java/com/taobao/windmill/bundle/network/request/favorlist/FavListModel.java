package com.taobao.windmill.bundle.network.request.favorlist;

import java.io.Serializable;

/**
 * One page of the mini apps a user follows, as the server answers it.
 */
public class FavListModel implements Serializable {
}
