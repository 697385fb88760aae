/*
 * Empty event type with no fields; it carries meaning only through its class.
 */
package com.taobao.message.zhouyi.databinding.event;

public class DataChangeEvent {
}
