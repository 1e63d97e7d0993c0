/*
 * Names the two tree traversal orders: pre-order and post-order.
 */
package com.quavador.aios.common.datastructure.tree;

/**
 * 树的遍历方式枚举
 */
public enum TreeTraversalOrderEnum {

    PRE_ORDER, POST_ORDER;
}
