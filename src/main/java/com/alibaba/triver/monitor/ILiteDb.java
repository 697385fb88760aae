/*
 * Package-private store of strings with an insert, a delete that takes no arguments, and a select
 * that returns a list of strings.
 */
package com.alibaba.triver.monitor;

import java.util.List;

interface ILiteDb {
    void insert(String obj);

    void delete();

    List<String> select();
}
